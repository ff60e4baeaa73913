/*
 * Runs the menus, result tallies and closing cinematic around gameplay. The static state byte
 * picks what render draws or sets up each frame. handleKey moves menuIndex, which both the arrow
 * branches and the soft-key switches read, and it writes state. Several cases hand control
 * elsewhere by setting Director.current, and end-of-level results advance LandScene zones and bank
 * coins. After the last stage's total, if totalScore is not above MenuText.thresholds[3], a
 * scripted flight runs. update steps updateClosingFlight, renderScene draws the four models,
 * render shows the shield rating and closing words, and state 5 then resets the whole run.
 */
import javax.microedition.lcdui.Image;

/**
 * Front-end screen management (title, menus, transitions).
 */
public final class GameScreen extends BaseScreen {

    /**
     * totalCoins is the current level's count and reset clears it. bankedCoins adds each level's
     * coins. totalScore is set from the five stage scores after the last stage, and only state 5
     * clears it.
     */
    public static int totalCoins = 0, bankedCoins = 0, totalScore;
    /**
     * Written by reset, handleKey, drawResults and updateClosingFlight; render switches on it once
     * per frame.
     */
    public static byte state = 0;

    /**
     * 1 to 4 are the main-menu rows, 5 and 6 the Options entries and 7 the exit prompt. 8, 9, 10
     * and 15 only route soft keys. 11 matches no key case and is too high for the arrows, so input
     * does nothing during the flight.
     */
    public static byte menuIndex = 1;

    // Per-level scores
    private int stageScore1;
    private int stageScore2;
    private int stageScore3;
    private int stageScore4;
    private int stageScore5;

    // Models for the closing cinematic
    private Model heroModel = null;
    private Model islandModel = null;

    /**
     * Both clouds are moved next to the hero ship and turned in flight step 1.
     */
    private Model cloudModelA = null;
    private Model cloudModelB = null;

    /**
     * x of the results and total boxes. It starts at screenWidth, off the right edge, and slides
     * left.
     */
    private int scrollX;
    /**
     * x of the labels and numbers drawn over those boxes; they only start moving once the box has
     * arrived.
     */
    private int scrollTargetX;

    /**
     * The constructor replaces this with 3/8 of the height.
     */
    private int menuTopY = GameScreen.screenHeight;
    /**
     * While menuIndex is a main-menu row, this equals menuTopY + 20 * (menuIndex - 1).
     */
    private int menuSelectY;

    /**
     * Frame countdown reused by each flight step. The starting 180 gives step 0 its 140 frames,
     * from 180 down to 41.
     */
    private short flightTimer = 180;
    private byte flightStep;
    /**
     * Text id chosen from totalScore. The same number, printed in decimal, names the shield image:
     * 0x3C gives 7s_Shield60.png.
     */
    private byte shieldLevel;

    /**
     * True while Options is open. It sends Up and Down to the toggle branch even if menuIndex were
     * below 5.
     */
    private boolean inOptions;
    /**
     * True only from state 6 until the end of flight step 6. It gates update and the model draws
     * in renderScene.
     */
    private boolean flightPlaying = false;

    /**
     * Slide counter for the results panel. State 15 lowers it toward screenWidth/8 and state 13
     * raises it; once it passes screenWidth, drawResults ends the level.
     */
    private int panelOffset;
    /**
     * Loaded in drawResults after the last stage and drawn in state 11.
     */
    private Image shieldImage;

    public GameScreen() {
        // Every slide starts at screenWidth so the panels enter from the right edge.
        this.scrollX = this.scrollTargetX = this.screenWidth;
        this.done = false;
        // 3/8 of the height as two shifts: 320 gives 80 + 40 = 120.
        this.menuTopY = (this.screenHeight >> 2) + (this.screenHeight >> 3);
        this.menuSelectY = this.menuTopY;
        this.panelOffset = this.screenWidth;
    }

    /**
     * Clears per-level values (coins, score, fuel back to 100) and returns to menu row 1 with
     * state -1. totalScore, bankedCoins and the stage scores survive it.
     */
    public final void reset() {
        this.leftSoftText = 0x21;
        this.rightSoftText = 0x20;
        state = -1;
        menuIndex = 1;
        this.done = false;
        this.pending = false;
        this.inOptions = false;
        totalCoins = 0;
        PlaneBase.score = 0;
        MissileGameScreen.fuel = 100.0f;
        this.scrollX = this.scrollTargetX = this.screenWidth;
        this.menuTopY = (this.screenHeight >> 2) + (this.screenHeight >> 3);
        this.menuSelectY = this.menuTopY;
        this.panelOffset = this.screenWidth;
    }

    protected final void update() {
        // The background color is reapplied every frame while the closing flight runs.
        if (this.flightPlaying) {
            background.setColor(0x185898);
            updateClosingFlight();
        }
    }

    /**
     * Binds graphics3d to the screen Graphics and clears it with background. It then draws the
     * cinematic models, the animated player or the player alone, depending on flightPlaying,
     * flightStep and menuIndex.
     */
    public final void renderScene() {
        try {
            graphics3d.bindTarget(this.graphics);
            graphics3d.clear(background);
            if (this.flightPlaying) {
                // During the flight counter advances by deltaTime and wraps to 0 once past 999.
                MissileGameScreen.player.counter += deltaTime;
                if (MissileGameScreen.player.counter > 999) {
                    MissileGameScreen.player.counter = 0;
                }
                // flightPlaying becomes true only in state 6, after all four models are built, so
                // none is null here.
                this.heroModel.render();
                this.islandModel.render();
                this.cloudModelA.render();
                this.cloudModelB.render();
                MissileGameScreen.player.animate();
            }

            // From flight step 2 on, counter keeps advancing but is never left below 100; it jumps to
            // 400 instead.
            if (this.flightStep >= 2) {
                // While the flight plays from step 2 on, both blocks run: counter gains 2 *
                // deltaTime per frame and the player animates twice.
                MissileGameScreen.player.counter += deltaTime;
                MissileGameScreen.player.animate();
                if (MissileGameScreen.player.counter < 100) {
                    MissileGameScreen.player.counter = 400;
                }
            } else if (menuIndex == 10) {
                // menuIndex 10 draws the player model alone, outside the flight.
                MissileGameScreen.player.render();
            }
        } catch (Exception e) {
            System.out.println("render");
        } finally {
            // In finally, so the target is released even after an exception; a Graphics3D target
            // left bound would make the next bindTarget fail.
            graphics3d.releaseTarget();
        }
    }

    protected final void handleKey(int keyCode) {
        switch (keyCode) {
            case -1:  // Up (game key)
            case 50:  // Up (numeric fallback)
                // Options, or any menuIndex of 5 and above, takes this branch. Values 7 and up are
                // left unchanged, which makes the arrows inert on the exit prompt and later
                // screens.
                if (this.inOptions || menuIndex >= 5) {
                    if (menuIndex < 7) {
                        // Up toggles: 5 goes to 6, and 6 goes to 5 through the decrement.
                        if (menuIndex == 5) {
                            menuIndex = 6;
                        } else {
                            menuIndex--;
                        }
                    }
                } else {
                    // Each main-menu row is 20 px below the previous one, matching the labels in
                    // drawPauseMenu.
                    menuIndex--;
                    this.menuSelectY -= 20;
                    // Wrapping from row 1, menuSelectY first drops 20 and then gains 80. It ends
                    // at menuTopY + 60, the fourth label.
                    if (menuIndex < 1) {
                        menuIndex = 4;
                        this.menuSelectY += 80;
                    }
                }
                return;

            case -2:  // Down (game key)
            case 56:  // Down (numeric fallback)
                if (this.inOptions || menuIndex >= 5) {
                    if (menuIndex < 7) {
                        // Down toggles the same way: 6 goes to 5 and 5 goes to 6.
                        if (menuIndex == 6) {
                            menuIndex = 5;
                        } else {
                            menuIndex++;
                        }
                    }
                } else {
                    menuIndex++;
                    this.menuSelectY += 20;
                    if (menuIndex > 4) {
                        menuIndex = 1;
                        // Wrapping from row 4 sets menuTopY directly instead of subtracting 60.
                        this.menuSelectY = this.menuTopY;
                    }
                }
                return;

            case -21:  // Left soft key
            case -6:   // Left soft key (alt code)
                switch (menuIndex) {
                    case 1:
                        // Row 1 starts a new game through render case 4; row 2 runs the full reset
                        // of case 5.
                        state = 4;
                        break;
                    case 2:
                        state = 5;
                        break;
                    case 3: // Options
                        state = 7;
                        // Entering Options preselects entry 5 and sets inOptions, so Up and
                        // Down use the toggle branch.
                        menuIndex = 5;
                        this.inOptions = true;
                        this.leftSoftText = 0x19;
                        this.rightSoftText = 0x1A;
                        break;
                    case 4:
                        // menuIndex 7 is at least 5 but not below 7, so the arrows are ignored on
                        // the exit prompt. menuSelectY stays on row 4 for the cancel path.
                        menuIndex = 7;
                        state = 8;
                        this.leftSoftText = 0x24;
                        this.rightSoftText = 0x25;
                        break;
                    case 5: // SFX ON
                        // Back to row 3. menuSelectY was not moved when Options opened, so the
                        // highlight and the index still agree.
                        menuIndex = 3;
                        Options.soundOn = true;
                        Assets.audio.start();
                        this.inOptions = false;
                        state = 0;
                        this.leftSoftText = 0x21;
                        this.rightSoftText = 0x20;
                        break;
                    case 6: // Vibrate ON
                        menuIndex = 3;
                        GreatElude.vibrateEnabled = true;
                        GreatElude.vibrate();
                        this.inOptions = false;
                        state = 0;
                        this.leftSoftText = 0x21;
                        this.rightSoftText = 0x20;
                        break;
                    case 7: // Exit
                        Director.app.showEndAd();
                        break;
                    case 8:
                    // Both 8 and 10 go to the full reset in render case 5.
                    case 10:
                        state = 5;
                        break;
                }
                return;

            case -22:  // Right soft key
            case -7:   // Right soft key (alt code)
                switch (menuIndex) {
                    case 1:
                    case 2:
                    case 3:
                        // Rows 1 to 4 go to state 3, which restores the menu layout and hands over
                        // with Director.current 2.
                        state = 3;
                        break;
                    case 4:
                        state = 3;
                        this.inOptions = false;
                        break;
                    case 5: // SFX OFF
                        menuIndex = 3;
                        Options.soundOn = false;
                        Options.stopSound();
                        this.inOptions = false;
                        state = 0;
                        this.leftSoftText = 0x21;
                        this.rightSoftText = 0x20;
                        break;
                    case 6: // Vibrate OFF
                        menuIndex = 3;
                        GreatElude.vibrateEnabled = false;
                        this.inOptions = false;
                        state = 0;
                        this.leftSoftText = 0x21;
                        this.rightSoftText = 0x20;
                        break;
                    case 7: // Cancel exit
                        // Returns to row 4, where menuSelectY was left when the prompt opened.
                        menuIndex = 4;
                        state = 0;
                        this.leftSoftText = 0x21;
                        this.rightSoftText = 0x20;
                        break;
                    case 8:
                        // menuIndex 15 stops drawResults from sliding the box or labels left, so
                        // they draw at once. Meanwhile state 13 moves them right each frame.
                        state = 13;
                        this.panelOffset = this.screenWidth;
                        menuIndex = 15;
                        break;
                    case 9:
                        // A total above MenuText.thresholds[3] skips the closing cinematic and
                        // leaves through Director.current 4. Otherwise state 6 starts the cinematic.
                        if (totalScore > MenuText.thresholds[3]) {
                            reset();
                            this.leftSoftText = 0x20;
                            this.rightSoftText = 0x46;
                            Director.current = 4;
                        } else {
                            state = 6;
                        }
                        break;
                    case 10:
                        // Also starts a new game, but resets first, so reset runs again in render
                        // case 4.
                        reset();
                        MissileGameScreen.weapon = 0;
                        state = 4;
                        break;
                }
                return;
        }
    }

    /**
     * The highlight bar sits 8 px under menuSelectY and the labels are 20 px apart from menuTopY.
     * Indexes by level - 1, so MissileGameScreen.stageIndex must be at least 1.
     */
    private final void drawPauseMenu() {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, this.menuSelectY + 8, this.screenWidth, 2);
        graphics.setColor(0x800000);
        // The box is twice the width of text 0x21, centred, and 20 px tall starting one pixel
        // above menuSelectY.
        graphics.fillRoundRect((this.screenWidth >> 1) - TextDrawer.textWidth(0x21), this.menuSelectY - 1, TextDrawer.textWidth(0x21) << 1, 20, 15, 15);
        TextDrawer.drawText(0x33, (this.screenWidth >> 1) - (TextDrawer.textWidth(0x33) >> 1), this.menuTopY);
        TextDrawer.drawText(0x16, (this.screenWidth >> 1) - (TextDrawer.textWidth(0x16) >> 1), this.menuTopY + 20);
        TextDrawer.drawText(0x1C, (this.screenWidth >> 1) - (TextDrawer.textWidth(0x1C) >> 1), this.menuTopY + 40);
        TextDrawer.drawText(0x22, (this.screenWidth >> 1) - (TextDrawer.textWidth(0x22) >> 1), this.menuTopY + 60);
        // Zone title at 3/32 of the height, centred like the rows.
        TextDrawer.drawText(LandScene.zoneLabelIds[MissileGameScreen.stageIndex - 1], (this.screenWidth >> 1) - (TextDrawer.textWidth(LandScene.zoneLabelIds[MissileGameScreen.stageIndex - 1]) >> 1), 3 * this.screenHeight >> 5);
    }

    public final void handleKeyRelease(int keyCode) {
    }

    public final void onExit() {
    }

    /**
     * Called once per frame. States 3 to 6 do setup work and hand over through Director.current or a
     * new state; the others redraw each frame. State -1 matches no case, so only the two soft-key
     * labels are drawn.
     */
    public final void render() {
        switch (state) {
            case 0:
                this.graphics.setColor(0x4E4E4E);
                drawBackdrop();
                drawHorizon();
                // Once done is set, state 16 draws the menu over the same backdrop.
                if (this.done) {
                    state = 16;
                }
                break;
            case 1:
                clearScreen();
                if (this.done) {
                    this.needsRedraw = true;
                    // State 1 leads to the score slide-in of state 15, with every slide restarted
                    // off the right edge.
                    state = 15;
                    this.panelOffset = this.scrollTargetX = this.scrollX = this.screenWidth;
                }
                break;

            case 2:
                drawGameOver();
                break;

            case 3:
                // prevTime and nowTime get the same instant, so their difference starts at zero
                // when gameplay resumes.
                MissileGameScreen.prevTime = MissileGameScreen.nowTime = System.currentTimeMillis();
                this.scrollTargetX = this.scrollX = this.screenWidth;
                this.menuTopY = (this.screenHeight >> 2) + (this.screenHeight >> 3);
                this.menuSelectY = this.menuTopY;
                this.done = false;
                Director.current = 2;
                break;
            case 4: // New game
                reset();
                MissileGameScreen.weapon = 0;
                MissileGameScreen.resetPending = true;
                MissileGameScreen.bombFlying = false;
                MissileGameScreen.hasBombs = false;
                MissileGameScreen.hasSeekers = false;
                Director.current = 2;
                MissileGameScreen.prevTime = MissileGameScreen.nowTime = System.currentTimeMillis();
                // i takes 95, 125 and 155 (185 fails the < 160 test), so prepareStage runs three
                // times. The third pass uses 10 + screenWidth as slideOffset instead of 155.
                for (int i = 0x5F; i < 0xA0; i += 0x1E) {
                    LandScene.slideOffset = i;
                    if (i == 95 + 60) {
                        LandScene.slideOffset = 10 + this.screenWidth;
                    }
                    ((MissileGameScreen) Director.screens[0x2]).prepareStage();
                }
                // After the passes slideOffset goes back to 5, the value state 5 and drawResults
                // also set.
                LandScene.slideOffset = 0x5;
                break;

            case 5:
                // Undoes a whole run: totals, level, weapon, zone and unlocked zone return to
                // their start values, screen 0 is reset and Director.current becomes 0.
                totalScore = 0;
                reset();
                Director.reset();
                Director.current = 0;
                PlaneBase.level = 0;
                MissileGameScreen.weapon = 0;
                LandScene.zone = 1;
                LandScene.unlockedZone = 1;
                LandScene.slideOffset = 0x5;
                LandScene.sequencing = false;

                Director.screens[0].reset();

                MissileGameScreen.resetPending = false;
                MissileGameScreen.lastStage = 0;
                break;

            case 6: // Cinematic setup (models + camera)
                this.heroModel = new Model("/Terrestrial/7s_HeroShip.m3g", 1);
                this.heroModel.resetAnimation();
                this.islandModel = new Model("/Land/7s_Island3.m3g", 1);
                this.islandModel.resetAnimation();
                this.cloudModelA = new Model("/Land/7s_Cloud1.m3g", 2);
                this.cloudModelA.resetAnimation();
                this.cloudModelB = new Model("/Land/7s_Cloud2.m3g", 2);
                this.cloudModelB.resetAnimation();
                // Only matrix entries 3, 7 and 11 change here. The camera picks them up at the
                // first applyCamera in flight step 0, whose z drift starts from this 0.55.
                CameraRig.setTranslation(0.0f, 7.0f, 0.55f);
                MissileGameScreen.player.resetTransform();
                MissileGameScreen.player.setScale(0.052f, 0.052f, 0.052f);
                MissileGameScreen.player.setPosition(0.0f, 6.0f, 0.0f);
                this.heroModel.setPosition(0.0f, 0.0f, -20.0f);
                this.heroModel.setScale(1.0f, 0.5f, 1.0f);
                this.heroModel.applyTransform();
                this.islandModel.setPosition(1.0f, 0.0f, -10.0f);
                this.islandModel.applyTransform();
                this.cloudModelA.setPosition(-0.5f, 5.0f, -7.0f);
                this.cloudModelB.setPosition(0.5f, 5.0f, -5.0f);
                this.flightPlaying = true;
                // menuIndex 11 silences every key for the flight. State 14 draws text 0x8 until
                // flight step 6 changes state.
                menuIndex = 11;
                state = 14;
                this.leftSoftText = 0x45;
                this.rightSoftText = 0x45;
                break;
            case 7:
                drawOptions();
                break;

            case 8:
                drawExitPrompt();
                break;

            case 9:
                // State 9 waits for done, then state 10 draws the total every frame.
                clearScreen();
                if (this.done) {
                    state = 10;
                }
                break;
            case 10:
                clearScreen();
                this.needsRedraw = true;
                drawTotal();
                break;
            case 11: // Shield icon display
                TextDrawer.drawLines(0x36, 0x37, this.shieldLevel, 0x14, 0xD);
                graphics.drawImage(this.shieldImage, (this.screenWidth >> 1) - 12, (0x14 * this.screenHeight >> 5) + 6, 0);
                break;
            case 12: // Closing words
                TextDrawer.drawText(0x39, 0x10, this.screenHeight - 0x3C);
                TextDrawer.drawWrapped(0x3A, 0x18, this.screenHeight - 0x28);
                break;
            case 13:
                clearScreen();
                // The results panel is drawn only once done is set, but the three offsets advance
                // 20 per frame regardless. This pushes panelOffset past screenWidth and triggers
                // the level-end branch in drawResults.
                if (this.done) {
                    drawResults();
                }
                this.scrollX += 0x14;
                this.scrollTargetX += 0x14;
                this.panelOffset += 0x14;
                break;

            case 14:
                TextDrawer.drawWrapped(0x8, 0x32, 0xA);
                break;

            case 15: // Score results
                clearScreen();
                this.needsRedraw = true;
                drawResults();
                // Stops lowering once below screenWidth/8. On a 240-wide screen it goes 240, 230
                // and so on, and rests at 20.
                if (this.panelOffset >= (this.screenWidth >> 3)) {
                    this.panelOffset -= 10;
                }
                break;

            case 16:
                this.graphics.setColor(0x4E4E4E);
                drawBackdrop();
                drawHorizon();
                drawPauseMenu();
                break;
        }

        // The soft-key labels are drawn after every case, 1/16 of the height above the bottom,
        // with the right one right-aligned.
        TextDrawer.drawText((int) this.leftSoftText, 0, this.screenHeight - (this.screenHeight >> 4));
        TextDrawer.drawText((int) this.rightSoftText, this.screenWidth - TextDrawer.textWidth(this.rightSoftText), this.screenHeight - (this.screenHeight >> 4));
    }

    /**
     * Draws the four result rows and slides them in. Once panelOffset passes screenWidth it ends
     * the level: below stage 5 it banks coins and moves to the next zone through Director.current
     * 1, and after the last stage it totals the run and picks the shield.
     */
    private final void drawResults() {
        TextDrawer.drawText(0x6, (this.screenWidth >> 1) - (TextDrawer.textWidth(0x6) >> 1), 3 * this.screenHeight >> 5);

        graphics.setColor(0x800000);
        // Rows sit at 9, 14, 19 and 24 thirty-seconds of the height. Each is h/32 + 13 tall and
        // starts screenWidth/32 left of scrollX.
        graphics.fillRoundRect(this.scrollX - (this.screenWidth >> 5), (9 * this.screenHeight >> 5), this.screenWidth, (this.screenHeight >> 5) + 13, 0x14, 0x14);
        graphics.fillRoundRect(this.scrollX - (this.screenWidth >> 5), (14 * this.screenHeight >> 5), this.screenWidth, (this.screenHeight >> 5) + 13, 0x14, 0x14);
        graphics.fillRoundRect(this.scrollX - (this.screenWidth >> 5), (19 * this.screenHeight >> 5), this.screenWidth, (this.screenHeight >> 5) + 13, 0x14, 0x14);
        graphics.fillRoundRect(this.scrollX - (this.screenWidth >> 5), (24 * this.screenHeight >> 5), this.screenWidth, (this.screenHeight >> 5) + 13, 0x14, 0x14);

        graphics.setColor(0xFFFFFF);
        graphics.drawRoundRect(this.scrollX - (this.screenWidth >> 5), (9 * this.screenHeight >> 5), this.screenWidth, (this.screenHeight >> 5) + 13, 0x14, 0x14);
        graphics.drawRoundRect(this.scrollX - (this.screenWidth >> 5), (14 * this.screenHeight >> 5), this.screenWidth, (this.screenHeight >> 5) + 13, 0x14, 0x14);
        graphics.drawRoundRect(this.scrollX - (this.screenWidth >> 5), (19 * this.screenHeight >> 5), this.screenWidth, (this.screenHeight >> 5) + 13, 0x14, 0x14);
        graphics.drawRoundRect(this.scrollX - (this.screenWidth >> 5), (24 * this.screenHeight >> 5), this.screenWidth, (this.screenHeight >> 5) + 13, 0x14, 0x14);

        // The box slides while panelOffset is above screenWidth/8. On a 240-wide screen in state
        // 15 it moves 10 per call from 240, and on the 22nd call panelOffset is 30, so the box
        // stops at scrollX 30 and the labels appear.
        if ((this.panelOffset > (this.screenWidth >> 3)) && menuIndex != 15) {
            if (menuIndex != 15) {
                this.scrollX -= 10;
            }
        } else {
            TextDrawer.drawText(0x2D, this.scrollTargetX, (9 * this.screenHeight >> 5) + 6);
            TextDrawer.drawNumber(MissileGameScreen.kills, this.scrollTargetX + (this.screenWidth >> 1) + (this.screenWidth >> 2) + 6, (9 * this.screenHeight >> 5) + 6);
            TextDrawer.drawText(0x2E, this.scrollTargetX, (14 * this.screenHeight >> 5) + 6);
            TextDrawer.drawNumber(totalCoins, this.scrollTargetX + (this.screenWidth >> 1) + (this.screenWidth >> 2) + 6, (14 * this.screenHeight >> 5) + 6);
            TextDrawer.drawText(0x2F, this.scrollTargetX, (19 * this.screenHeight >> 5) + 6);
            TextDrawer.drawNumber(PlaneBase.score, this.scrollTargetX + (this.screenWidth >> 1) + (this.screenWidth >> 2) + 6, (19 * this.screenHeight >> 5) + 6);
            TextDrawer.drawText(0x30, this.scrollTargetX, (24 * this.screenHeight >> 5) + 6);
            // The total row is score plus 100 per coin: 1200 points and 5 coins show 1700.
            TextDrawer.drawNumber((PlaneBase.score + (100 * totalCoins)), this.scrollTargetX + (this.screenWidth >> 1) + (this.screenWidth >> 2) + 6, (24 * this.screenHeight >> 5) + 6);

            this.needsRedraw = true;
            // Labels chase the box to within 8 px. From 240 they drop by 10 while above scrollX +
            // 8, so with scrollX at 30 they stop at 30.
            if (this.scrollTargetX > (this.scrollX + 8) && menuIndex != 15) {
                this.scrollTargetX -= 10;
                this.needsRedraw = true;
            }
        }

        // Once the labels have reached screenWidth/8 + 3, the frame stops requesting redraws.
        if (this.scrollTargetX <= ((this.screenWidth >> 3) + 3)) {
            this.needsRedraw = false;
        }

        if (this.panelOffset > this.screenWidth) {
            if (MissileGameScreen.stageIndex < 5) {
                state = -1;
                // Scores for stages 1 to 4 are kept per stage; a stageIndex below 1 stores none.
                if (MissileGameScreen.stageIndex == 0x1) {
                    this.stageScore1 = PlaneBase.score;
                } else if (MissileGameScreen.stageIndex == 0x2) {
                    this.stageScore2 = PlaneBase.score;
                } else if (MissileGameScreen.stageIndex == 0x3) {
                    this.stageScore3 = PlaneBase.score;
                } else if (MissileGameScreen.stageIndex == 0x4) {
                    this.stageScore4 = PlaneBase.score;
                }

                // bankedCoins keeps the running sum, because totalCoins is cleared by reset
                // right after.
                bankedCoins += totalCoins;
                LandScene.launching = false;
                LandScene.zone++;
                // The next zone becomes both the last stage and the unlocked zone.
                MissileGameScreen.lastStage = LandScene.zone;
                LandScene.unlockedZone = LandScene.zone;
                LandScene.slideOffset = 0x5;
                LandScene.sequencing = false;

                // reset clears totalCoins after it was banked and sets state back to -1.
                reset();

                // The player's animation and counter return to zero before screen 1 takes over and
                // is reset too.
                MissileGameScreen.player.root.animate(0);
                MissileGameScreen.player.counter = 0;
                this.panelOffset = this.scrollTargetX = this.scrollX = this.screenWidth;
                Director.current = 1;
                Director.screens[0x1].reset();
            } else {
                this.stageScore5 = PlaneBase.score;
                // No code here clears the stage scores, not even reset or state 5, so each new run
                // overwrites them stage by stage.
                totalScore = this.stageScore1 + this.stageScore2 + this.stageScore3 + this.stageScore4 + this.stageScore5;
                bankedCoins += totalCoins;

                // The bands are exclusive: 30000 gives 0x3D, 30001 gives 0x3C, and 20000 or less
                // gives 0x3F.
                if (totalScore > 35000) {
                    this.shieldLevel = 0x3B;
                } else if (totalScore > 30000) {
                    this.shieldLevel = 0x3C;
                } else if (totalScore > 25000) {
                    this.shieldLevel = 0x3D;
                } else if (totalScore > 20000) {
                    this.shieldLevel = 0x3E;
                } else {
                    this.shieldLevel = 0x3F;
                }
                try {
                    // A failed load is only printed, leaving shieldImage as it was.
                    this.shieldImage = Image.createImage("/Images/7s_Shield" + this.shieldLevel + ".png");
                } catch (Exception ex) {
                    System.out.println("error" + ex);
                }
                state = 9;
                // menuIndex 9 routes the right soft key to the cinematic-or-exit choice.
                menuIndex = 0x9;
                this.inOptions = false;
                this.pending = false;
                this.done = false;
                // On a 320-high screen these come to 60 and 290.
                contentTop = (3 * (this.screenHeight >> 4));
                contentBottom = this.screenHeight - (this.screenHeight >> 4) - (this.screenHeight >> 5);
                this.panelOffset = this.scrollTargetX = this.scrollX = this.screenWidth;
                this.leftSoftText = 0x45;
                this.rightSoftText = 0x20;
            }
        }
    }

    /**
     * The total box slides left 20 per frame to 3/16 of the width (45 on a 240-wide screen), then
     * the labels follow. Redraw requests stop within 5 px of that.
     */
    private final void drawTotal() {
        TextDrawer.drawText(0x4D, (this.screenWidth >> 1) - (TextDrawer.textWidth(0x4D) >> 1), this.screenHeight >> 4);

        graphics.setColor(0x800000);
        graphics.fillRoundRect(this.scrollX - (this.screenWidth >> 5), (11 * this.screenHeight >> 5), this.screenWidth, (this.screenHeight >> 5) + 13, 0x14, 0x14);

        graphics.setColor(0xFFFFFF);
        graphics.drawRoundRect(this.scrollX - (this.screenWidth >> 5), (11 * this.screenHeight >> 5), this.screenWidth, (this.screenHeight >> 5) + 13, 0x14, 0x14);

        this.needsRedraw = true;

        // The box slides 20 per frame until scrollX is at most 3/16 of the width. On a 240-wide
        // screen it goes 240, 220 and so on to 40 in ten frames, and only then is the text drawn.
        if (this.scrollX <= ((this.screenWidth >> 3) + (this.screenWidth >> 4))) {
            TextDrawer.drawWrapped(0x34, 0xA, (0x10 * this.screenHeight >> 5) + 6);
            TextDrawer.drawNumber(totalScore, this.scrollTargetX + (this.screenWidth >> 1) + (this.screenWidth >> 2) + 6, (11 * this.screenHeight >> 5) + 6);
            TextDrawer.drawText(0x30, this.scrollTargetX, (11 * this.screenHeight >> 5) + 6);

            // The labels then follow in 20 px steps from 240 and also stop at 40.
            if (this.scrollTargetX > (this.screenWidth >> 3) + (this.screenWidth >> 4)) {
                this.scrollTargetX -= 20;
            }
        } else {
            this.scrollX -= 20;
        }

        if (this.scrollTargetX <= ((this.screenWidth >> 3) + (this.screenWidth >> 4)) + 5) {
            this.needsRedraw = false;
        }
    }

    private final void drawGameOver() {
        this.graphics.setColor(0x4E4E4E);
        drawBackdrop();
        drawHorizon();
        TextDrawer.drawText(0x5, (this.screenWidth >> 1) - (TextDrawer.textWidth(0x5) >> 1), 3 * this.screenHeight >> 5);
    }

    private final void drawExitPrompt() {
        clearScreen();
        // Text wider than the screen is wrapped from x 20 instead of being centred.
        if (TextDrawer.textWidth(0x41) > this.screenWidth) {
            TextDrawer.drawWrapped(0x41, 0x14, this.screenHeight >> 1);
        } else {
            TextDrawer.drawText(0x41, (this.screenWidth >> 1) - (TextDrawer.textWidth(0x41) >> 1), this.screenHeight >> 1);
        }
        // Indexes by stageIndex - 1, so stageIndex must be at least 1, as in drawPauseMenu.
        TextDrawer.drawText(LandScene.zoneLabelIds[MissileGameScreen.stageIndex - 1], (this.screenWidth >> 1) - (TextDrawer.textWidth(LandScene.zoneLabelIds[MissileGameScreen.stageIndex - 1]) >> 1), 3 * this.screenHeight >> 5);
    }

    private final void drawOptions() {
        clearScreen();
        graphics.setColor(0x999999);
        // Entry 5's box sits at h/2 - 30 with its bar at h/2 - 19; entry 6's box sits at h/2 with
        // its bar at h/2 + 10. Both boxes use the width of text 0x17, so they match.
        if (menuIndex == 5) {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, (this.screenHeight >> 1) - 19, this.screenWidth, 2);
            graphics.setColor(0x800000);
            graphics.fillRoundRect((this.screenWidth >> 1) - TextDrawer.textWidth(0x17), (this.screenHeight >> 1) - 30, TextDrawer.textWidth(0x17) << 1, 20, 15, 15);
        } else if (menuIndex == 6) {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, (this.screenHeight >> 1) + 10, this.screenWidth, 2);
            graphics.setColor(0x800000);
            graphics.fillRoundRect((this.screenWidth >> 1) - TextDrawer.textWidth(0x17), this.screenHeight >> 1, TextDrawer.textWidth(0x17) << 1, 20, 0xF, 0xF);
        }

        graphics.setColor(0xFFFFFF);
        TextDrawer.drawText(0x17, (this.screenWidth >> 1) - (TextDrawer.textWidth(0x17) >> 1), (this.screenHeight >> 1) - 30);
        TextDrawer.drawText(0x18, (this.screenWidth >> 1) - (TextDrawer.textWidth(0x18) >> 1), this.screenHeight >> 1);
        TextDrawer.drawText(LandScene.zoneLabelIds[MissileGameScreen.stageIndex - 1], (this.screenWidth >> 1) - (TextDrawer.textWidth(LandScene.zoneLabelIds[MissileGameScreen.stageIndex - 1]) >> 1), 3 * this.screenHeight >> 5);
    }

    private final void clearScreen() {
        graphics.setColor(0x4E4E4E);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(0x4E4E4E);
        drawBackdrop();
        drawHorizon();
    }

    /**
     * Scripted closing flight, advanced one step per update while flightPlaying. Step 0 sways the
     * player for 140 frames, step 1 frames the camera once and step 2 descends. Steps 3 to 6 then
     * run for 21, 60, 50 and 350 frames, after which everything returns to state 5.
     */
    private final void updateClosingFlight() {
        switch (this.flightStep) {
            case 0:
                // Three sway phases: timer 180 to 140 (41 frames), 139 to 70 (70 frames) and 69 to
                // 41 (29 frames). Each phase reverses the player's sideways strafe and roll.
                if (this.flightTimer >= 140) {
                    this.flightTimer--;
                    MissileGameScreen.player.strafe(0.2f, 0.0f, -0.5f);
                    MissileGameScreen.player.rotate(1.0f, 0.0f, 0.0f, 1.0f);
                    // Each of those 140 frames moves the camera 0.02 along -z, so from 0.55 it
                    // ends at -2.25.
                    CameraRig.addMatrixElement(11, -0.02f);
                    CameraRig.applyCamera();
                } else if (this.flightTimer >= 70) {
                    this.flightTimer--;
                    MissileGameScreen.player.strafe(-0.2f, 0.0f, -0.5f);
                    MissileGameScreen.player.rotate(-1.0f, 0.0f, 0.0f, 1.0f);
                    CameraRig.addMatrixElement(11, -0.02f);
                    CameraRig.applyCamera();
                } else if (this.flightTimer > 40) {
                    this.flightTimer--;
                    MissileGameScreen.player.strafe(0.2f, 0.0f, -0.5f);
                    MissileGameScreen.player.rotate(1.0f, 0.0f, 0.0f, 1.0f);
                    CameraRig.addMatrixElement(11, -0.02f);
                    CameraRig.applyCamera();
                } else {
                    // Steps 1 and 2 never touch flightTimer, so this 20 is the budget step 3
                    // consumes.
                    this.flightStep = 1;
                    // resetMatrix reads the transform applyCamera just set, so it keeps the
                    // drifted position and only clears the rotation.
                    CameraRig.resetMatrix();
                    this.flightTimer = 0x14;
                    this.cloudModelB.resetTransform();
                    this.cloudModelA.resetTransform();
                }
                break;

            case 1: // Camera framing
                this.cloudModelA.setPosition(-1.0f, this.heroModel.getPosition(1) + 2.5f, this.heroModel.getPosition(2) + 8.0f);
                this.cloudModelB.setPosition(-1.5f, this.heroModel.getPosition(1) + 3.5f, this.heroModel.getPosition(2) + 4.0f);
                this.cloudModelA.setScale(1.5f, 1.5f, 1.5f);
                this.cloudModelB.setScale(1.5f, 1.5f, 1.5f);
                this.cloudModelA.rotate(-300.0f, 1.0f, 0.0f, 0.0f);
                this.cloudModelB.rotate(-300.0f, 1.0f, 0.0f, 0.0f);
                MissileGameScreen.player.setScale(0.07f, 0.07f, 0.07f);
                MissileGameScreen.player.setPosition(0.0f, MissileGameScreen.player.getPosition(1), MissileGameScreen.player.getPosition(2));

                // With the rotation reset, -1 at entries 0 and 10 and zeros at 2 and 8 turn the
                // camera 180 degrees about y. Entries 3, 7 and 11 then place it at the hero
                // position plus (2.5, 1.2, -0.5).
                CameraRig.setMatrixElement(0, -1.0f);
                CameraRig.setMatrixElement(2, 0.0f);
                CameraRig.setMatrixElement(8, -0.0f);
                CameraRig.setMatrixElement(10, -1.0f);
                CameraRig.setMatrixElement(3, this.heroModel.getPosition(0) + 2.5f);
                CameraRig.setMatrixElement(7, this.heroModel.getPosition(1) + 1.2f);
                CameraRig.setMatrixElement(11, this.heroModel.getPosition(2) - 0.5f);
                CameraRig.applyCamera();

                // A further -15 degrees about the camera's own y axis, sent to the renderer at
                // once.
                CameraRig.rotate(-15.0f, 0.0f, 1.0f, 0.0f);
                MissileGameScreen.player.rotate(-20.0f, 1.0f, 0.0f, 0.0f);
                this.flightStep = 2;
                break;

            case 2:
                // No frame cap: step 3 begins only once the player's y is at most 1.0.
                if (MissileGameScreen.player.getPosition(1) > 1.0f) {
                    MissileGameScreen.player.strafe(0.0f, 0.0f, -1.0f);
                } else {
                    this.flightStep = 3;
                }
                break;

            case 3:
                // Uses >= so it runs for timer 20 down to 0, 21 frames, leaving flightTimer at -1
                // before step 4 reloads it.
                if (this.flightTimer >= 0) {
                    MissileGameScreen.player.rotate(1.0f, 1.0f, 0.0f, 0.0f);
                    MissileGameScreen.player.strafe(0.0f, -0.4f, -0.3f);
                    // 21 frames at 0.5 degrees turn the camera 10.5 degrees about its -y axis.
                    CameraRig.rotate(0.5f, 0.0f, -1.0f, 0.0f);
                    this.flightTimer--;
                } else {
                    this.flightStep = 4;
                    this.flightTimer = 0x3C;
                }
                break;
            case 4:
                // Timer 60 down to 1 gives 60 frames and 42 more degrees about -y. The call that
                // sees 0 only reloads 50.
                if (this.flightTimer > 0) {
                    MissileGameScreen.player.strafe(0.0f, 0.0f, -0.4f);
                    CameraRig.rotate(0.7f, 0.0f, -1.0f, 0.0f);
                    this.flightTimer--;
                } else {
                    this.flightTimer = 0x32;
                    this.flightStep = 5;
                }
                break;
            case 5: // Orbit camera
                if (this.flightTimer > 0) {
                    // 50 frames of 1 degree about +y, each followed by a 0.05 step along the
                    // camera's new local x, make 50 degrees and 2.5 units in total.
                    CameraRig.rotate(1.0f, 0.0f, 1.0f, 0.0f);
                    CameraRig.translate(0.05f, 0.0f, 0.0f);
                    this.flightTimer--;
                } else {
                    this.flightStep = 6;
                    this.flightTimer = 0x15E;
                }
                break;
            case 6: // Shield display while the camera drifts
                if (this.flightTimer > 0) {
                    state = 11;
                    // Over the 350 frames the local drift adds up to 1.75 in y and 7.0 in z.
                    CameraRig.translate(0.0f, 0.005f, 0.02f);
                    // Of the 350 frames, timer 350..126 (225 frames) shows the shield icon in
                    // state 11 and the last 125 show the closing words in state 12.
                    if (this.flightTimer > 0x7D) {
                        state = 11;
                    } else {
                        state = 12;
                    }
                    this.flightTimer--;
                } else {
                    // State 5 resets the whole game. flightTimer goes back to 180 so a later flight
                    // starts step 0 with the full sway.
                    state = 5;
                    this.flightTimer = 0xB4;
                    this.flightStep = 0;
                    this.flightPlaying = false;
                }
                break;
        }
    }
}
