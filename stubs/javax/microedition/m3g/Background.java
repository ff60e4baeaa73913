// Stand-in for the M3G renderer: only the members the game calls.
package javax.microedition.m3g;

public class Background extends Object3D {
    private int color;

    public void setColor(int argb) {
        color = argb;
    }

    public int getColor() {
        return color;
    }
}
