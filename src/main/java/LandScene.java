/*
 * Runs the zone picker that comes before gameplay: left and right keys cycle zone through 1 to 5
 * and reload the terrain model and background colour, and the select key starts a launch if the
 * zone is not above unlockedZone. While launching, update widens slideOffset by 10 on each call,
 * which is drawn as a bar, builds the game screen in Director.screens[2] on first need, and once
 * the bar reaches screenWidth calls prepareStage and sets Director.current to 2. Zone 1 first
 * plays a camera sequence through CameraRig until sequenceState reaches 6, drawing the base and
 * cloud models and moving the player's animation meanwhile. Most of the state is static and shared
 * with MenuScreen, MissileGameScreen and CameraRig, and MenuScreen calls reset before switching
 * here.
 */
import javax.microedition.lcdui.Image;

// Zone select screen with per-zone terrain models and a camera sequence into gameplay
public final class LandScene extends BaseScreen {
    /**
     * Shown in place of the launch bar for locked zones; if loading fails, the empty catch leaves
     * it null.
     */
    private Image lockImage;
    private Model landNode;
    private CameraRig cameraRig;

    /**
     * One-based, and kept in 1..5 by the wrapping in handleKey, because render reads zoneLabelIds
     * at zone - 1.
     */
    public static byte zone = 1;
    public static int unlockedZone = 1;
    /**
     * One text id per zone; for example, zone 3 reads index 2, which is id 18.
     */
    public static byte[] zoneLabelIds = {16, 17, 18, 19, 20};
    public static boolean launching = false;
    /**
     * True only while zone 1's camera sequence is running; it also sends renderScene down its
     * model branch.
     */
    public static boolean sequencing;
    /**
     * Below 10 it picks a fixed player frame of frameTimer * 10 (3 gives frame 30), and from 10 up
     * the animation runs by counter; reset sets it to 0.
     */
    public static byte frameTimer = 0;
    /**
     * Width in pixels of the launch bar's fill, which grows by 10 on each update while launching.
     */
    public static int slideOffset = 5;

    /**
     * Set once the filled bar has started the sequence, so the camera scene is not loaded again on
     * later updates.
     */
    private boolean sequenceDone = false;

    static Model baseNode;
    static Model cloudNode;

    public LandScene() {
        try {
            lockImage = Image.createImage("/Images/7s_Lock.png");
        } catch (Exception e) {}

        cameraRig = new CameraRig();
        landNode = new Model();
        // landNode has to exist before this call, because loadZone loads into it.
        loadZone();
        baseNode = new Model("/7s_Base.m3g", 0);
        baseNode.resetAnimation();
        cloudNode = new Model("/Land/7s_Cloud.m3g", 0);

        // setup cloud transform
        cloudNode.setScale(5.0f, 5.0f, 5.0f);
        cloudNode.rotate(90.0f, 1.0f, 0.0f, 0.0f);
        cloudNode.setPosition(0.0f, 5.0f, -45.0f);

        // Same colour as zone 1 in loadZone, which matches the starting zone.
        background.setColor(0x607B8B);
    }

    /**
     * Uses the same perspective and matrix elements as MenuScreen, but a higher and further
     * translation (7.0 and 1.55, against 6.0 and 0.9).
     */
    private static void setupCamera() {
        CameraRig.setPerspective(57, 0.1f, 60);
        CameraRig.setTranslation(0, 7.0f, 1.55f);
        CameraRig.setMatrixElement(5, 0.967f);
        CameraRig.setMatrixElement(6, 0.257f);
        CameraRig.setMatrixElement(9, -0.257f);
        CameraRig.setMatrixElement(10, 0.967f);
        CameraRig.applyCamera();
    }

    public void renderScene() {
        try {
            // Each bind is paired with releaseTarget in the finally block, so the target is
            // released even when rendering throws.
            graphics3d.bindTarget(graphics);
            graphics3d.clear(background);
            // This branch is also taken when landNode has no mesh; in that case, for zones other
            // than 1, only the clear is drawn.
            if (sequencing || landNode == null || landNode.mesh == null) {
                // first zone: base and cloud models with the player
                if (zone == 1) {
                   cameraRig.renderCamera();
                    baseNode.render();
                    cloudNode.render();

                    if (frameTimer < 10) {
                        MissileGameScreen.player.setFrame(frameTimer * 10);
                    } else {
                        MissileGameScreen.player.counter += deltaTime;
                        MissileGameScreen.player.animate();
                    }

                    // Once the intro frames are done, the counter runs from 100 and is pulled back
                    // there after passing 400, so the animation loops over that range.
                    if (MissileGameScreen.player.counter > 400) {
                        MissileGameScreen.player.counter = 100;
                    }
                }
            } else {
                landNode.render();
            }
        } catch (Exception e) { System.out.println("loading & render"); }
        finally { graphics3d.releaseTarget(); }
    }

    public void render() {
        if (sequencing && zone == 1 && CameraRig.sequenceState < 6)
            TextDrawer.drawWrapped(38, 40, 10);

        // The selection UI is drawn only while no camera sequence is running, that is, while the
        // state is 0 or less.
        if (CameraRig.sequenceState <= 0) {
            graphics.setColor(0x4E4E4E);
            drawBackdrop();

            int midX = screenWidth >> 1;

            // The label is centred on midX less half its width, at 3/32 of the height; for
            // example, a height of 320 gives y 30.
            TextDrawer.drawText(zoneLabelIds[zone - 1],
                          midX - (TextDrawer.textWidth(zoneLabelIds[zone - 1]) >> 1), 3 * screenHeight >> 5);

            if (zone > unlockedZone) {
                graphics.drawImage(lockImage, midX - 10, screenHeight >> 1, 0);
            } else if (launching) {
                TextDrawer.drawText(21, 4, screenHeight - 40);
                // The outline is 10 pixels high, and the fill sits 2 pixels inside it at 8 high,
                // widening with slideOffset until it covers the screen width.
                graphics.drawRect(0, screenHeight - 20, screenWidth, 10);
                graphics.setColor(0xCCFF);
                graphics.fillRect(0, screenHeight - 18, slideOffset, 8);
            }

            // The arrows are hidden while launching, because handleKey then ignores zone changes.
            if (!launching)
                MenuScreen.drawArrows();
        }

        drawSoftKeys();
    }

    /**
     * While not launching, this only spins the terrain by 1 degree about y on each call. While
     * launching, it drives the bar, builds the game screen and hands control to it.
     */
    public void update() {
        if (launching) {
            slideOffset += 10;

            if (Director.screens[2] == null) {
                Assets.loadImages();
                Director.screens[2] = new MissileGameScreen();
            }

            // the first zone plays a camera sequence before switching
            if (zone == 1) {
                // With a 240-pixel-wide screen and a starting offset of 5, the bar fills on the
                // 24th update (5 + 240 = 245).
                if (slideOffset >= screenWidth && !sequenceDone) {
                    // A state of 6 means the sequence already finished; in any other state the
                    // camera scene is loaded and the sequence starts at 1.
                    if (CameraRig.sequenceState != 6) {
                        cameraRig.loadScene("/Camera.m3g");
                        CameraRig.sequenceState = 1;
                    }
                    sequencing = true;
                    sequenceDone = true;
                }
                if (sequencing) {
                    if (CameraRig.sequenceState < 6 && zone == 1)
                        cameraRig.updateSequence();
                    else {
                        // After updateSequence has brought the state to 6, the stage is prepared
                        // and Director.current becomes 2, which leaves this screen.
                        MissileGameScreen.stageIndex = zone;
                        sequencing = false;

                        ((MissileGameScreen) Director.screens[2]).prepareStage();
                        sequenceDone = false;
                        launching = false;
                        Director.current = 2;
                    }
                }
            } else if (slideOffset >= screenWidth) {
                sequencing = false;
                sequenceDone = false;
                launching = false;

                ((MissileGameScreen) Director.screens[2]).prepareStage();
                Director.current = 2;
            }

            // On each update before the bar fills, the game screen is reset and its stage prepared
            // again; on the handover update the offset has already reached screenWidth, so this is
            // skipped.
            if (slideOffset < screenWidth) {
                Director.screens[2].reset();
                ((MissileGameScreen) Director.screens[2]).prepareStage();
            }
        } else
            landNode.rotate(1.0f, 0.0f, 1.0f, 0.0f);
    }

    /**
     * Codes 53, 54 and 52 are the digit keys 5, 6 and 4 (Canvas.KEY_NUM5 and the like), and each
     * is paired with a negative device code.
     */
    public void handleKey(int k) {
        switch (k) {
            case 53: case -5:
                if (!launching && zone <= unlockedZone) {
                    launching = true;
                    InputState.messageId = 38;
                    MissileGameScreen.stageIndex = zone;
                }
                break;
            case 54: case -4:
                if (!launching) {
                    zone++;
                    if (zone > 5) zone = 1;
                    loadZone();
                }
               // States 7 and 6 index MenuScreen's menuLabelIds when drawArrows shows the zone
               // bar, giving id 53 for a locked zone and id 33 otherwise; this is set even while
               // launching.
               MenuScreen.menuState = (byte)(zone > unlockedZone ? 7 : 6);
                break;
            case 52: case -3:
                if (!launching) {
                    zone--;
                    if (zone < 1) zone = 5;
                    loadZone();
                }
               MenuScreen.menuState = (byte)(zone > unlockedZone ? 7 : 6);
                break;
        }
    }

    public void handleKeyRelease(int k) {}

    /**
     * Each zone loads its model, resets it and sets its scale, position and background colour.
     * Zone 5 skips resetAnimation and tilts the model 65 degrees about x, and any other zone value
     * leaves landNode as it was.
     */
    private void loadZone() {
        switch (zone) {
            case 1:
                landNode.load("/Land/7s_Build1.m3g", 1);
                landNode.resetAnimation();
                landNode.resetTransform();
                landNode.setScale(0.08f, 0.08f, 0.08f);
                landNode.setPosition(0.0f, 6.2f, -0.5f);
                background.setColor(0x607B8B);
                break;
            case 2:
                landNode.load("/Land/7s_Hill1.m3g", 1);
                landNode.resetAnimation();
                landNode.resetTransform();
                landNode.setScale(0.04f, 0.06f, 0.09f);
                landNode.setPosition(0.0f, 6.2f, -0.5f);
                background.setColor(0xC5713B);
                break;
            case 3:
                landNode.load("/Land/7s_Island1.m3g", 1);
                landNode.resetAnimation();
                landNode.resetTransform();
                landNode.setScale(0.55f, 0.5f, 0.28f);
                landNode.setPosition(0.0f, 6.0f, -0.5f);
                background.setColor(0x185898);
                break;
            case 4:
                landNode.load("/Land/7s_Hill2.m3g", 2);
                landNode.resetAnimation();
                landNode.resetTransform();
                landNode.setScale(0.04f, 0.06f, 0.09f);
                landNode.setPosition(0.0f, 6.2f, -0.5f);
                background.setColor(0xC4CCDB);
                break;
            case 5:
                landNode.load("/Land/7s_Ground.m3g", 0);
                landNode.resetTransform();
                landNode.setScale(0.82f, 0.82f, 0.82f);
                landNode.setPosition(0.0f, 6.0f, -1.4f);
                landNode.rotate(65.0f, 1.0f, 0.0f, 0.0f);
                background.setColor(0xC4CCDB);
                break;
        }
    }

    /**
     * Puts the player below the view at scale 0.3, restores the camera, and sets sequenceState to
     * 0 so that render shows the selection UI again. It also brings both edges to mid-height.
     */
    public void reset() {
        MissileGameScreen.player.resetTransform();
        MissileGameScreen.player.setPosition(0.0f, -2.5f, 0.0f);
        MissileGameScreen.player.setScale(0.3f, 0.3f, 0.3f);
        launching = false;
        loadZone();
        setupCamera();
        CameraRig.sequenceState = 0;
        baseNode.counter = 0;
        topEdge = screenHeight >> 1;
        bottomEdge = screenHeight >> 1;
        
        active = true;
        frameTimer = 0;
        // Moves the base model 8 units back along z for zone 1's sequence.
        baseNode.setPosition(0.0f, 0.0f, -8.0f);
    }

    public void onExit() {}
}
