import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;

/**
 * One screen of the game. Each frame Director calls the current screen's update, renderScene
 * (the 3D pass) and render (the 2D pass), and it hands the screen the keys.
 */
public abstract class BaseScreen {
    public static int screenWidth;
    public static int screenHeight;
    public static Graphics graphics;
    public static Graphics3D graphics3d;
    public static Background background;
    /** The last frame's time in ms. */
    public static int deltaTime;
    public static long prevTime;
    public static long nowTime;
    public static TextDrawer hud;
    /** The game screens' soft-key labels. */
    public static byte leftSoftText;
    public static byte rightSoftText;
    /** The menus' soft-key labels, drawn by drawSoftKeys. */
    public static int leftLabel;
    public static int rightLabel;
    public static int slideX;
    public static int slideY;

    protected boolean active;
    protected boolean done;
    protected boolean pending;
    protected boolean needsRedraw;
    /** The lower edge of the top band and the upper edge of the bottom band. */
    protected int topEdge = screenHeight >> 1;
    protected int bottomEdge = screenHeight >> 1;
    /** Where the band edges come to stand. */
    protected int contentTop = (screenHeight >> 3) + 26;
    protected int contentBottom = screenHeight - 24;

    protected abstract void reset();

    protected abstract void update();

    protected abstract void renderScene();

    protected abstract void render();

    protected abstract void handleKey(int keyCode);

    protected abstract void handleKeyRelease(int keyCode);

    protected abstract void onExit();

    /**
     * Fills the bands above topEdge and below bottomEdge in the current colour, moving both edges up
     * to 8 pixels a frame toward contentTop and contentBottom, and sets done once they stand.
     */
    protected final void drawBackdrop() {
        topEdge += Math.max(-8, Math.min(8, contentTop - topEdge));
        bottomEdge += Math.max(-8, Math.min(8, contentBottom - bottomEdge));
        graphics.fillRect(0, 0, screenWidth, topEdge);
        graphics.fillRect(0, bottomEdge, screenWidth, screenHeight - bottomEdge);
        if (topEdge == contentTop && bottomEdge == contentBottom)
            done = true;
    }

    /** A line along the top band's edge. */
    protected final void drawHorizon() {
        graphics.setColor(0xFFFFFF);
        graphics.drawLine(0, topEdge, screenWidth, topEdge);
    }

    protected static void drawSoftKeys() {
        TextDrawer.drawText(leftLabel, 0, screenHeight - 14);
        TextDrawer.drawText(rightLabel, screenWidth - TextDrawer.textWidth(rightLabel), screenHeight - 14);
    }
}
