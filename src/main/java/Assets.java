/*
 * Holds the game's one Music instance and the three HUD images as shared statics: loadImages reads
 * the images from resources and unloadImages drops them. A failed load is only printed, so the
 * images from the failing one on stay null.
 */
import javax.microedition.lcdui.Image;

/**
 * The music, and the HUD images that the game screen draws.
 */
public final class Assets {
    public static final Music audio = new Music();
    public static Image fuelPanel;
    public static Image scorePanel;
    public static Image fuelFill;

    static void loadImages() {
        try {
            fuelPanel = Image.createImage("/Images/7s_FuelPanel.png");
            scorePanel = Image.createImage("/Images/7s_ScorePanel.png");
            fuelFill = Image.createImage("/Images/7s_FuelFill.png");
        } catch (Exception e) {
            System.out.println("hud images " + e);
        }
    }

    static void unloadImages() {
        fuelPanel = null;
        scorePanel = null;
        fuelFill = null;
    }
}
