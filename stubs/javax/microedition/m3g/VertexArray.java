// Stand-in for the M3G renderer: only the members the game calls.
package javax.microedition.m3g;

public class VertexArray extends Object3D {
    private final int componentCount;
    private final short[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        componentCount = numComponents;
        values = new short[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, short[] source) {
        System.arraycopy(source, 0, values, firstVertex * componentCount, numVertices * componentCount);
    }
}
