// Stand-in for the M3G renderer.
package javax.microedition.m3g;

public abstract class IndexBuffer extends Object3D {
}
