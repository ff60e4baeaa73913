/*
 * Checks the title menu through emulated key presses: browsing between entries, the help pages and
 * the sound and vibration options. Each test drives the shared screen 0, and internal fields such
 * as helpPage and soundX are read by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each test starts and ends on the title screen. */
public class MenuTest {
    /**
     * Screen 0, taken once in the setup; all tests read and press on this same instance.
     */
    private static BaseScreen menu;

    @BeforeClass
    public static void start() {
        Emulator.start();
        menu = Director.screens[0];
    }

    private static void browseTo(int entry) {
        // Relies on Right cycling through every entry, as the first test checks at the ends.
        while (MenuScreen.menuState != entry)
            Emulator.press(Emulator.RIGHT);
    }

    @Test
    public void browsingWrapsAndHelpPagesStopAtTheEnds() {
        browseTo(0);
        // Left from entry 0 wraps to the last entry, 5, and Right from 5 wraps back to 0.
        Emulator.press(Emulator.LEFT);
        assertEquals(5, MenuScreen.menuState);
        Emulator.press(Emulator.RIGHT);
        assertEquals(0, MenuScreen.menuState);

        browseTo(2);
        Emulator.press(Emulator.SELECT);
        assertTrue(menu.active);
        assertEquals(35, BaseScreen.rightLabel);
        // Three presses from page 0 leave page 2, so Down stops at the last page instead of
        // wrapping.
        for (int i = 0; i < 3; i++)
            Emulator.press(Emulator.DOWN);
        assertEquals((byte) 2, Emulator.field(menu, "helpPage"));
        Emulator.press(Emulator.UP);
        assertEquals((byte) 1, Emulator.field(menu, "helpPage"));

        // Right soft closes the help, resets helpPage to 0 and restores right label 69 while
        // keeping entry 2.
        Emulator.press(Emulator.RIGHT_SOFT);
        assertFalse(menu.active);
        assertEquals(2, MenuScreen.menuState);
        assertEquals((byte) 0, Emulator.field(menu, "helpPage"));
        assertEquals(69, BaseScreen.rightLabel);
    }

    @Test
    public void optionsTurnSoundAndVibrationOnAndOff() {
        Player tune = (Player) Emulator.field(Assets.audio, "player");
        browseTo(1);
        Emulator.press(Emulator.SELECT);
        // With sound on, the box opens where Left puts it, on "On".
        int onX = (BaseScreen.screenWidth >> 1) - (BaseScreen.screenWidth >> 4) - TextDrawer.textWidth(25);
        assertEquals(onX, Emulator.field(menu, "soundX"));

        Emulator.press(Emulator.RIGHT);
        assertFalse(Options.soundOn);
        // Sound off leaves the tune PREFETCHED rather than STARTED, and sound on starts it again.
        assertEquals(Player.PREFETCHED, tune.getState());
        Emulator.press(Emulator.LEFT);
        assertTrue(Options.soundOn);
        assertEquals(Player.STARTED, tune.getState());
        assertEquals(onX, Emulator.field(menu, "soundX"));

        // Down moves to the vibration row, and changing vibration there leaves soundOn as it was.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.LEFT);
        assertTrue(GreatElude.vibrateEnabled);
        Emulator.press(Emulator.RIGHT);
        assertFalse(GreatElude.vibrateEnabled);
        assertTrue(Options.soundOn);
        // Leaves the options so the next test starts on the title screen.
        Emulator.press(Emulator.RIGHT_SOFT);
    }
}
