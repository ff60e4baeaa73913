/*
 * Runs the main menu. While browsing, left and right keys step menuState through 0 to 5, shown as
 * a label in a bar with animated arrows. The select key stops browsing and sets active, and render
 * then draws the chosen page: 0 switches to the zone screen, 1 holds the sound and vibration
 * toggles, 2 has three help pages moved with up and down, 3 is wrapped text, 4 is the score table
 * and 5 is an exit prompt. Keys -7 and -22 return to the title and to browsing. The constructor
 * creates the player model that is shared through MissileGameScreen.player and sets the camera,
 * and reset repeats that setup on return; renderScene draws the spinning model only while no page
 * is open.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Main menu with title, option toggles and text pages
public final class MenuScreen extends BaseScreen {
    /**
     * Loaded only in the constructor and cleared in onExit; render draws it on every call.
     */
    private static Image titleImage;
    /**
     * Public because LandScene also draws the bar through drawArrows.
     */
    public static Image arrowImage = null;

    // menu prompt string ids
    private static final int[] menuLabelIds = {27, 28, 29, 30, 31, 34, 33, 53};

    /**
     * Indexes menuLabelIds in drawArrows. Browsing keeps it in 0..5, while LandScene sets 6 or 7
     * and render sets 6, so a value above 7 would run past the array.
     */
    public static byte menuState = 0;
    /**
     * Refers to the same object as MissileGameScreen.player, so transforms set through either name
     * act on one model.
     */
    private Model sonicNode;
    /**
     * X positions of the highlight box for the sound row and the vibration row; each box starts 4
     * pixels left of its value.
     */
    private int soundX, vibrateX;
    /**
     * A countdown from 14 to 0 that picks the chevron position in drawArrows.
     */
    public static int arrowFrame = 1;
    /**
     * False selects the sound row and true the vibration row, on the options page.
     */
    private boolean secondRow;
    private boolean showTitle = true;
    private boolean browsing = true;
    /**
     * Help page index, kept in 0..2 by the up and down keys.
     */
    private byte helpPage = 0;

    public MenuScreen() {
        // The player model is created here, so this screen has to be built before LandScene or the
        // game screen read MissileGameScreen.player.
        MissileGameScreen.player = new Model("/Planes/7s_Sonic.m3g", 0);
        sonicNode = MissileGameScreen.player;

        sonicNode.setScale(0.05f, 0.05f, 0.05f);
        sonicNode.setPosition(0.0f, 5.6f, 0.0f);

        CameraRig.setPerspective(57, 0.1f, 60);
        CameraRig.setTranslation(0, 6.0f, 0.9f);
        CameraRig.setMatrixElement(5, 0.967f);
        CameraRig.setMatrixElement(6, 0.257f);
        CameraRig.setMatrixElement(9, -0.257f);
        CameraRig.setMatrixElement(10, 0.967f);
        CameraRig.applyCamera();

        // The background colour is set before the image loads, so it stays set if an image fails;
        // the catch only prints the failure.
        try {
            background.setColor(0x185898);
            titleImage = Image.createImage("/Images/7s_Title.png");
            arrowImage = Image.createImage("/Images/7s_Arrows.png");
        } catch (Exception e) {System.out.println("menuScr...." + e);}

        // Id 69 is used for both soft labels in title mode, and the back key restores it.
        leftLabel = 69;
        rightLabel = 69;
        // With a height of 320 these give 66 and 296; the back key sets the same values again.
        topEdge = (screenHeight >> 3) + 26;
        bottomEdge = screenHeight - 24;

        // When sound is off, soundX puts the highlight under the right-hand label; when it is on,
        // where label 25 is drawn, left of centre, as the Left handler puts it.
        if (!Options.soundOn)
            soundX = (screenWidth >> 1) + (screenWidth >> 4);
        else
            soundX = (screenWidth >> 1) - (screenWidth >> 4) - TextDrawer.textWidth(25);

        // Vibration starts highlighted on the right-hand label; for example, a width of 240 gives
        // 120 + 15 = 135.
        vibrateX = (screenWidth >> 1) + (screenWidth >> 4);
        MissileGameScreen.player.applyTransform();
    }

    public final void reset() {
        // Back from the game: the title, browsing again from entry 0 (Play left menuState at 6).
        handleKey(-7);
        menuState = 0;
        MissileGameScreen.player.resetTransform();
        sonicNode.setScale(0.05f, 0.05f, 0.05f);
        sonicNode.setPosition(0.0f, 5.6f, 0.0f);
        // The matrix is reset before the same values as in the constructor are set again, since
        // LandScene's setupCamera changes the camera in between.
        CameraRig.resetMatrix();
        CameraRig.setPerspective(57, 0.1f, 60);
        CameraRig.setTranslation(0, 6.0f, 0.9f);
        CameraRig.setMatrixElement(5, 0.967f);
        CameraRig.setMatrixElement(6, 0.257f);
        CameraRig.setMatrixElement(9, -0.257f);
        CameraRig.setMatrixElement(10, 0.967f);
        CameraRig.applyCamera();

        leftLabel = 69;
        rightLabel = 69;

        if (!Options.soundOn) {
            soundX = (screenWidth >> 1) + (screenWidth >> 4);
        } else {
            // Audio is restarted on return whenever sound is on, along with moving the highlight
            // to the left label.
            soundX = (screenWidth >> 1) - (screenWidth >> 4) - TextDrawer.textWidth(25);
            Assets.audio.start();
        }
        MissileGameScreen.player.applyTransform();
    }

    public void update() {
        // Spins the model 1 degree per update about y, the opposite way to LandScene's terrain.
        sonicNode.rotate(-1.0f, 0.0f, 1.0f, 0.0f);
    }

    public final void renderScene() {
        try {
            graphics3d.bindTarget(graphics);
            graphics3d.clear(background);

            // While a page is open the model is skipped; the return still runs the finally block,
            // so the target is released.
            if (active) return;

            MissileGameScreen.player.render();
        } catch (Exception e) { e.printStackTrace(); System.out.println("menu screen" + e); }
        finally { graphics3d.releaseTarget(); }
    }

    public final void render() {
        if (active) {
            // Play is acted on in the first render after select. LandScene is created once and
            // reused, reset to zone 1, and made current; menuState 6 gives the zone bar its label.
            if (menuState == 0) {
                // load zone select
                if (Director.screens[1] == null)
                    Director.screens[1] = new LandScene();
                LandScene.zone = 1;
                Director.screens[1].reset();
                Director.current = 1;
                rightLabel = 69;
                menuState = 6;
                System.gc();
            }
            else if (menuState == 1) {
                // option toggle rows
                TextDrawer.drawText(23, (screenWidth >> 1)
                              - (TextDrawer.textWidth(23) >> 1), (screenHeight >> 1) - 20);
                TextDrawer.drawText(24, (screenWidth >> 1)
                              - (TextDrawer.textWidth(24) >> 1), (screenHeight >> 1) + 20);

                // The highlight box is the width of label 26 plus 4 pixels and 15 high, at
                // mid-height for the sound row or 41 pixels lower for the vibration row.
                if (!secondRow) {
                    graphics.setColor(0x800000);
                    graphics.fillRoundRect(soundX - 4, screenHeight >> 1,
                                            TextDrawer.textWidth(26) + 4, 15, 5, 5);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawRoundRect(soundX - 4, screenHeight >> 1,
                                            TextDrawer.textWidth(26) + 4, 15, 5, 5);

                    // Label 25 ends 1/16 of the width left of centre, and label 26 starts 1/16
                    // right of it. These are the same offsets the left and right keys give soundX
                    // and vibrateX, so the box sits under the chosen label.
                    TextDrawer.drawText(25, (screenWidth >> 1)
                                  - TextDrawer.textWidth(25) - (screenWidth >> 4), screenHeight >> 1);
                    TextDrawer.drawText(26, (screenWidth >> 1)
                                  + (screenWidth >> 4), screenHeight >> 1);
                } else {
                    graphics.setColor(0x800000);
                    graphics.fillRoundRect(vibrateX - 4,
                                            (screenHeight >> 1) + 41,
                                            TextDrawer.textWidth(26) + 4, 15, 5, 5);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawRoundRect(vibrateX - 4,
                                            (screenHeight >> 1) + 41,
                                            TextDrawer.textWidth(26) + 4, 15, 5, 5);

                    TextDrawer.drawText(25, (screenWidth >> 1)
                                  - TextDrawer.textWidth(25) - (screenWidth >> 4),
                                  (screenHeight >> 1) + 40);
                    TextDrawer.drawText(26, (screenWidth >> 1)
                                  + (screenWidth >> 4), (screenHeight >> 1) + 40);
                }

                // Label 35 is placed with its x at 5 pixels from the right edge.
                TextDrawer.drawText(35, screenWidth - 5, screenHeight - 20);
            }
            else if (menuState == 2) {
                // paged text
                switch (helpPage) {
                    // Page 0 is the first page, so only a triangle pointing at the next page is
                    // drawn here.
                    case 0:
                        TextDrawer.drawWrapped(39, screenWidth >> 3, screenHeight >> 2);
                        graphics.setColor(0xFFFFFF);
                        graphics.fillTriangle((screenWidth >> 1) - 5, screenHeight - 3,
                                                (screenWidth >> 1) + 5, screenHeight - 3,
                                                screenWidth >> 1, screenHeight - 12);
                        break;
                    case 1:
                        TextDrawer.drawWrapped(15, screenWidth >> 3, screenHeight >> 2);
                        // Five lines follow the wrapped text, 13 pixels apart and starting 62
                        // below the quarter-height line.
                        TextDrawer.drawText(63, screenWidth >> 3, (screenHeight >> 2) + 62);
                        TextDrawer.drawText(62, screenWidth >> 3, (screenHeight >> 2) + 75);
                        TextDrawer.drawText(61, screenWidth >> 3, (screenHeight >> 2) + 88);
                        TextDrawer.drawText(60, screenWidth >> 3, (screenHeight >> 2) + 101);
                        TextDrawer.drawText(59, screenWidth >> 3, (screenHeight >> 2) + 114);
                        break;
                    case 2:
                        TextDrawer.drawText(10, screenWidth >> 4, (screenHeight >> 2) + 10);
                        TextDrawer.drawText(71, screenWidth >> 4, (screenHeight >> 2) + 30);
                        TextDrawer.drawText(72, screenWidth >> 4, (screenHeight >> 2) + 45);
                        TextDrawer.drawText(73, screenWidth >> 4, (screenHeight >> 2) + 60);
                        TextDrawer.drawText(74, screenWidth >> 4, (screenHeight >> 2) + 75);
                        TextDrawer.drawText(75, screenWidth >> 4, (screenHeight >> 2) + 90);
                        TextDrawer.drawText(76, screenWidth >> 4, (screenHeight >> 2) + 105);
                        break;
                }
            }
            else if (menuState == 3) {
                TextDrawer.drawWrapped(40, screenWidth >> 3, screenHeight >> 2);
            }
            else if (menuState == 4) {
                drawHighScores();
            }
            else if (menuState == 5) {
                // Text wider than the screen is wrapped from x 20; otherwise it is centred on one
                // line.
                if (TextDrawer.textWidth(65) > screenWidth)
                    TextDrawer.drawWrapped(65, 20, screenHeight >> 1);
                else
                    TextDrawer.drawText(65, (screenWidth >> 1)
                                  - (TextDrawer.textWidth(65) >> 1), screenHeight >> 1);
                // The exit page shows labels 36 and 37; the -6 or -21 key acts on this page by
                // calling showEndAd.
                leftLabel = 36;
                rightLabel = 37;
            }
        }

        graphics.setColor(0x4E4E4E);
        drawBackdrop();

        // page scroll indicators
        if (menuState == 2 && active) {
            graphics.setColor(0xE9E9E9);
            switch (helpPage) {
                case 0:
                    graphics.fillTriangle((screenWidth >> 1) - 5, screenHeight - 12,
                                            (screenWidth >> 1) + 5, screenHeight - 12,
                                            screenWidth >> 1, screenHeight - 3);
                    break;
                case 1:
                    graphics.fillTriangle((screenWidth >> 1) - 5, screenHeight - 14,
                                            (screenWidth >> 1) + 5, screenHeight - 14,
                                            screenWidth >> 1, screenHeight - 23);
                    graphics.fillTriangle((screenWidth >> 1) - 5, screenHeight - 12,
                                            (screenWidth >> 1) + 5, screenHeight - 12,
                                            screenWidth >> 1, screenHeight - 3);
                    break;
                case 2:
                    graphics.fillTriangle((screenWidth >> 1) - 5, screenHeight - 14,
                                            (screenWidth >> 1) + 5, screenHeight - 14,
                                            screenWidth >> 1, screenHeight - 23);
                    break;
            }
        }

        // The title view shows the menu bar, and open pages show the soft keys instead.
        if (!showTitle)
            drawSoftKeys();
        else
            drawArrows();

        // Draws two 72x26 strips of the title image side by side. The first is placed the image's
        // width left of centre and the second 1/32 of the width right of it; for example, a width
        // of 240 and an image width of 72 give x 48 and 127.
        graphics.drawRegion(titleImage, 0, 0, 72, 26, 0,
                             (screenWidth >> 1) - titleImage.getWidth(),
                             screenHeight >> 4, Graphics.TOP | Graphics.LEFT);
        graphics.drawRegion(titleImage, 0, 27, 72, 26, 0,
                             (screenWidth >> 1) + (screenWidth >> 5),
                             screenHeight >> 4, Graphics.TOP | Graphics.LEFT);

        if (active) {
            TextDrawer.drawText(leftLabel, 0, screenHeight - 14);
            TextDrawer.drawText(rightLabel, screenWidth - TextDrawer.textWidth(rightLabel),
                                 screenHeight - 14);
        }
    }

    /**
     * Static so that LandScene can draw it too. The label comes from menuState at call time, and
     * each call also moves the chevron animation by one step.
     */
    public static void drawArrows() {
        // nav arrows with animated chevrons
        graphics.setColor(0x800000);
        // The bar is half the screen wide and starts 16 pixels above the bottom, so 14 of its 30
        // pixels of height fall below the screen.
        graphics.fillRoundRect((screenWidth >> 1) - (screenWidth >> 2),
                                screenHeight - 16, screenWidth >> 1, 30, 35, 35);
        graphics.setColor(0xFFFFFF);
        graphics.drawRoundRect((screenWidth >> 1) - (screenWidth >> 2),
                                screenHeight - 16, screenWidth >> 1, 30, 35, 35);

        TextDrawer.drawText(menuLabelIds[menuState], (screenWidth >> 1)
                      - (TextDrawer.textWidth(menuLabelIds[menuState]) >> 1), screenHeight - 15);

        // The left arrow is the right one turned round.
        graphics.drawRegion(arrowImage, 0, 0, 43, 16, 0, screenWidth - 43, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
        graphics.drawRegion(arrowImage, 0, 0, 43, 16, Sprite.TRANS_ROT180, 0, screenHeight - 17, Graphics.TOP | Graphics.LEFT);

        // As arrowFrame counts down, the right chevron moves outward from x screenWidth - 43 to -
        // 29 to - 15, and the turned copy moves from 31 to 16 to 0. Values 14..8 give 7 calls on
        // the first spot, 7..4 give 4 and 3..0 give 4.
        if (arrowFrame >= 8) {
            graphics.drawRegion(arrowImage, 14, 0, 14, 16, 0, screenWidth - 43, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
            graphics.drawRegion(arrowImage, 14, 0, 14, 16, Sprite.TRANS_ROT180, 31, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
        }
        else if (arrowFrame >= 4) {
            graphics.drawRegion(arrowImage, 29, 0, 14, 16, 0, screenWidth - 29, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
            graphics.drawRegion(arrowImage, 29, 0, 14, 16, Sprite.TRANS_ROT180, 16, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
        }
        else {
            graphics.drawRegion(arrowImage, 0, 0, 14, 16, 0, screenWidth - 15, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
            graphics.drawRegion(arrowImage, 0, 0, 14, 16, Sprite.TRANS_ROT180, 0, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
        }

        // Wraps from 0 to 14, so the animation repeats every 15 calls.
        arrowFrame = arrowFrame <= 0 ? 14 : --arrowFrame;
    }

    /**
     * Codes 54, 52, 50, 56 and 53 are the digit keys 6, 4, 2, 8 and 5, and each is paired with a
     * negative device code.
     */
    public void handleKey(int k) {
        switch (k) {
            case 54: case -4:
                if (browsing) {
                    // Wraps from 5 to 0, so browsing never reaches states 6 or 7.
                    menuState = menuState == 5 ? (byte)0 : ++menuState;
                }
                else if (menuState == 1) {
                    // On the options page, right moves the highlight to the right-hand label and
                    // turns the selected option off; left, below, moves it to the left-hand label
                    // and turns it on.
                    if (!secondRow) {
                        Options.soundOn = false;
                        Options.stopSound();
                        soundX = (screenWidth >> 1) + (screenWidth >> 4);
                    } else {
                        vibrateX = (screenWidth >> 1) + (screenWidth >> 4);
                        GreatElude.vibrateEnabled = false;
                    }
                }
                break;

            case 52: case -3:
                if (browsing) {
                    menuState = menuState == 0 ? (byte)5 : --menuState;
                }
                else if (menuState == 1) {
                    if (!secondRow) {
                        soundX = (screenWidth >> 1) - (screenWidth >> 4)
                                - TextDrawer.textWidth(25);
                        Options.soundOn = true;
                        Assets.audio.start();
                    } else {
                        vibrateX = (screenWidth >> 1) - (screenWidth >> 4)
                                   - TextDrawer.textWidth(25);
                        // Turning vibration on also vibrates once at once.
                        GreatElude.vibrateEnabled = true;
                        GreatElude.vibrate();
                    }
                }
                break;

            // Up picks the sound row on the options page, or goes back one help page, stopping at
            // 0; down picks the vibration row, or goes forward, stopping at 2.
            case 50: case -1:
                if (menuState == 1)
                    secondRow = false;
                else if (menuState == 2 && helpPage > 0)
                    helpPage--;
                break;

            case 56: case -2:
                if (menuState == 1)
                    secondRow = true;
                else if (menuState == 2 && helpPage < 2)
                    helpPage++;
                break;

            case 53: case -5:
                // Select opens the current page only while browsing; pressing it again only redoes
                // the label check below.
                if (browsing) {
                    browsing = false;
                    active = true;
                    showTitle = false;
                    rightLabel = 35;
                }
                // States 0 and 5 keep label 69 on the right instead of 35.
                if (menuState == 5 || menuState == 0)
                    rightLabel = 69;
                break;

            // Returns to the title and to browsing, and reset calls this as well. secondRow is not
            // cleared, so the options page opens on the row used last.
            case -22: case -7:
                showTitle = true;
                active = false;
                topEdge = (screenHeight >> 3) + 26;
                bottomEdge = screenHeight - 24;
                background.setColor(0x185898);
                browsing = true;
                leftLabel = 69;
                rightLabel = 69;
                helpPage = 0;
                break;

            // Only works once the exit page is open.
            case -21: case -6:
                if (menuState == 5 && active) {
                    Director.app.showEndAd();
                }
                break;
        }
    }

    public void handleKeyRelease(int k) {}

    /**
     * Draws label 31 in a box with round corners a quarter of the way down. Four labels start at
     * centre minus the width of label 28, and four values start 60 pixels right of centre; the
     * rows sit at 14, 17, 20 and 23 thirty-seconds of the height, which for a height of 320 gives
     * 140, 170, 200 and 230.
     */
    private static void drawHighScores() {
        graphics.setColor(0x800000);
        graphics.fillRoundRect((screenWidth >> 1)
                                - (TextDrawer.textWidth(31) >> 1) - 8,
                                (screenHeight >> 2) + 12,
                                TextDrawer.textWidth(31) + 12, 16, 10, 10);
        graphics.setColor(0xFFFFFF);
        graphics.drawRoundRect((screenWidth >> 1)
                                - (TextDrawer.textWidth(31) >> 1) - 8,
                                (screenHeight >> 2) + 12,
                                TextDrawer.textWidth(31) + 12, 16, 10, 10);

        TextDrawer.drawText(31, (screenWidth >> 1)
                      - (TextDrawer.textWidth(31) >> 1), (screenHeight >> 2) + 12);

        // left column labels, right column values
        TextDrawer.drawChars(MenuText.labels[0],
                      (screenWidth >> 1) - TextDrawer.textWidth(28),
                      14 * (screenHeight >> 5), MenuText.labels[0].length);
        TextDrawer.drawChars(MenuText.labels[1],
                      (screenWidth >> 1) - TextDrawer.textWidth(28),
                      17 * (screenHeight >> 5), MenuText.labels[1].length);
        TextDrawer.drawChars(MenuText.labels[2],
                      (screenWidth >> 1) - TextDrawer.textWidth(28),
                      20 * (screenHeight >> 5), MenuText.labels[2].length);
        TextDrawer.drawChars(MenuText.labels[3],
                      (screenWidth >> 1) - TextDrawer.textWidth(28),
                      23 * (screenHeight >> 5), MenuText.labels[3].length);

        TextDrawer.drawString(MenuText.values[0],
                      (screenWidth >> 1) + 60, 14 * (screenHeight >> 5));
        TextDrawer.drawString(MenuText.values[1],
                      (screenWidth >> 1) + 60, 17 * (screenHeight >> 5));
        TextDrawer.drawString(MenuText.values[2],
                      (screenWidth >> 1) + 60, 20 * (screenHeight >> 5));
        TextDrawer.drawString(MenuText.values[3],
                      (screenWidth >> 1) + 60, 23 * (screenHeight >> 5));
    }

    /**
     * Drops both image references, including the static arrowImage that LandScene draws with.
     */
    public final void onExit() {
        titleImage = null;
        arrowImage = null;
    }
}
