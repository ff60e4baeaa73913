/*
 * Drives the one M3G camera used for the 3D view. Callers edit the static matrix, a row-major 4x4
 * with the translation in entries 3, 7 and 11. The edits reach graphics3d only through
 * applyCamera, rotate or translate. loadScene takes a starting pose and two animation tracks from
 * a world file's camera. updateSequence then advances animTime through the timed opening states,
 * and renderCamera animates the camera at that time. At the end the copied tracks are removed and
 * the rotation is reset.
 */
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

/**
 * Camera rig used for 3D presentation in the M3G scene (and for cinematics).
 */
public final class CameraRig {

    /**
     * Static, so every CameraRig shares it. Each constructor call replaces it with a fresh Camera;
     * cameraTransform and matrix are static too.
     */
    private static Camera camera;
    private static Transform cameraTransform;

    /**
     * Selects the step updateSequence runs: 1 to 5 advance the opening, and 0, 6 or any other
     * value match no case. This class never sets it to 1, so the opening starts only when it is
     * set from outside.
     */
    public static int sequenceState = 0;

    /**
     * Laid out as Transform.set and get expect: entries 0, 5 and 10 are the rotation diagonal, and
     * 3, 7 and 11 are the translation.
     */
    private static float[] matrix;
    /**
     * Per instance, unlike the static camera. updateSequence advances it by deltaTime, and
     * renderCamera samples the camera's tracks at it.
     */
    private int animTime = 0;

    public CameraRig() {
        camera = new Camera();
        initMatrix();
    }

    /**
     * The float cast before dividing keeps the aspect fractional, so 240 by 320 gives 0.75 rather
     * than 0. The camera must already exist, so a CameraRig has to be constructed first.
     */
    public static void setPerspective(float fovy, float near, float far) {
        camera.setPerspective(fovy, (float) BaseScreen.screenWidth / BaseScreen.screenHeight, near, far);
    }

    private static void initMatrix() {
        matrix = new float[16];
        // Identity: ones at indexes 0, 5, 10 and 15, zeros elsewhere.
        matrix[0] = matrix[5] = matrix[10] = matrix[15] = 1.0f;
        cameraTransform = new Transform();
    }

    public static void setMatrixElement(int idx, float value) {
        matrix[idx] = value;
    }

    public static void addMatrixElement(int idx, float value) {
        matrix[idx] += value;
    }

    public static void setTranslation(float tx, float ty, float tz) {
        matrix[3] = tx;
        matrix[7] = ty;
        matrix[11] = tz;
    }

    public static void rotate(float angleDeg, float ax, float ay, float az) {
        // postRotate multiplies on the right, so the turn is about the camera's own axes. Writing
        // the result back into matrix lets later element edits start from it, and the camera is
        // updated at once.
        cameraTransform.set(matrix);
        cameraTransform.postRotate(angleDeg, ax, ay, az);
        cameraTransform.get(matrix);
        BaseScreen.graphics3d.setCamera(camera, cameraTransform);
    }

    /** Very small utility: apply postTranslate and update camera */
    public static void translate(float tx, float ty, float tz) {
        // Like rotate, the step is post-multiplied, so it moves along the camera's current local
        // axes rather than the world axes.
        cameraTransform.set(matrix);
        cameraTransform.postTranslate(tx, ty, tz);
        cameraTransform.get(matrix);
        BaseScreen.graphics3d.setCamera(camera, cameraTransform);
    }

    /**
     * Pushes pending setMatrixElement, addMatrixElement and setTranslation edits to the renderer.
     */
    public static void applyCamera() {
        cameraTransform.set(matrix);
        BaseScreen.graphics3d.setCamera(camera, cameraTransform);
    }

    /** Resets rotation/scale while keeping translation */
    public static void resetMatrix() {
        // Starts from the last applied transform, dropping unapplied edits to matrix. The result
        // reaches graphics3d only through applyCamera, rotate or translate.
        cameraTransform.get(matrix);
        // Writes an identity 3x3 block. Entries 3, 7 and 11 (the translation) and the bottom row
        // are kept.
        matrix[0] = 1.0f;
        matrix[5] = 1.0f;
        matrix[10] = 1.0f;

        matrix[1] = 0.0f;
        matrix[2] = 0.0f;
        matrix[4] = 0.0f;
        matrix[6] = 0.0f;
        matrix[8] = 0.0f;
        matrix[9] = 0.0f;

        cameraTransform.set(matrix);
    }

    /** Level-opening camera sequence */
    public final void updateSequence() {
        // animTime keeps growing across cases 1 to 5, and each case runs until it reaches its
        // bound. The following call only switches state without advancing: with deltaTime 50, case
        // 1 runs ten times to reach 500, and the eleventh call moves to 2.
        switch (sequenceState) {
            case 1:
                if (this.animTime < 500) {
                    this.animTime += BaseScreen.deltaTime;
                    LandScene.baseNode.root.animate(this.animTime);
                } else {
                    sequenceState = 2;
                }
                break;

            case 2:
                // Uses <=, so case 2 still runs when animTime is exactly 2000.
                if (this.animTime <= 2000) {
                    this.animTime += BaseScreen.deltaTime;
                    LandScene.baseNode.root.animate(this.animTime);
                    MissileGameScreen.player.move(0.0f, BaseScreen.deltaTime * 0.002f, 0.0f);
                } else {
                    sequenceState = 3;
                    BaseScreen.background.setColor(0x0FB6E6);
                }
                break;

            case 3:
                if (this.animTime < 3500) {
                    this.animTime += BaseScreen.deltaTime;
                    LandScene.baseNode.root.animate(this.animTime);
                } else {
                    sequenceState = 4;
                }
                // frameTimer counts every call in case 3, including the one that switches to 4.
                LandScene.frameTimer++;
                break;

            case 4:
                // From here on the scene root is no longer animated; the player only moves along
                // -z, then climbs and pitches in case 5.
                if (this.animTime < 4400) {
                    this.animTime += BaseScreen.deltaTime;
                    MissileGameScreen.player.move(0.0f, 0.0f, -(BaseScreen.deltaTime * 0.03f));
                } else {
                    sequenceState = 5;
                }
                break;

            case 5:
                if (this.animTime < 5500) {
                    MissileGameScreen.player.rotate(0.5f, 1.0f, 0.0f, 0.0f);
                    MissileGameScreen.player.move(0.0f, BaseScreen.deltaTime * 0.008f, -(BaseScreen.deltaTime * 0.02f));
                    this.animTime += BaseScreen.deltaTime;
                } else {
                    sequenceState = 6;
                    // State 6 matches no case, so later calls do nothing. renderCamera now samples
                    // at time 0.
                    this.animTime = 0;
                    // Removes the two tracks loadScene copied in, taking index 0 both times; a scene
                    // that failed to load copied none.
                    if (camera.getAnimationTrackCount() > 0) {
                        camera.removeAnimationTrack(camera.getAnimationTrack(0));
                        camera.removeAnimationTrack(camera.getAnimationTrack(0));
                    }
                    resetMatrix();
                }
                break;
        }
    }

    /**
     * On a load failure it prints and returns with matrix and tracks unchanged. For each World
     * found, child 0 is cast to Camera and its composite transform becomes the rig's start pose in
     * both cameraTransform and matrix.
     */
    public final void loadScene(String filename) {
        Object3D[] objects = null;
        try {
            objects = Loader.load(filename);
        } catch (Exception e) {
            System.out.println(" Loading  M3G  problem   " + filename);
            return;
        }

        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof World) {
                World world = (World) objects[i];
                Camera child = (Camera) world.getChild(0);
                child.getCompositeTransform(cameraTransform);
                cameraTransform.get(matrix);

                // Copy the scene camera's animation tracks onto the rig camera
                AnimationTrack track;
                track = child.getAnimationTrack(0);
                camera.addAnimationTrack(track);
                track = child.getAnimationTrack(1);
                camera.addAnimationTrack(track);
            }
        }
    }

    public final void renderCamera() {
        try {
            // animate applies the rig camera's tracks at animTime before its composite transform
            // is read. Any exception is only printed, so a failed frame keeps the previous camera.
            camera.animate(this.animTime);
            camera.getCompositeTransform(cameraTransform);
            BaseScreen.graphics3d.setCamera(camera, cameraTransform);

        } catch (Exception e) {
            System.out.println("camera  render" + e);
        }
    }

}
