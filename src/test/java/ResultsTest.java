/*
 * Launches stage one and, in name order, checks number drawing, finishing stage one and running
 * out of fuel. Name order puts aNumberEndsAtItsX first; it only draws into an image of its own.
 * The finishing test then leaves the game in stage 2, so the fuel test runs there, not in stage
 * one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResultsTest {
    @BeforeClass
    public static void launchStageOne() {
        Emulator.start();
        Emulator.launch(1);
    }

    @Test
    public void finishingStageOneUnlocksZoneTwo() {
        GameScreen.totalCoins = 3;
        // One spawn left ends the stage soon, and 3 coins show up later as banked coins.
        MissileGameScreen.spawnsLeft = 1;
        Emulator.waitFor("the results", () -> GameScreen.state == 15);
        assertEquals(22, BaseScreen.leftSoftText);
        assertEquals(32, BaseScreen.rightSoftText);
        // Right soft on the results moves on to zone select, where zone 2 is now selected and
        // unlocked.
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor("zone select", () -> Director.current == 1);
        assertEquals(2, LandScene.zone);
        assertEquals(2, LandScene.unlockedZone);
        assertEquals(3, GameScreen.bankedCoins);

        // Zone 2 launches straight into its stage, without the opening sequence.
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("stage 2", () -> Director.current == 2);
        assertEquals(2, MissileGameScreen.stageIndex);
        // sequencing staying false shows zone 2 skipped the opening sequence.
        assertFalse(LandScene.sequencing);
    }

    @Test
    public void runningOutOfFuelEndsInGameOverAndRetryRestartsWithFullFuel() {
        MissileGameScreen.fuel = 1.0f;
        // Fuel 1 runs out within frames; game over is state 2 on screen 3.
        Emulator.waitFor("game over", () -> Director.current == 3 && GameScreen.state == 2);
        assertEquals(22, BaseScreen.leftSoftText);
        assertEquals(51, BaseScreen.rightSoftText);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(2, Director.current);
        assertEquals(100.0f, MissileGameScreen.fuel, 0.0f);
        // The retry also takes away bombs, seekers and the weapon upgrade.
        assertFalse(MissileGameScreen.hasBombs || MissileGameScreen.hasSeekers);
        assertEquals(0, MissileGameScreen.weapon);
    }

    /** The results rows, the HUD and the end total place each number by its right edge. */
    @Test
    public void aNumberEndsAtItsX() {
        // A black 240 by 20 image, so any lit pixel belongs to the drawn number.
        Image image = Image.createImage(240, 20);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 20);
        // Swaps the shared BaseScreen.graphics under the screens lock and puts the screen's own
        // back before releasing it, so drawNumber draws into the test image.
        synchronized (Director.screens) {
            Graphics screen = BaseScreen.graphics;
            BaseScreen.graphics = g;
            TextDrawer.drawNumber(4100, 216, 2);
            BaseScreen.graphics = screen;
        }
        int[] rgb = new int[240 * 20];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 20);
        int left = 240, right = -1;
        // Finds the leftmost and rightmost lit columns; i % 240 turns the array index into x.
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) != 0) {
                left = Math.min(left, i % 240);
                right = Math.max(right, i % 240);
            }
        }
        // The last lit column lies within four pixels left of x 216, and the left edge is below
        // 200, so the digits extend leftwards from the given x.
        assertTrue("right edge " + right, right < 216 && right >= 212);
        assertTrue("left edge " + left, left < 200);
    }
}
