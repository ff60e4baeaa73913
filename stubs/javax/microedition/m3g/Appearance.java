// Stand-in for the M3G renderer: only the members the game calls.
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private final Texture2D[] textures = new Texture2D[2];

    public void setTexture(int unit, Texture2D texture) {
        textures[unit] = texture;
    }
}
