// Stand-in for the M3G renderer: it reads no file. A resource that does not exist fails as with the
// real Loader; any other gives a plain fixed graph: a World whose child 0 is a Camera with two
// animation tracks, and whose child 1 is a Mesh with a VertexBuffer.
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

public class Loader {
    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        in.close();
        Camera camera = new Camera();
        camera.addAnimationTrack(new AnimationTrack());
        camera.addAnimationTrack(new AnimationTrack());
        World world = new World();
        world.addChild(camera);
        world.addChild(new Mesh(new VertexBuffer(), null, null));
        return new Object3D[] {world};
    }
}
