/*
 * Tests the stage one pick-ups held by the stage's power manager, whose fields are read by
 * reflection. current() reads which kind is out; collect places pick-up index at the player's x
 * and z, at height 6, and runs two frames so the stage's update takes it. The tests share one
 * stage and have no fixed order, so each first steers the manager into the state it needs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pick-ups come down the lanes slowly; each test moves the one that is out into the player's
 * path, and the stage's own update takes it.
 */
public class PowerUpTest {
    /**
     * Fetched once in the setup; every test reads this same manager.
     */
    private static Object manager;

    @BeforeClass
    public static void launchStageOne() {
        Emulator.start();
        Emulator.launch(1);
        manager = Emulator.field(MissileGameScreen.class, null, "powerManager");
    }

    private static int current() {
        // The field is a Byte, so the cast unboxes it before it widens to int.
        return (Byte) Emulator.field(manager, "current");
    }

    /** Flies the player through the pick-up that is out, and returns its kind. */
    private static int collect(int index) {
        Model pickUp = ((Model[]) Emulator.field(manager, "powers"))[index];
        pickUp.setPosition(MissileGameScreen.player.getPosition(0), 6.0f, MissileGameScreen.player.getPosition(2));
        Emulator.frames(2);
        return index;
    }

    @Test
    public void starGivesACoinAndSparkles() {
        // Collects whatever is out until kind 0 is current and nothing is spawned, so the next
        // collect(0) is the only star taken.
        while (current() != 0 || (Boolean) Emulator.field(manager, "powerSpawned"))
            collect(current());
        int coins = GameScreen.totalCoins;
        collect(0);
        assertEquals(coins + 1, GameScreen.totalCoins);
        assertTrue((Boolean) Emulator.field(PowerManager.class, null, "sparklesActive"));
        // They play for 200 ms; 30 frames take more than a second.
        Emulator.frames(30);
        assertFalse((Boolean) Emulator.field(PowerManager.class, null, "sparklesActive"));
    }

    @Test
    public void healthAppearsAtItsMarkerAndGivesThirtyFuel() {
        // Setting healthMark to 100 makes the next collect bring out health (kind 2, event 12) and
        // raises the mark to 110.
        MissileGameScreen.healthMark = 100;
        collect(current());
        assertEquals(2, current());
        assertEquals(12, InputState.eventId);
        assertEquals(110, MissileGameScreen.healthMark);
        MissileGameScreen.fuel = 50.0f;
        int coins = GameScreen.totalCoins;
        collect(2);
        // Enemy shots that land in the same frames cost 1 each.
        assertTrue("fuel " + MissileGameScreen.fuel, MissileGameScreen.fuel > 75.0f && MissileGameScreen.fuel <= 80.0f);
        assertEquals(coins, GameScreen.totalCoins);
    }

    @Test
    public void stageOneWeaponFiresPairedShots() {
        // Same as for health: weaponMark 100 brings out the weapon, kind 3, with event 13.
        MissileGameScreen.weaponMark = 100;
        collect(current());
        assertEquals(3, current());
        assertEquals(13, InputState.eventId);
        collect(3);
        assertEquals(1, MissileGameScreen.weapon);
        assertTrue(MissileGameScreen.pairedShots);

        // Select fires; shots 6 and 18 are the pair, 0.1 on either side of the player's x at the
        // same z.
        Emulator.press(Emulator.SELECT);
        float x = MissileGameScreen.player.getPosition(0);
        Model shot = MissileGameScreen.shots[6], pair = MissileGameScreen.shots[18];
        assertEquals(x - 0.1f, shot.getPosition(0), 0.001f);
        assertEquals(x + 0.1f, pair.getPosition(0), 0.001f);
        assertEquals(shot.getPosition(2), pair.getPosition(2), 0.001f);
    }

    @Test
    public void arrowTargetRefillsTheTimer() throws Exception {
        BaseScreen stage = Director.screens[2];
        // Each pair is the secondsLeft written before the arrow is taken and the value expected
        // after.
        Object[][] cases = {{37, 60}, {13, 35}};
        for (Object[] c : cases) {
            // secondsLeft is a private instance field of the stage screen, so it is set and read
            // through reflection.
            java.lang.reflect.Field seconds = MissileGameScreen.class.getDeclaredField("secondsLeft");
            seconds.setAccessible(true);
            seconds.setInt(stage, (Integer) c[0]);
            // The arrow is taken only once it is armed, so the test waits for arrowActive before
            // each collect.
            Emulator.waitFor("the arrow to arm", () -> ((PowerManager) manager).arrowActive);
            collect(1);
            assertEquals(c[1], seconds.getInt(stage));
        }
    }
}
