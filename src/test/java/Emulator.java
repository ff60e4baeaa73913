import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GreatElude in MicroEmulator without a window, as the emulator starts a MIDlet, and presses
 * keys through the emulator's display, as its keypad does.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static void start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "GreatElude"});
        frames(3);
    }

    /** Waits until the game has run n more frames. */
    static void frames(int n) {
        long end = System.currentTimeMillis() + 20000;
        int target = Director.frameCount + n;
        while (Director.frameCount < target) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the game stopped running frames");
            Thread.yield();
        }
    }

    /** Runs frames until the condition holds, for two minutes at the most. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            frames(1);
        }
    }

    static void press(int key) {
        hold(key, "two frames", () -> true);
    }

    /** Holds the key down until the condition holds, at least two frames. */
    static void hold(int key, String what, BooleanSupplier condition) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(Director.app).getDisplayAccess();
        display.keyPressed(key);
        frames(2);
        waitFor(what, condition);
        display.keyReleased(key);
        frames(2);
    }

    /** Opens zone select from the title screen and launches the given zone, unlocked for the test. */
    static void launch(int zone) {
        press(SELECT);
        LandScene.unlockedZone = zone;
        while (LandScene.zone != zone)
            press(RIGHT);
        press(SELECT);
        waitFor("the stage", () -> Director.current == 2);
    }

    static PlaneBase enemy(int slot) {
        return ((PlaneBase[]) field(MissileGameScreen.class, null, "enemies"))[slot];
    }

    /** A private field of the game, where a test has no other way to read a state. */
    static Object field(Object owner, String name) {
        return field(owner.getClass(), owner, name);
    }

    static Object field(Class<?> type, Object owner, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
