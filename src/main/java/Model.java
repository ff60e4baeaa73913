import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transform;

/**
 * A 3D model: a loaded (or built) node with its own position, orientation and scale.
 */
public class Model {
    /** The loaded object, whose animate(int) poses the model. */
    public Object3D root;
    /** What render draws. */
    public Node node;
    /** The mesh in the loaded file, or null when it has none. */
    public Mesh mesh;
    /** Animation time in ms, used by animate. */
    public int counter;
    private final Transform orientation = new Transform();
    private final Transform transform = new Transform();
    private final float[] vector = new float[4];
    private float x, y, z;
    private float scaleX = 1.0f, scaleY = 1.0f, scaleZ = 1.0f;

    public Model() {
    }

    public Model(String path, int mode) {
        load(path, mode);
    }

    /** Mode 0 draws the whole loaded scene, modes 1 and 2 only its mesh. */
    public final void load(String path, int mode) {
        try {
            root = Loader.load(path)[0];
        } catch (Exception e) {
            System.out.println("model " + path + " " + e);
            return;
        }
        mesh = null;
        if (root instanceof Group) {
            Group group = (Group) root;
            for (int i = group.getChildCount(); --i >= 0;) {
                if (group.getChild(i) instanceof Mesh) {
                    mesh = (Mesh) group.getChild(i);
                }
            }
        }
        node = mode == 0 || mesh == null ? (Node) root : mesh;
    }

    /** Shares another model's loaded node, keeping this model's own transform. */
    public final void attachTo(Model other) {
        root = other.root;
        node = other.node;
        mesh = other.mesh;
    }

    /** The start pose: the animation at time 0. */
    public final void resetAnimation() {
        counter = 0;
        root.animate(0);
    }

    public final void setPosition(float px, float py, float pz) {
        x = px;
        y = py;
        z = pz;
    }

    /** Moves by the given world units. */
    public final void move(float dx, float dy, float dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    /** Moves along the model's own rotated and scaled axes. */
    public final void strafe(float dx, float dy, float dz) {
        vector[0] = dx * scaleX;
        vector[1] = dy * scaleY;
        vector[2] = dz * scaleZ;
        vector[3] = 0.0f;
        orientation.transform(vector);
        move(vector[0], vector[1], vector[2]);
    }

    /** Coordinate 0, 1 or 2 (x, y or z) of the position. */
    public final float getPosition(int axis) {
        return axis == 0 ? x : axis == 1 ? y : z;
    }

    /** Rotates about the model's own axes. */
    public final void rotate(float angle, float ax, float ay, float az) {
        orientation.postRotate(angle, ax, ay, az);
    }

    public final void setOrientation(float angle, float ax, float ay, float az) {
        orientation.setIdentity();
        rotate(angle, ax, ay, az);
    }

    /** Sets the scale; it does not multiply the one before. */
    public final void setScale(float sx, float sy, float sz) {
        scaleX = sx;
        scaleY = sy;
        scaleZ = sz;
    }

    /** Back to the origin, unrotated, at scale 1. */
    public final void resetTransform() {
        orientation.setIdentity();
        setPosition(0.0f, 0.0f, 0.0f);
        setScale(1.0f, 1.0f, 1.0f);
    }

    private Transform composite() {
        transform.setIdentity();
        transform.postTranslate(x, y, z);
        transform.postMultiply(orientation);
        transform.postScale(scaleX, scaleY, scaleZ);
        return transform;
    }

    /** Draws the node at the current transform. */
    public final void render() {
        BaseScreen.graphics3d.render(node, composite());
    }

    /** Sets the current transform on the node itself. */
    public final void applyTransform() {
        node.setTransform(composite());
    }

    /** Poses the animation at counter, then draws. */
    public final void animate() {
        root.animate(counter);
        render();
    }

    public final void setFrame(int time) {
        counter = time;
        animate();
    }

    public final void setVisible(boolean visible) {
        node.setRenderingEnable(visible);
    }
}
