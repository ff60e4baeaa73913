// Stand-in for the M3G renderer: only the members the game calls.
package javax.microedition.m3g;

public abstract class Node extends Object3D {
    private final Transform transform = new Transform();
    private boolean renderingEnabled = true;

    public void setTransform(Transform t) {
        float[] m = new float[16];
        t.get(m);
        transform.set(m);
    }

    /**
     * Copies only the setTransform matrix; M3G also composes translation, orientation and scale.
     */
    public void getCompositeTransform(Transform t) {
        float[] m = new float[16];
        transform.get(m);
        t.set(m);
    }

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }
}
