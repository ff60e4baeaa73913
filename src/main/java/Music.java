/*
 * Plays the theme as looped MIDI while Options.soundOn is set. The player is built on the first
 * start and kept afterwards. stop pauses it without freeing it, so the next start resumes the same
 * player.
 */
import javax.microedition.media.Manager;

/**
 * The game's looped tune.
 */
public final class Music {
    private javax.microedition.media.Player player;

    /** Plays the tune, looped, while sound is on. */
    public void start() {
        if (!Options.soundOn)
            return;
        try {
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream("/Sounds/7s_Theme.mid"), "audio/midi");
                // A loop count of -1 repeats the tune without end.
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Exception e) {
            System.out.println("music " + e);
        }
    }

    public void stop() {
        try {
            if (player != null)
                player.stop();
        } catch (Exception e) {
            System.out.println("music " + e);
        }
    }
}
