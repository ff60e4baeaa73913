/*
 * Walks the main menu to a prompt whose soft-key labels are texts 36 and 37, then checks the right
 * soft key leaves the menu inactive. It then confirms the exit with the left soft key and checks
 * the MIDlet's context is gone and the screens are cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitAsksFirstThenEndsTheMidlet() {
        Emulator.start();
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.SELECT);
        assertEquals(36, BaseScreen.leftLabel);
        assertEquals(37, BaseScreen.rightLabel);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertTrue(!Director.screens[0].active);

        Emulator.press(Emulator.SELECT);
        // The MIDlet ends at once, so no frames follow the key.
        MIDletBridge.getMIDletAccess(Director.app).getDisplayAccess().keyPressed(Emulator.LEFT_SOFT);
        // Waits at most ten seconds for the emulator to drop the MIDlet's context.
        long end = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getMIDletContext(Director.app) != null && System.currentTimeMillis() < end)
            Thread.yield();
        assertNull(MIDletBridge.getMIDletContext(Director.app));
        // Director.dispose nulls every screen slot, and Director.reset clears only slots 1 and 2.
        assertNull(Director.screens[0]);
    }
}
