/**
 * A message the HUD is asked to show: set triggered with the text id in eventId. messageId is the
 * text of the launch in progress.
 */
public final class InputState {
    public static boolean triggered;
    public static int eventId;
    public static int messageId;
}
