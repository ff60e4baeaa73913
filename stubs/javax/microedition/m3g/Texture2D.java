// Stand-in for the M3G renderer: only the members the game calls.
package javax.microedition.m3g;

public class Texture2D extends Object3D {
    public Texture2D(Image2D image) {
    }
}
