/*
 * Starts the emulator and checks that, after ten frames, the current screen is the title
 * MenuScreen on entry 0 and the frame counter has advanced by at least ten.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsToTheRunningTitleScreen() {
        Emulator.start();
        int frames = Director.frameCount;
        Emulator.frames(10);
        assertTrue(Director.screens[Director.current] instanceof MenuScreen);
        assertEquals(0, MenuScreen.menuState);
        assertTrue(Director.frameCount >= frames + 10);
    }
}
