// Stand-in for the M3G renderer: only the members the game calls.
package javax.microedition.m3g;

public class Image2D extends Object3D {
    public static final int RGBA = 100;

    public Image2D(int format, Object image) {
    }
}
