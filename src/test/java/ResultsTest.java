import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
        MissileGameScreen.stageTime = 1;
        Emulator.waitFor("the results", () -> GameScreen.state == 15);
        assertEquals(22, BaseScreen.topLeftText);
        assertEquals(32, BaseScreen.topRightText);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor("zone select", () -> Director.current == 1);
        assertEquals(2, LandScene.zone);
        assertEquals(2, LandScene.unlockedZone);
        assertEquals(3, GameScreen.bankedCoins);

        // Zone 2 launches straight into its stage, without the opening sequence.
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("stage 2", () -> Director.current == 2);
        assertEquals(2, MissileGameScreen.stageIndex);
        assertFalse(LandScene.sequencing);
    }

    @Test
    public void runningOutOfFuelEndsInGameOverAndRetryRestartsWithFullFuel() {
        MissileGameScreen.fuel = 1.0f;
        Emulator.waitFor("game over", () -> Director.current == 3 && GameScreen.state == 2);
        assertEquals(22, BaseScreen.topLeftText);
        assertEquals(51, BaseScreen.topRightText);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(2, Director.current);
        assertEquals(100.0f, MissileGameScreen.fuel, 0.0f);
        assertFalse(MissileGameScreen.hasBombs || MissileGameScreen.hasSeekers);
        assertEquals(0, MissileGameScreen.doubleShot);
    }
}
