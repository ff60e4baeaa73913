/**
 * Stage flags set by MissileGameScreen.prepareStage: showMessages lets the HUD show its
 * messages; nothing reads numBtns.
 */
public final class Player {
    public static boolean showMessages;
    public static int numBtns;
}
