/**
 * Stage flags set by MissileGameScreen.prepareStage: plimsollActive lets the HUD show its
 * messages; nothing reads numBtns.
 */
public final class Player {
    public static boolean plimsollActive;
    public static int numBtns;
}
