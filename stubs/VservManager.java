// Stand-in for the VservManager ad SDK, which no registry serves: it shows no ad and hands back to
// the MIDlet as the SDK does once an ad is done.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
    /** Set once the start ad is done; the MIDlet's startApp then starts the game. */
    public static boolean startMainApp;
    private final GreatElude midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = (GreatElude) midlet;
    }

    /** No ad: builds and starts the game at once. */
    public void showAtStart() {
        startMainApp = true;
        midlet.constructorMainApp();
        midlet.startMainApp();
    }

    /** No ad: ends the MIDlet. */
    public void showAtEnd() {
        midlet.destroyMainApp(true);
        midlet.notifyDestroyed();
    }
}
