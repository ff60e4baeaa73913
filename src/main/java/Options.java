/**
 * The sound setting. Off stops the tune that is playing.
 */
public final class Options {
    public static boolean soundOn = true;

    public static void stopSound() {
        Assets.audio.stop();
    }
}
