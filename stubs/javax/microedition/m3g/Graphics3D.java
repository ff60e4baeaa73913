// Stand-in for the M3G renderer: binds and releases a lcdui Graphics, clears it to the
// background colour and draws no meshes.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static final Graphics3D instance = new Graphics3D();
    private Graphics target;
    private Camera camera;

    public static Graphics3D getInstance() {
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = (Graphics) target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void clear(Background background) {
        target.setColor(background.getColor());
        target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
    }

    public Camera getCamera(Transform transform) {
        return camera;
    }

    public void render(Node node, Transform transform) {
    }
}
