// Stand-in for the M3G renderer: a track that Loader attaches to its camera; it holds no keys.
package javax.microedition.m3g;

public class AnimationTrack extends Object3D {
    AnimationTrack() {
    }
}
