// Stand-in for the M3G renderer: only the members the game calls; it animates nothing.
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D {
    private final Vector tracks = new Vector();

    public void addAnimationTrack(AnimationTrack track) {
        tracks.addElement(track);
    }

    public AnimationTrack getAnimationTrack(int index) {
        return (AnimationTrack) tracks.elementAt(index);
    }

    public int getAnimationTrackCount() {
        return tracks.size();
    }

    public void removeAnimationTrack(AnimationTrack track) {
        tracks.removeElement(track);
    }

    /** Returns how long the pose stays valid; with nothing animated, for ever. */
    public int animate(int time) {
        return Integer.MAX_VALUE;
    }
}
