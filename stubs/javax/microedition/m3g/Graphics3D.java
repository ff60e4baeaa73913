// Stand-in for the M3G renderer: binds and releases a lcdui Graphics, clears it to the
// background colour and draws no meshes. A phone's M3G takes tens of milliseconds to draw a frame,
// and the game moves its objects by fixed steps a frame; so that they move at the speed they would
// on a phone, releaseTarget waits until FRAME_MS have passed since bindTarget.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static final Graphics3D instance = new Graphics3D();
    private static final long FRAME_MS = 40;
    private Graphics target;
    private long boundAt;
    private Camera camera;

    public static Graphics3D getInstance() {
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = (Graphics) target;
        boundAt = System.currentTimeMillis();
    }

    public void releaseTarget() {
        target = null;
        long left = boundAt + FRAME_MS - System.currentTimeMillis();
        try {
            if (left > 0)
                Thread.sleep(left);
        } catch (InterruptedException e) {
        }
    }

    public void clear(Background background) {
        target.setColor(background.getColor());
        target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
    }

    public void render(Node node, Transform transform) {
    }
}
