import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameplayTest {
    @BeforeClass
    public static void launchStageOne() {
        Emulator.start();
        Emulator.launch(1);
    }

    @Test
    public void burstDestroysAnEnemyAheadOnceItsHitsAreSpent() {
        PlaneBase enemy = Emulator.enemy(0);
        float enemyX = enemy.body.getPosition(0);
        Emulator.hold(Emulator.LEFT, "the player in line", () -> MissileGameScreen.player.getPosition(0) <= enemyX + 0.03f);
        int score = PlaneBase.score;
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the kill", () -> enemy.state != 1);
        assertEquals(2, enemy.state);
        // -2 is left by a missile hit once no hits are left; a ram leaves hitsLeft as it was.
        assertEquals(-2, enemy.hitsLeft);
        assertEquals(score + enemy.points, PlaneBase.score);
    }

    @Test
    public void enemyShotReachingThePlayerLowersTheFuel() {
        float fuel = MissileGameScreen.fuel;
        Emulator.waitFor("a hit", () -> MissileGameScreen.fuel != fuel);
        // Shots of stage 1's planes cost 1 each, and two may land in one frame; a ram costs 8.
        float lost = fuel - MissileGameScreen.fuel;
        assertTrue(lost == 1 || lost == 2);
    }

    @Test
    public void pairedShotAloneDestroysAnEnemyInItsLane() {
        // As stage 1's weapon pick-up leaves it; the main shots pass 0.3 to the enemy's left.
        MissileGameScreen.weapon = 1;
        MissileGameScreen.pairedShots = true;
        MissileGameScreen.singleShot = false;
        PlaneBase enemy = Emulator.enemy(1);
        Emulator.waitFor("the enemy in range", () -> enemy.state == 1);
        float enemyX = enemy.body.getPosition(0);
        Emulator.hold(enemyX > MissileGameScreen.player.getPosition(0) ? Emulator.RIGHT : Emulator.LEFT,
                "the paired lane on the enemy", () -> Math.abs(MissileGameScreen.player.getPosition(0) + 0.2f - enemyX) < 0.04f);
        int score = PlaneBase.score;
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the kill", () -> enemy.state != 1);
        assertEquals(2, enemy.state);
        assertEquals(score + enemy.points, PlaneBase.score);
    }

    @Test
    public void planeTrackingThePlayerComesOnOnceInLine() throws Exception {
        // The stage's shots cost fuel while the tests wait; the last test needs the player flying.
        MissileGameScreen.fuel = 100.0f;
        // Kind 5, as stage 5 flies it: slides to the player's x in 0.01 steps, then comes on.
        PlaneBase enemy = Emulator.enemy(3);
        BaseScreen stage = Director.screens[2];
        Emulator.waitFor("the enemy in flight and no shot of the player's left", () -> enemy.state <= 1
                && (Integer) Emulator.field(stage, "firstShot") >= (Integer) Emulator.field(stage, "lastShot"));
        java.lang.reflect.Field pattern = PlayerPlane.class.getDeclaredField("pattern");
        pattern.setAccessible(true);
        pattern.setInt(enemy, 5);
        float playerX = MissileGameScreen.player.getPosition(0);
        enemy.body.setPosition(playerX - 0.25f, 6.0f, -2.2f);
        Emulator.waitFor("the enemy to come on", () -> enemy.body.getPosition(2) > -1.5f);
        assertEquals(playerX, enemy.body.getPosition(0), 0.01f);
    }

    @Test
    public void stageCountedDownToZeroFliesOffToTheResults() {
        MissileGameScreen.spawnsLeft = 1;
        Emulator.waitFor("the last enemy to pass", () -> MissileGameScreen.spawnsLeft == 0);
        Emulator.waitFor("the results", () -> Director.current == 3);
        assertEquals(1, GameScreen.state);
        assertTrue(MissileGameScreen.player.getPosition(2) < -2.0f);
    }
}
