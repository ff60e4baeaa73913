/*
 * Runs one flight stage of a 3D shooter. reset and then prepareStage are called during loading and
 * act on particular values of LandScene.slideOffset: they build the stage's enemies, spawn ranges,
 * camera and player pose. After that, update uses the real time between calls to advance the
 * clock, steering and enemy hit checks. renderScene draws the 3D frame, moves the shots, bomb and
 * seeker, and runs the fuel-driven flight, crash and game-over logic. render then draws the 2D HUD
 * on top. Key handlers mostly set flags and counters for those methods to act on, and much of the
 * state is static and shared with other screens.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MissileGameScreen extends BaseScreen
{
    /**
     * The array's static type is Model but its runtime type is CarrierModel[], so storing any
     * other Model subtype throws ArrayStoreException. Slots 0-11 hold the main shots. Slots 12-23
     * hold the paired shots used while weapon is nonzero.
     */
    public static final Model[] shots = new CarrierModel[24];
    /**
     * Steered by steer and posed in prepareStage. Its counter drives the flight animation loop
     * (100 to 400) and the crash animation (up to 1400) in renderScene.
     */
    public static Model player;
    /**
     * Launched from the player's position by the star key. moveShots brings it back to the player
     * once it passes z -2.5, and checkWeaponCollision does the same after a sky hit in stages 3 to
     * 5.
     */
    public static Model bomb;
    /**
     * Parked at (0, 8, 0) when idle and launched by the pound key toward the enemy slot chosen by
     * getNearestEnemyIndex.
     */
    public static Model seeker;
    public static int stageIndex = 1;
    /**
     * While this is positive the clock ticks and enemies update. At zero or below, update switches
     * to the end-of-stage descent.
     */
    public static int spawnsLeft = 0;
    public static int kills = 0;
    /**
     * When nonzero, moveShots also moves and draws slots 12 to 23, but fireWeapon fills them only
     * when singleShot is false.
     */
    public static int weapon = 0;
    /**
     * Its HUD figure is bombCount - 1, matching handleKey, where the press that takes the count to
     * 0 launches nothing. seekerCount works the same way.
     */
    public static int bombCount = 0;
    public static int seekerCount = 0;
    private static boolean upPressed;
    private static boolean leftPressed;
    private static boolean rightPressed;
    /**
     * True for the length of a burst. Because the fire key only starts a burst when this is false,
     * pressing fire again mid-burst adds no shots.
     */
    private static boolean firing;
    /**
     * Makes checkWeaponCollision also test the paired slots 12 to 23.
     */
    public static boolean pairedShots;
    public static boolean hasSeekers;
    public static boolean bombFlying;
    public static boolean hasBombs;
    public static boolean resetPending;
    public static boolean singleShot;
    /**
     * Stage 1 fills, updates and draws only slots 0 to 3. Later stages use all six.
     */
    private static final PlaneBase[] enemies = new PlaneBase[6];
    private static Image weaponIcons;
    private static LevelScene scene;
    private static PowerManager powerManager;
    /**
     * Pixel width of the fuel fill, from 0 to screenWidth - 130.
     */
    private static int fuelBarWidth = 0;
    private Image fuelBarImage = null;
    private Image emptyBarImage = null;
    private CameraFollower follower;
    private CameraFollower follower2;
    private CameraFollower follower3;
    /**
     * firstShot and lastShot bound the half-open range of flying shots in slots 0 to 11, so equal
     * values mean none are flying. Bursts alternate between slots 6 to 11 and slots 0 to 5.
     */
    private int firstShot = 6;
    private int lastShot = 0;
    /**
     * Yaw step, in degrees, for the spin phase of descend.
     */
    private int spinDirection = 5;
    /**
     * Enemy slot the seeker homes on, or -1 when no enemy was near enough.
     */
    private int targetIndex = 0;
    private boolean seekerFlying = false;
    /**
     * Capped at 100 by addFuel. renderScene treats values above 20 as normal flight, values from 0
     * up to 20 as flight with explosions, and 0 or below as a crash.
     */
    static float fuel = 100.0F;
    /**
     * Exclusive end slot of the current burst, either 12 or 6.
     */
    private int shotLimit;
    private int timeLeftMs = 60000;
    /**
     * Also the pixel width of the time bar, so it runs from 0 to 60. When it reaches 0, fuel is
     * set to 0.
     */
    private int secondsLeft = 60;
    private int tickMs = 1000;
    /**
     * Bank steps, kept within -13 to 13 by steer.
     */
    public static int tiltLevel = 0;
    /**
     * Chooses what collecting the arrow restores: 60 seconds if it was armed at 36 seconds left,
     * or 35 seconds if armed at 12.
     */
    private boolean longRefill;
    /**
     * seekerReady and bombReady are false while that weapon is in flight.
     */
    private boolean seekerReady = true;
    private boolean bombReady = true;
    public static byte healthMark;
    public static byte weaponMark;
    /**
     * prepareStage compares this with stageIndex. Entering a lower stage clears the weapons and
     * lowers this value to that stage.
     */
    public static byte lastStage = 1;

    /**
     * If an image fails to load, the message is printed and the images after the failing one stay
     * unassigned, so construction still completes.
     */
    public MissileGameScreen()
    {
        scene = new LevelScene();
        powerManager = new PowerManager();

        try
        {
            weaponIcons = Image.createImage("/Images/7s_Missile.png");
            fuelBarImage = Image.createImage("/Images/7s_FuelBar.png");
            emptyBarImage = Image.createImage("/Images/7s_EmptyBar.png");
        }
        catch (Exception e)
        {
            System.out.println("Missile power img");
        }

        // Fills all 24 slots, from 23 down to 0, before any stage uses the pool.
        for (int i = 24; --i >= 0;)
        {
            shots[i] = new CarrierModel(14);
        }
    }

    protected final void reset()
    {
        // Acts only when slideOffset is 35 (load the stage scene) or 65 (build the enemies). Any
        // other value does nothing.
        switch (LandScene.slideOffset)
        {
            case 35:
                // With lastStage at 0, the weapon state goes back to a single shot and lastStage
                // becomes 1 before the scene loads.
                if (lastStage == 0)
                {
                    PowerManager.setShotTexCoords(0);
                    lastStage = 1;
                    bombFlying = false;
                    seekerFlying = false;
                    seekerReady = true;
                    bombCount = 0;
                    seekerCount = 0;
                    hasBombs = false;
                    hasSeekers = false;
                    singleShot = true;
                }
                scene.loadStage();
                return;

            case 65:
                // Stage 1 fills only slots 0 to 3, so slots 4 and 5 keep whatever they held.
                // Stages 2 to 5 set the clear colour here, and stage 1 gets its colour in
                // prepareStage. Any other stageIndex builds nothing.
                switch (stageIndex)
                {
                    case 1:
                        enemies[0] = new PlayerPlane(5, 12);
                        enemies[1] = new PlayerPlane(5, 12);
                        enemies[2] = new PlayerPlane(7, 7);
                        enemies[3] = new PlayerPlane(7, 7);
                        enemies[0].loadPlane((byte)0, 200);
                        enemies[1].loadPlane((byte)0, 200);
                        enemies[2].loadPlane((byte)1, 300);
                        enemies[3].loadPlane((byte)1, 300);
                        return;

                    case 2:
                        enemies[0] = new PlayerPlane(6, 11);
                        enemies[1] = new PlayerPlane(6, 14);
                        enemies[2] = new PlayerPlane(10, 12);
                        enemies[3] = new Bomber(5, 6);
                        enemies[4] = new Bomber(5, 6);
                        enemies[5] = new Bomber(5, 6);
                        enemies[0].loadPlane((byte)2, 300);
                        enemies[1].loadPlane((byte)2, 300);
                        enemies[2].loadPlane((byte)3, 400);
                        enemies[3].loadPlane((byte)0, 200);
                        enemies[4].loadPlane((byte)1, 200);
                        enemies[5].loadPlane((byte)2, 300);
                        background.setColor(0xC5713B);
                        return;

                    case 3:
                        enemies[0] = new Bomber(5, 12);
                        enemies[1] = new Bomber(5, 12);
                        enemies[2] = new Bomber(5, 12);
                        enemies[4] = new Bomber(1, 7);
                        enemies[3] = new Bomber(5, 2);
                        enemies[5] = new PlayerPlane(1, 0);
                        enemies[0].loadPlane((byte)4, 300);
                        enemies[1].loadPlane((byte)5, 200);
                        enemies[2].loadPlane((byte)3, 200);
                        enemies[3].loadPlane((byte)6, 200);
                        enemies[4].loadPlane((byte)7, 400);
                        enemies[5].loadPlane((byte)4, 500);
                        background.setColor(0x17589A);
                        return;

                    case 4:
                        enemies[0] = new PlayerPlane(2, 0);
                        enemies[1] = new Bomber(5, 11);
                        enemies[2] = new Bomber(5, 11);
                        enemies[3] = new Bomber(5, 11);
                        enemies[4] = new Bomber(5, 0);
                        enemies[5] = new Bomber(5, 0);
                        enemies[0].loadPlane((byte)5, 500);
                        enemies[1].loadPlane((byte)8, 200);
                        enemies[2].loadPlane((byte)2, 300);
                        enemies[3].loadPlane((byte)0, 200);
                        enemies[4].loadPlane((byte)9, 400);
                        enemies[5].loadPlane((byte)10, 400);
                        background.setColor(0xC4CCDB);
                        return;

                    case 5:
                        enemies[0] = new PlayerPlane(5, 0);
                        enemies[1] = new PlayerPlane(5, 7);
                        enemies[2] = new PlayerPlane(6, 12);
                        enemies[3] = new PlayerPlane(2, 0);
                        enemies[4] = new PlayerPlane(5, 0);
                        enemies[5] = new PlayerPlane(3, 0);
                        enemies[0].loadPlane((byte)2, 300);
                        enemies[1].loadPlane((byte)0, 200);
                        enemies[2].loadPlane((byte)3, 400);
                        enemies[3].loadPlane((byte)5, 500);
                        enemies[4].loadPlane((byte)4, 400);
                        enemies[5].loadPlane((byte)6, 1000);
                        background.setColor(0x85D7FE);
                        return;

                    default:
                        return;
                }

            default:
                break;
        }
    }

    /**
     * At loading step 95, the timer, shots, positions and input are reset. At step 125, spawn
     * ranges, spawnsLeft, healthMark and weaponMark are set per stage. Stages 2 and 5 leave
     * Player.showMessages and numBtns unchanged.
     */
    final void prepareStage()
    {
        switch (LandScene.slideOffset)
        {
            case 95:
            {
                // Restores the full 60-second clock and levels the bank.
                tiltLevel = 0;
                secondsLeft = 60;
                timeLeftMs = 60000;
                tickMs = 1000;
                powerManager.reset();
                PowerManager.resetSparkles();
                PlaneBase.loadLevelData(stageIndex);
                // Shows a full-width fuel bar at stage start.
                fuelBarWidth = screenWidth - 130;
                scene.resetStage();
                // Equal values of 6 mean no shots are flying. The first fire press then sets
                // shotLimit to 12, so the first burst uses slots 6 to 11.
                firstShot = 6;
                lastShot = 6;
                scene.placeModels();
                int i = 24;

                // Parks every shot at height 6 at the origin, which is inside the z range that
                // moveShots keeps.
                while (--i >= 0)
                {
                    shots[i].setPosition(0.0F, 6.0F, 0.0F);
                }

                if (bomb != null)
                {
                    bomb.setPosition(0.0F, 0.0F, 0.0F);
                }

                rightPressed = false;
                leftPressed = false;
                upPressed = false;
                hud.reset();

                // Going back to an earlier stage drops the collected weapons
                if (stageIndex < lastStage)
                {
                    bombFlying = false;
                    seekerFlying = false;
                    seekerReady = true;
                    bombCount = 0;
                    seekerCount = 0;
                    hasBombs = false;
                    hasSeekers = false;
                    singleShot = true;
                    PowerManager.setShotTexCoords(0);
                    lastStage = (byte)stageIndex;
                }
                break;
            }

            case 125:
                // resetPending is set by the crash in renderScene. Unlike the going-back case
                // above, this also sets weapon to 0 and clears the sparkles.
                if (resetPending)
                {
                    bombFlying = false;
                    seekerFlying = false;
                    seekerReady = true;
                    bombCount = 0;
                    seekerCount = 0;
                    hasBombs = false;
                    hasSeekers = false;
                    weapon = 0;
                    singleShot = true;
                    PowerManager.resetSparkles();
                    PowerManager.setShotTexCoords(0);
                    resetPending = false;
                }
                // Each enemy slot gets a startSpawn range. Stage 1 sets only slots 0 to 3,
                // matching the four planes built at loading step 65.
                switch (stageIndex)
                {
                    case 1:
                        spawnsLeft = 20;
                        kills = 0;

                        enemies[0].startSpawn((byte)0, (byte)4);
                        enemies[1].startSpawn((byte)5, (byte)9);
                        enemies[2].startSpawn((byte)10, (byte)14);
                        enemies[3].startSpawn((byte)15, (byte)19);

                        healthMark = 15;
                        weaponMark = 9;
                        Player.showMessages = true;
                        Player.numBtns = 4;
                        break;

                    case 2:
                        spawnsLeft = 26;
                        kills = 0;

                        enemies[0].startSpawn((byte)0, (byte)2);
                        enemies[1].startSpawn((byte)3, (byte)5);
                        enemies[2].startSpawn((byte)6, (byte)8);
                        enemies[3].startSpawn((byte)0, (byte)6);
                        enemies[4].startSpawn((byte)7, (byte)13);
                        enemies[5].startSpawn((byte)14, (byte)16);

                        healthMark = 16;
                        weaponMark = 10;
                        break;

                    case 3:
                        spawnsLeft = 30;
                        kills = 0;

                        enemies[0].startSpawn((byte)0, (byte)3);
                        enemies[1].startSpawn((byte)4, (byte)7);
                        enemies[2].startSpawn((byte)8, (byte)11);
                        enemies[3].startSpawn((byte)12, (byte)21);
                        enemies[4].startSpawn((byte)22, (byte)26);
                        enemies[5].startSpawn((byte)0, (byte)2);

                        healthMark = 10;
                        weaponMark = 19;
                        Player.showMessages = true;
                        Player.numBtns = 7;
                        break;

                    case 4:
                        spawnsLeft = 35;
                        kills = 0;

                        enemies[0].startSpawn((byte)0, (byte)3);
                        enemies[1].startSpawn((byte)0, (byte)6);
                        enemies[2].startSpawn((byte)7, (byte)12);
                        enemies[3].startSpawn((byte)13, (byte)18);
                        enemies[4].startSpawn((byte)19, (byte)23);
                        enemies[5].startSpawn((byte)24, (byte)30);
                        Player.showMessages = true;
                        Player.numBtns = 9;
                        healthMark = 10;
                        weaponMark = 24;
                        break;

                    case 5:
                        spawnsLeft = 30;
                        kills = 0;

                        enemies[0].startSpawn((byte)0, (byte)2);
                        enemies[1].startSpawn((byte)3, (byte)9);
                        enemies[2].startSpawn((byte)10, (byte)14);
                        enemies[3].startSpawn((byte)15, (byte)20);
                        enemies[4].startSpawn((byte)21, (byte)24);
                        enemies[5].startSpawn((byte)25, (byte)29);
                        healthMark = 15;
                        weaponMark = 24;
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

        // Runs on every call once slideOffset exceeds screenWidth and the game is not paused.
        // Stage 5 uses a far plane of 32 instead of 60.
        if (LandScene.slideOffset > screenWidth && !LandScene.sequencing)
        {
            if (stageIndex == 5)
            {
                CameraRig.resetMatrix();
                CameraRig.setPerspective(57F, 0.1F, 32F);
            }
            else
            {
                CameraRig.resetMatrix();
                CameraRig.setPerspective(57F, 0.1F, 60F);
            }

            // Elements 5, 6, 9 and 10 take ±0.707, the sine and cosine of 45 degrees. Element 3 is
            // the one that steer later shifts sideways.
            CameraRig.setMatrixElement(3, 0.0F);
            CameraRig.setMatrixElement(7, 7F);
            CameraRig.setMatrixElement(11, 0.55F);
            CameraRig.setMatrixElement(5, 0.707F);
            CameraRig.setMatrixElement(6, 0.707F);
            CameraRig.setMatrixElement(9, -0.707F);
            CameraRig.setMatrixElement(10, 0.707F);
            CameraRig.applyCamera();
            // Setting both timestamps to now means the first update after loading gets a deltaTime
            // near 0 instead of the loading time.
            prevTime = nowTime = System.currentTimeMillis();
            player.resetTransform();
            player.setScale(0.052F, 0.052F, 0.052F);
            // Height 6 is the height fireWeapon gives every shot, so shots leave from the plane.
            player.setPosition(0.0F, 6.0F, 0.0F);
            player.rotate(30F, -1F, 0.0F, 0.0F);

            // A counter left above 1000 goes back to 100, the start of the flight loop used in
            // render.
            if (player.counter > 1000)
            {
                player.counter = 100;
            }

            if (stageIndex == 1)
            {
                background.setColor(0x607B8B);
            }
        }

        // Dropping the followers makes updateExplosions build a fresh set the next time it runs.
        if (follower != null)
        {
            follower = null;
            follower2 = null;
            follower3 = null;
        }
    }

    protected final void update()
    {
        // deltaTime is the real time, in milliseconds, since the previous update. The clock,
        // scroll speeds and animations all run on it.
        prevTime = nowTime;
        nowTime = System.currentTimeMillis();
        deltaTime = (int)(nowTime - prevTime);

        tickMs -= deltaTime;
        timeLeftMs -= deltaTime;

        // One second of flight time elapsed
        if (tickMs <= 0 && secondsLeft > 0 && spawnsLeft > 0)
        {
            secondsLeft--;
            // tickMs resets to a full 1000 instead of carrying over the overshoot, so a 1030 ms
            // gap still costs only one second.
            tickMs = 1000;

            if (secondsLeft == 0)
            {
                // Running out of time empties the fuel, which renderScene turns into the crash and
                // then game over.
                fuel = 0.0F;
            }
        }

        // The clock stays at 36 or 12 for many frames, so the arrowActive guard arms the arrow
        // only when it is not already active.
        if (secondsLeft == 36 && !powerManager.arrowActive)
        {
            powerManager.arrowActive = true;
            longRefill = true;
        }
        else if (secondsLeft == 12 && !powerManager.arrowActive)
        {
            powerManager.arrowActive = true;
            longRefill = false;
        }

        powerManager.updateArrow();

        if (powerManager.arrowCollided)
        {
            powerManager.arrowCollided = false;

            // A collected arrow refills the clock to 60 or 35 seconds, depending on when it was
            // armed.
            if (longRefill)
            {
                timeLeftMs = 60000;
                secondsLeft = 60;
            }
            else
            {
                timeLeftMs = 35000;
                secondsLeft = 35;
            }

            if (secondsLeft >= 60)
            {
                secondsLeft = 60;
            }
        }

        if (upPressed)
        {
            // With a 64 ms frame this gives 0.0625 with up held and about 0.0357 without, so
            // holding up scrolls 1.75 times faster.
            LevelScene.scrollSpeed = deltaTime / 1024F;
        }
        else
        {
            LevelScene.scrollSpeed = deltaTime / 1792F;
        }

        PlayerPlane.descentSpeed = deltaTime / 1792F;

        // Bombers move at the current scroll speed.
        Bomber.speed = LevelScene.scrollSpeed;

        // steer runs before the enemy checks, so a shot placed this frame is already inside the
        // range that checkWeaponCollision tests.
        steer();

        // While spawnsLeft is positive, the enemies update. At zero or below, the player descends,
        // input is dropped and the shot range is emptied.
        if (spawnsLeft > 0)
        {
            scene.animate();
            enemies[0].update();
            enemies[1].update();
            enemies[2].update();
            enemies[3].update();

            // Only enemies in state 1 are tested against shots, the bomb and the seeker.
            if (enemies[0].state == 1)
            {
                checkWeaponCollision(0);
            }

            if (enemies[1].state == 1)
            {
                checkWeaponCollision(1);
            }

            if (enemies[2].state == 1)
            {
                checkWeaponCollision(2);
            }

            if (enemies[3].state == 1)
            {
                checkWeaponCollision(3);
            }

            if (stageIndex > 1)
            {
                // Slots 4 and 5 are used only after stage 1, matching reset.
                enemies[4].update();
                enemies[5].update();

                if (enemies[4].state == 1)
                {
                    checkWeaponCollision(4);
                }

                if (enemies[5].state == 1)
                {
                    checkWeaponCollision(5);
                }
            }

            powerManager.updatePowers();
            return;
        }

        descend();
        leftPressed = false;
        rightPressed = false;
        firing = false;
        // Emptying the shot range stops moveShots and checkWeaponCollision from touching any shot.
        lastShot = 0;
        firstShot = 0;
    }

    protected final void render()
    {
        // The 2D HUD sits on top of the 3D frame: panels and numbers along the bottom, weapon
        // counts at top left and the time bar at top right.
        if (Player.showMessages)
        {
            hud.draw();
        }

        graphics.drawImage(Assets.fuelPanel, 130, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(Assets.scorePanel, 0, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
        TextDrawer.drawNumber(PlaneBase.score, 71, screenHeight - 16);
        TextDrawer.drawNumber(GameScreen.totalCoins, 109, screenHeight - 16);
        // Only fuelBarWidth pixels of the fill are drawn from x 130, so the bar shortens from its
        // right end as fuel falls.
        graphics.drawRegion(Assets.fuelFill, 0, 0, fuelBarWidth, 20, 0, 130, screenHeight - 20, Graphics.TOP | Graphics.LEFT);

        // A count of exactly 1 hides the icon, because the next press only takes the count to 0.
        if (hasBombs && bombCount != 1)
        {
            graphics.drawRegion(weaponIcons, 0, 0, 40, 15, 0, 0, 5, Graphics.TOP | Graphics.LEFT);
            TextDrawer.drawNumber(bombCount - 1, 35, 4);
        }

        if (hasSeekers && seekerCount != 1)
        {
            graphics.drawRegion(weaponIcons, 40, 0, 40, 15, 0, 0, 23, Graphics.TOP | Graphics.LEFT);
            TextDrawer.drawNumber(seekerCount - 1, 33, 22);
        }

        graphics.drawImage(fuelBarImage, screenWidth - 74, 0, 0);
        // The time bar is secondsLeft pixels wide, drawn from screenWidth - 60.
        graphics.drawRegion(emptyBarImage, 0, 0, secondsLeft, 16, 0, screenWidth - 60, 0, 0);
    }

    public final void renderScene()
    {
        try
        {
            // Besides drawing, this method moves the shots, bomb and seeker through moveShots and
            // advances the player's animation. Any exception is only printed, and releaseTarget in
            // finally unbinds Graphics3D either way.
            graphics3d.bindTarget(graphics);
            graphics3d.clear(background);
            LevelScene.renderAll();
            enemies[0].render();
            enemies[1].render();
            enemies[2].render();
            enemies[3].render();

            if (stageIndex > 1)
            {
                enemies[4].render();
                enemies[5].render();
            }

            moveShots();
            powerManager.updateSparkles();

            // Fuel above 20 flies normally. Fuel above 0 up to 20 still flies but also plays
            // explosions. Wrapping counter from above 400 back to 100 loops the flight animation.
            if (fuel > 20F)
            {
                if (player.counter > 400)
                {
                    player.counter = 100;
                }

                // The counter runs from 100 to 400 and wraps back to 100 on the next frame.
                player.animate();
                player.counter += BaseScreen.deltaTime;
            }
            else if (fuel < 21F && fuel > 0.0F)
            {
                if (player.counter > 400)
                {
                    player.counter = 100;
                }

                player.animate();
                player.counter += BaseScreen.deltaTime;
                updateExplosions();
            }
            else
            {
                // Out of fuel: play the crash animation at half speed
                player.counter += BaseScreen.deltaTime * 0.5F;

                player.animate();
                updateExplosions();

                if (player.counter > 1400)
                {
                    GameScreen.state = 2;
                    GameScreen.menuIndex = 10;
                    player.counter = 100;
                    leftSoftText = 22;
                    rightSoftText = 51;
                    tiltLevel = 0;
                    bombFlying = false;
                    seekerFlying = false;
                    seekerReady = true;
                    bombCount = 0;
                    seekerCount = 0;
                    hasBombs = false;
                    hasSeekers = false;
                    // Makes step 125 of the next prepareStage also set weapon to 0 and clear the
                    // sparkles.
                    resetPending = true;
                    singleShot = true;
                    Director.current = 3;
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("Object" + e);
        }
        finally
        {
            graphics3d.releaseTarget();
        }
    }

    protected final void handleKey(int keyCode)
    {
        // 50, 52, 53, 54 and 56 are the MIDP Canvas codes for the number keys 2, 4, 5, 6 and 8; 35
        // and 42 are pound and star. Each pairs with a negative device code. The direction and
        // fire keys do nothing once fuel is 0 or below.
        switch (keyCode)
        {
            case -22:
            case -7:
                // Leaves for the menu and clears the held directions so they are not still set on
                // return.
                leftSoftText = 33;
                rightSoftText = 32;
                GameScreen.state = 0;
                slideY = screenHeight;
                slideX = 0;
                GameScreen.menuIndex = 1;
                Director.current = 3;
                upPressed = false;
                leftPressed = false;
                rightPressed = false;
                return;

            case -21:
            case -6:
                return;

            case -5:
            case 53:
                // Starts a burst only when none is running. For example, with lastShot at 6,
                // shotLimit becomes 12, and the next six updates place shots 6 to 11, one per
                // update.
                if (!firing && fuel > 0.0F)
                {
                    firing = true;

                    if (lastShot == 6)
                    {
                        lastShot = 6;
                        shotLimit = 12;
                    }
                    else if (lastShot == 12)
                    {
                        shotLimit = 6;
                    }
                }

                // Reaching 12 means every shot in slots 6 to 11 has passed z -2.5. The pool
                // restarts at slot 0, and with shotLimit 6 set above, this burst fills slots 0 to
                // 5.
                if (firstShot >= 12)
                {
                    firstShot = 0;
                    lastShot = 0;
                    return;
                }
                break;

            case -4:
            case 54:
                if (fuel > 0.0F)
                {
                    rightPressed = true;
                    return;
                }
                break;

            case -3:
            case 52:
                if (fuel > 0.0F)
                {
                    leftPressed = true;
                    return;
                }
                break;

            case -2:
            case 56:
                return;

            case -1:
            case 50:
                if (fuel > 0.0F)
                {
                    upPressed = true;
                    return;
                }
                break;

            case 35:
                // Launches a seeker from the player toward the nearest enemy, or straight ahead
                // when targetIndex is -1.
                if (hasSeekers && seekerReady)
                {
                    targetIndex = getNearestEnemyIndex();
                    seeker.setPosition(player.getPosition(0), player.getPosition(1), player.getPosition(2));
                    seekerCount--;

                    if (seekerCount != 0)
                    {
                        seekerFlying = true;
                        return;
                    }

                    seekerFlying = false;
                    hasSeekers = false;
                    seekerCount = 0;
                    return;
                }
                break;

            case 42:
                if (hasBombs && bombReady)
                {
                    bomb.setPosition(player.getPosition(0), player.getPosition(1), player.getPosition(2));
                    // Taking the count to zero launches nothing and ends bomb use until hasBombs
                    // is set again.
                    bombCount--;

                    if (bombCount != 0)
                    {
                        bombFlying = true;
                        return;
                    }

                    hasBombs = false;
                    bombReady = false;
                    bombCount = 0;
                    bombFlying = false;
                }
                break;

            default:
                break;
        }
    }

    protected final void handleKeyRelease(int keyCode)
    {
        // Releasing fire does not stop a burst; only fireWeapon ends it, when lastShot reaches
        // shotLimit.
        switch (keyCode)
        {
            case -7:
                return;

            case -6:
                return;

            case -4:
            case 54:
                rightPressed = false;
                break;

            case -3:
            case 52:
                leftPressed = false;
                return;

            case -1:
            case 50:
                upPressed = false;
                return;

            default:
                break;
        }
    }

    private final void fireWeapon()
    {
        // steer calls this once per update while firing is true. Each call places one shot at the
        // player's x and z at height 6; once lastShot reaches shotLimit, the burst ends instead.
        if (lastShot < shotLimit)
        {
            // Double shots use the second half of the shot pool
            if (weapon != 0 && !singleShot)
            {
                // Paired shots sit 0.1 to each side of the player, and the partner of slot n is
                // slot n + 12.
                shots[lastShot].setPosition(player.getPosition(0) - 0.1F, 6.0F, player.getPosition(2));
                shots[lastShot + 12].setPosition(player.getPosition(0) + 0.1F, 6.0F, player.getPosition(2));
                lastShot++;
                return;
            }

            shots[lastShot++].setPosition(player.getPosition(0), 6.0F, player.getPosition(2));
            return;
        }

        firing = false;
    }

    private void moveShots()
    {
        for (int index = firstShot; index < lastShot; index++)
        {
            // In stages other than 1 and 5, shots also strafe downward by 0.5 as they move
            // forward.
            if (stageIndex != 1 && stageIndex != 5)
            {
                shots[index].strafe(0.0F, -0.5F, -3.5F);
            }
            else
            {
                shots[index].strafe(0.0F, 0.0F, -3.5F);
            }

            shots[index].render();

            if (weapon != 0)
            {
                if (stageIndex != 1 && stageIndex != 5)
                {
                    shots[index + 12].strafe(0.0F, -0.5F, -3.5F);
                }
                else
                {
                    shots[index + 12].strafe(0.0F, 0.0F, -3.5F);
                }

                shots[index + 12].render();
            }

            // Each shot found past z -2.5 moves firstShot up by one, retiring a slot from the
            // front. Shots parked at z -3 after a hit are retired the same way.
            if (shots[index].getPosition(2) < -2.5F)
            {
                firstShot++;
            }
        }

        if (bombFlying)
        {
            bombReady = false;
            // At 0.04 per frame, a bomb starting at z 0 takes 63 frames to pass -2.5.
            bomb.move(0.0F, 0.0F, -0.04F);
            bomb.counter += deltaTime;
            bomb.animate();

            if (bomb.getPosition(2) < -2.5F)
            {
                bombFlying = false;
                bombReady = true;
                bomb.setPosition(player.getPosition(0), player.getPosition(1), player.getPosition(2));
            }
        }

        if (seekerFlying)
        {
            seekerReady = false;

            if (targetIndex > -1)
            {
                // seek closes on the target's body a step each frame; a hit destroys the target
                // outright.
                if (seek(enemies[targetIndex].body))
                {
                    seekerFlying = false;
                    seekerReady = true;
                    seeker.setPosition(0.0F, 8F, 0.0F);
                    // A seeker hit sets the target's state to 2 directly, without going through
                    // checkMissile.
                    enemies[targetIndex].state = 2;
                    enemies[targetIndex].hitsLeft = 0;
                }
            }
            else if (targetIndex == -1)
            {
                // No target: fly straight ahead
                seeker.move(0.0F, 0.0F, -0.4F);
                seeker.counter += deltaTime;
                seeker.animate();

                // Wrapping the counter at 200 loops the seeker's animation.
                if (seeker.counter >= 200)
                {
                    seeker.counter = 0;
                }

                if (seeker.getPosition(2) < -2.5F)
                {
                    seekerFlying = false;
                    targetIndex = 0;
                    seekerReady = true;
                    seeker.setPosition(0.0F, 8F, 0.0F);
                }
            }

            seeker.render();

            // A seeker leaving the z range from -2.5 to 0, or dropping below height 5, is parked
            // again and the seeker key becomes usable. This also ends a homing flight that has
            // drifted off.
            if (seeker.getPosition(2) < -2.5F || seeker.getPosition(2) > 0.0F || seeker.getPosition(1) < 5F)
            {
                seekerFlying = false;
                targetIndex = 0;
                seekerReady = true;
                seeker.setPosition(0.0F, 8F, 0.0F);
            }
        }
    }

    private void checkWeaponCollision(int slot)
    {
        // Tests every flying shot, and its partner when pairedShots is set.
        for (int i = firstShot; i < lastShot; i++)
        {
            if (pairedShots && enemies[slot].checkMissile(i + 12))
            {
                // Moving a hit shot to z -3, beyond the -2.5 line, makes the next moveShots retire
                // it.
                shots[i + 12].setPosition(0.0F, 6F, -3F);
            }

            if (enemies[slot].checkMissile(i))
            {
                shots[i].setPosition(0.0F, 6F, -3F);
            }
        }

        // Bomb hits count only in stages 3 to 5. Any state of 2 on this enemy sends the bomb back
        // to the player.
        if (bombFlying && (stageIndex == 3 || stageIndex == 4 || stageIndex == 5))
        {
            enemies[slot].checkSkyHit();

            if (enemies[slot].state == 2)
            {
                bombFlying = false;
                bombReady = true;
                bomb.setPosition(player.getPosition(0), player.getPosition(1), player.getPosition(2));
            }
        }

        if (seekerFlying && (stageIndex == 4 || stageIndex == 5))
        {
            // Seeker ground hits count only in stages 4 and 5. A hit ends the flight, returns the
            // seeker to the player and sets hasSeekers, so the key stays usable.
            enemies[slot].checkGroundHit();

            if (enemies[slot].state == 2)
            {
                seekerFlying = false;
                hasSeekers = true;
                seekerReady = true;
                seeker.setPosition(player.getPosition(0), player.getPosition(1), player.getPosition(2));
            }
        }
    }

    private final void updateExplosions()
    {
        // Creates the three followers on first use while fuel is low. prepareStage drops them at
        // the start of each stage.
        if (follower == null)
        {
            follower = new CameraFollower();
            follower2 = new CameraFollower();
            follower3 = new CameraFollower();
        }

        follower.update();

        follower2.update();

        follower3.update();
    }

    private final void steer()
    {
        // Each update with left held lowers tiltLevel by one and shifts camera element 3 by -0.03,
        // until tiltLevel reaches -13. For example, 13 steps shift the camera by 0.39 in total,
        // and further presses are ignored. Right mirrors this.
        if (leftPressed && tiltLevel > -13)
        {
            tiltLevel--;
            player.move(-0.06F, 0.0F, 0.0F);
            player.rotate(-2F, 0.0F, -0.3F, 1.0F);
            CameraRig.addMatrixElement(3, -0.03F);
            CameraRig.applyCamera();
        }

        if (rightPressed && tiltLevel < 13)
        {
            tiltLevel++;
            player.move(0.06F, 0.0F, 0.0F);
            player.rotate(2.0F, 0.0F, -0.3F, 1.0F);
            CameraRig.addMatrixElement(3, 0.03F);
            CameraRig.applyCamera();
        }

        if (firing)
        {
            fireWeapon();
        }

        // Holding up pushes the player forward until z reaches -0.5. Without up held, the player
        // drifts back until z is 0 again.
        if (upPressed)
        {
            if (player.getPosition(2) > -0.5F)
            {
                player.move(0.0F, 0.0F, -0.02F);
                return;
            }
        }
        else if (player.getPosition(2) < 0.0F)
        {
            player.move(0.0F, 0.0F, 0.02F);
        }
    }

    private final void descend()
    {
        // The descent has three bands by z. Above -0.2 the plane pitches and yaws away. Down to -2
        // it spins. Between -2 and -3 the stage ends.
        if (player.getPosition(2) > -0.2F)
        {
            player.move(0.0F, 0.0F, -0.05F);
            player.rotate(1.0F, 1.0F, 0.0F, 0.0F);
            player.move(0.05F, 0.01F, -0.05F);
            player.rotate(-3F, 0.0F, 1.0F, 0.0F);
            return;
        }

        if (player.getPosition(2) > -2.0F)
        {
            spinDirection--;
            // spinDirection steps 4, 3, 2, 1, 0 and then cycles 3, 2, 1, 0.
            spinDirection = spinDirection < 0 ? 3 : spinDirection;
            player.rotate(1.0F, 1.0F, 0.0F, 0.0F);
            player.move(-0.03F, 0.01F, -0.05F);
            player.rotate(spinDirection, 0.0F, 1.0F, 0.0F);
            return;
        }

        if (player.getPosition(2) > -3F)
        {
            // Nothing moves the plane in this band, so these settings repeat on each update until
            // the screen changes.
            GameScreen.state = 1;
            GameScreen.menuIndex = 8;
            leftSoftText = 22;
            rightSoftText = 32;
            tiltLevel = 0;
            Director.current = 3;
        }
    }

    private static int getNearestEnemyIndex()
    {
        // Looks only at enemies in state 1 that are ahead of the player (z below 0). It measures
        // squared x and z distance, truncated to an int. Other enemies get 11, which can never
        // beat the starting bound of 10, so the result is -1 when nothing is close. Because the
        // test is >=, ties go to the later slot. For example, squared distances of 3.7 and 3.2
        // both truncate to 3, and the second slot wins.
        int bound = 10;
        int distance = 0;
        int nearest = -1;

        for (int slot = 0; slot < 6; slot++)
        {
            if (enemies[slot].state == 1 && enemies[slot].body.getPosition(2) < 0.0F)
            {
                distance = (int)((player.getPosition(0) - enemies[slot].body.getPosition(0)) * (player.getPosition(0) - enemies[slot].body.getPosition(0))
                        + (player.getPosition(2) - enemies[slot].body.getPosition(2)) * (player.getPosition(2) - enemies[slot].body.getPosition(2)));
            }
            else
            {
                distance = 11;
            }

            if (bound >= distance)
            {
                bound = distance;
                nearest = slot;
            }
        }

        return nearest;
    }

    private static boolean seek(Model model)
    {
        // Each call moves the seeker 15 percent of its x and z gap, so that gap shrinks to 0.85
        // times its size per call. The y step is 15 percent of the target's height above 6. A hit
        // needs the gap measured before the move to be 0.2 or less in x and z. For example, a
        // still target 1 unit away is hit on the 11th call, since 0.85^10 is about 0.197.
        float dx = model.getPosition(0) - seeker.getPosition(0);
        float dy = model.getPosition(1) - 6F;
        float dz = model.getPosition(2) - seeker.getPosition(2);
        float distSq = dx * dx + dz * dz;
        seeker.move(0.15F * dx, 0.15F * dy, 0.15F * dz);

        return 0.2F * 0.2F >= distSq;
    }

    static final void addFuel(float amount)
    {
        // Only the bar width is floored at 0; a negative amount can take fuel below 0, which
        // renderScene treats as out of fuel.
        fuel += amount;
        if (fuel > 100F)
        {
            fuel = 100F;
        }

        // Scales fuel to the bar. For example, with screenWidth 240 a full tank gives 110 pixels
        // and fuel 50 gives 55.
        fuelBarWidth = (int)(fuel * (screenWidth - 130) / 100F);

        if (fuelBarWidth < 0)
        {
            fuelBarWidth = 0;
        }
    }

    protected final void onExit()
    {
        // Clears the enemy slots by stage. Stage 1 keeps its planes, stage 2 clears slots 0 to 3,
        // and stages 3 to 6 clear all six. reset builds new enemies for the next stage at loading
        // step 65.
        switch (stageIndex)
        {
            case 1:
                return;

            case 2:
                enemies[0] = null;
                enemies[1] = null;
                enemies[2] = null;
                enemies[3] = null;
                return;

            case 3:
                enemies[0] = null;
                enemies[1] = null;
                enemies[2] = null;
                enemies[3] = null;
                enemies[4] = null;
                enemies[5] = null;
                return;

            case 4:
                enemies[0] = null;
                enemies[1] = null;
                enemies[2] = null;
                enemies[4] = null;
                enemies[3] = null;
                enemies[5] = null;
                return;

            case 5:
                enemies[0] = null;
                enemies[1] = null;
                enemies[2] = null;
                enemies[3] = null;
                enemies[4] = null;
                enemies[5] = null;
                return;

            case 6:
                enemies[0] = null;
                enemies[1] = null;
                enemies[2] = null;
                enemies[3] = null;
                enemies[4] = null;
                enemies[5] = null;
                break;

            default:
                break;
        }
    }
}
