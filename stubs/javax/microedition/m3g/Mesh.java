// Stand-in for the M3G renderer: a mesh holds its buffers; nothing draws it.
package javax.microedition.m3g;

public class Mesh extends Node {
    private final VertexBuffer vertices;

    public Mesh(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance) {
        this.vertices = vertices;
    }

    public VertexBuffer getVertexBuffer() {
        return vertices;
    }
}
