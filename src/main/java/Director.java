import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;

/**
 * The game's canvas. It runs the current screen each frame and hands it the keys. Screens: 0 the
 * main menu, 1 zone select, 2 the stage, 3 the menus over the stage, 4 the high-score entry.
 */
public final class Director extends GameCanvas {
    public static GreatElude app;
    public static final BaseScreen[] screens = new BaseScreen[5];
    /** The index of the current screen. */
    public static int current;
    public static int frameCount;
    private long lastFrame = System.currentTimeMillis();

    public Director(GreatElude midlet) {
        super(false);
        setFullScreenMode(true);
        app = midlet;
        BaseScreen.screenWidth = getWidth();
        BaseScreen.screenHeight = getHeight();
        BaseScreen.graphics = getGraphics();
        BaseScreen.graphics3d = Graphics3D.getInstance();
        BaseScreen.background = new Background();
        BaseScreen.hud = new TextDrawer();
        // CameraRig's statics need one rig built before the menu sets up the camera.
        new CameraRig();
        screens[0] = new MenuScreen();
        screens[3] = new GameScreen();
        screens[4] = new ScoreEntry();
    }

    /** One frame: the frame time, then the current screen's logic, 3D pass and 2D pass. */
    final void render() {
        long now = System.currentTimeMillis();
        BaseScreen.deltaTime = (int) (now - lastFrame);
        lastFrame = now;
        frameCount++;
        synchronized (screens) {
            // A key may have ended the game since the loop last looked at running.
            if (screens[current] == null)
                return;
            screens[current].update();
            screens[current].renderScene();
            screens[current].render();
        }
        flushGraphics();
    }

    protected void keyPressed(int keyCode) {
        screens[current].handleKey(keyCode);
    }

    protected void keyReleased(int keyCode) {
        screens[current].handleKeyRelease(keyCode);
    }

    static void dispose() {
        synchronized (screens) {
            for (int i = 0; i < screens.length; i++) {
                if (screens[i] != null)
                    screens[i].onExit();
                screens[i] = null;
            }
        }
    }

    /** Drops zone select and the stage, so that Play builds them afresh. */
    static void reset() {
        screens[1] = null;
        screens[2] = null;
    }
}
