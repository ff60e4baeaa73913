// Stand-in for the M3G renderer: only the members the game calls.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    public TriangleStripArray(int[] indices, int[] stripLengths) {
    }
}
