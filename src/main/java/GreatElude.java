/*
 * Runs the MIDlet lifecycle. Until VservManager.startMainApp is set, startApp fills a config table
 * and shows the start screen through VservManager. Once it is set, startApp launches a game thread
 * that calls Director.render about every 5 ms while running is true. constructorMainApp creates
 * the display, canvas and thread that startMainApp uses, so it has to run first. destroyApp stops
 * the loop and releases the canvas, the thread and the images.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GreatElude extends MIDlet implements Runnable {
    public static boolean vibrateEnabled = false;
    private static Display display = null;
    private Director gameCanvas;
    private Thread gameThread;
    /**
     * Volatile because the lifecycle thread writes it and the game thread reads it in run's loop.
     */
    private volatile boolean running;
    static Hashtable configHashTable;
    /**
     * Set on the first startApp, so a repeated startApp before startMainApp is set does not build
     * a second VservManager.
     */
    static boolean isStartInstanceRunning;
    
    protected final void startMainApp() {
        // A Thread can be started only once, and this guard keeps a later startApp from calling
        // start again.
        if (!running) {
            // Set before the thread starts, since run loops only while it is set.
            running = true;
            gameThread.start();
            display.setCurrent(gameCanvas);
            Director.frameCount = 0;
        }
    }
    
    protected final void pauseMainApp() {}

    protected final void destroyMainApp(boolean flag) {
        running = false;
        Director.dispose();
        gameThread = null;
        gameCanvas = null;
        Assets.unloadImages();
    }
    
    protected void pauseApp() {
        if (!VservManager.startMainApp){
            return;
        } else {
            pauseMainApp();
        }
    }
    
    protected void destroyApp(boolean flag) {
        destroyMainApp(flag);
    }

    public void constructorMainApp(){
        gameCanvas = null;
        gameThread = null;
        running = false;
        display = Display.getDisplay(this);
        gameCanvas = new Director(this);
        gameThread = new Thread(this);        
    }
    
    protected void startApp() {
        if (VservManager.startMainApp) {
            startMainApp();
        } else {
            if (isStartInstanceRunning) {
                return;
            }
            isStartInstanceRunning = true;
            configHashTable = new Hashtable();
            configHashTable.put("appId", "YOUR_APP_ID");
            configHashTable.put("viewMandatory", "true" );
            new VservManager(this, configHashTable).showAtStart();
        }
    }
    
    public final void showEndAd() {
        configHashTable = new Hashtable();
        configHashTable.put("appId", "YOUR_APP_ID");
        configHashTable.put("viewMandatory", "true" );
        new VservManager(this, configHashTable).showAtEnd();
    }    
    
    public final void run() {
        Assets.audio.start();
        while (running) {
            gameCanvas.render();
            try {
                Thread.sleep(5L);
            } catch (Exception e) {
            }
        }
    }
    
    public static void vibrate(){
        if(vibrateEnabled){
            display.vibrate(500);
        }
    }
}
