// Stand-in for the M3G renderer: only the members the game calls.
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
    private VertexArray positions;
    private final VertexArray[] texCoords = new VertexArray[2];
    private final float[] texCoordScales = new float[2];

    public void setPositions(VertexArray array, float scale, float[] bias) {
        positions = array;
    }

    public void setTexCoords(int unit, VertexArray array, float scale, float[] bias) {
        texCoords[unit] = array;
        texCoordScales[unit] = scale;
    }
}
