/*
 * Drives the zone select screen through the emulator: the class setup opens it from the title, and
 * the three tests run in name order over that one shared screen. They check, in turn, that a
 * locked zone does not launch, that the opening camera sequence still finishes when its camera
 * file is missing, and that zone one launches into stage one with four PlayerPlane enemies.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaunchTest {
    @BeforeClass
    public static void openZoneSelect() {
        Emulator.start();
        Emulator.press(Emulator.SELECT);
        assertEquals(1, Director.current);
    }

    @Test
    public void lockedZoneDoesNotLaunch() {
        Emulator.press(Emulator.RIGHT);
        assertEquals(2, LandScene.zone);
        assertEquals(7, MenuScreen.menuState);
        Emulator.press(Emulator.SELECT);
        // Gives a launch time to begin, so a false launching flag means none started.
        Emulator.frames(10);
        assertFalse(LandScene.launching);
        assertEquals(1, Director.current);
        assertEquals(1, LandScene.unlockedZone);
        // Going back left leaves zone 1 selected, which the last test in name order expects.
        Emulator.press(Emulator.LEFT);
        assertEquals(6, MenuScreen.menuState);
    }

    @Test
    public void missingCameraFileLetsTheOpeningSequenceRunToItsEnd() {
        CameraRig rig = (CameraRig) Emulator.field(Director.screens[1], "cameraRig");
        rig.loadScene("/NoSuchCamera.m3g");
        // Forces the sequence to state 5 so this loop drives updateSequence itself; the 1000-step
        // cap ends the loop if the state never moves on.
        CameraRig.sequenceState = 5;
        for (int i = 0; i < 1000 && CameraRig.sequenceState == 5; i++)
            rig.updateSequence();
        assertEquals(6, CameraRig.sequenceState);
        // Puts the shared static back to 0 before the launch test runs its own sequence.
        CameraRig.sequenceState = 0;
    }

    @Test
    public void zoneOneLaunchesThroughTheOpeningSequence() {
        assertEquals(1, LandScene.zone);
        Emulator.press(Emulator.SELECT);
        assertTrue(LandScene.launching);
        Emulator.waitFor("the stage", () -> Director.current == 2);
        assertEquals(6, CameraRig.sequenceState);
        assertEquals(1, MissileGameScreen.stageIndex);
        assertEquals(1, LandScene.unlockedZone);
        Object[] enemies = (Object[]) Emulator.field(MissileGameScreen.class, null, "enemies");
        for (int i = 0; i < 4; i++)
            assertTrue(enemies[i] instanceof PlayerPlane);
        assertNull(enemies[4]);
        assertNull(enemies[5]);
    }
}
