/**
 * A message the HUD is asked to show: set triggered with the text id in eventId. LandScene writes
 * messageId at a launch; nothing reads it.
 */
public final class InputState {
    public static boolean triggered;
    public static int eventId;
    public static int messageId;
}
