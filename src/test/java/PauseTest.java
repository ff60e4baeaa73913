/*
 * Launches stage one once and tests its pause menu, in name order: return to the main menu,
 * resume, retry and the sound option. pauseAt opens the pause screen (Director.current 3), waits
 * for pause state 16 and presses Down until the wanted row is selected. The main menu test
 * relaunches stage one at its end, so the later tests still find a running stage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
    @BeforeClass
    public static void launchStageOne() {
        Emulator.start();
        Emulator.launch(1);
    }

    /** Opens the pause menu and moves to the given row (1 retry, 2 main menu, 3 options). */
    private static void pauseAt(int row) {
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(3, Director.current);
        Emulator.waitFor("the pause menu", () -> GameScreen.state == 16);
        // Only Down is pressed, so this depends on Down reaching every row from the starting
        // index.
        while (GameScreen.menuIndex != row)
            Emulator.press(Emulator.DOWN);
    }

    @Test
    public void mainMenuBringsBackTheTitleScreen() {
        pauseAt(2);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.frames(2);
        assertEquals(0, Director.current);
        assertEquals(0, MenuScreen.menuState);
        assertFalse(Director.screens[0].active);
        // Going to the main menu drops the stage screen, so a new launch is needed below.
        assertNull(Director.screens[2]);
        Emulator.launch(1);
    }

    @Test
    public void resumeReturnsToTheStageAsItStood() {
        PlaneBase enemy = Emulator.enemy(0);
        pauseAt(1);
        // Snapshots fuel, spawns and enemy 0's z before the pause; 20 paused frames must change
        // none of them.
        float fuel = MissileGameScreen.fuel, enemyZ = enemy.body.getPosition(2);
        int spawnsLeft = MissileGameScreen.spawnsLeft;
        Emulator.frames(20);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(2, Director.current);
        assertEquals(fuel, MissileGameScreen.fuel, 0.0f);
        assertEquals(spawnsLeft, MissileGameScreen.spawnsLeft);
        // Allows 0.1 of drift in z, since the stage runs again briefly before these reads.
        assertEquals(enemyZ, enemy.body.getPosition(2), 0.1f);
    }

    @Test
    public void retryRestartsTheStageWithFullFuel() {
        // Lowered fuel shows the retry refilling it to 100 along with 20 spawns.
        MissileGameScreen.fuel = 40.0f;
        pauseAt(1);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(2, Director.current);
        assertEquals(100.0f, MissileGameScreen.fuel, 0.0f);
        assertEquals(20, MissileGameScreen.spawnsLeft);
        // Enemy 0 is back near its starting z of -3.
        assertEquals(-3.0f, Emulator.enemy(0).body.getPosition(2), 0.2f);
    }

    @Test
    public void soundOffInThePauseOptionsStopsTheTune() {
        Player tune = (Player) Emulator.field(Assets.audio, "player");
        assertEquals(Player.STARTED, tune.getState());
        pauseAt(3);
        // Left soft on the options row opens the options, which sets menuIndex 5.
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(5, GameScreen.menuIndex);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertFalse(Options.soundOn);
        assertNotEquals(Player.STARTED, tune.getState());

        // Two Left soft presses turn sound back on, and the tune starts again.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.press(Emulator.LEFT_SOFT);
        assertTrue(Options.soundOn);
        assertEquals(Player.STARTED, tune.getState());
        // Right soft leaves the pause and returns to the stage, screen 2.
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(2, Director.current);
    }
}
