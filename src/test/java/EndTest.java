/*
 * Drives the emulator through the end of the last stage twice. A total above the lowest high score
 * should reach name entry and be stored at its rank. A lower total should fly the closing sequence
 * back to the main menu. Both tests share one emulator and run in name order, so the second sees
 * the table the first left behind.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The high-score table starts as 400, 300, 200, 100. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndTest {
    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    /** Finishes stage 5 with the given score and goes on from its results to the final total. */
    private static void finishTheGame(int score) {
        Emulator.launch(5);
        // Setting the score and leaving no spawns ends the stage with a known total and no play.
        PlaneBase.score = score;
        MissileGameScreen.spawnsLeft = 0;
        Emulator.waitFor("the results", () -> GameScreen.state == 15);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor("the final total", () -> GameScreen.state == 10);
        assertEquals(score, GameScreen.totalScore);
        Emulator.press(Emulator.RIGHT_SOFT);
    }

    @Test
    public void totalAboveTheFourthScoreIsEnteredInTheTable() throws Exception {
        finishTheGame(250);
        assertEquals(4, Director.current);
        // UP turns A into B, SELECT takes B, UP shows C, and LEFT_SOFT stores "BC". 250 beats 200
        // but not 300, so it ranks 2 and 200 moves down to rank 3.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SELECT);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor("the main menu", () -> Director.current == 0);

        assertEquals("BC", new String(MenuText.labels[2]));
        assertEquals("250", MenuText.values[2]);
        assertEquals(200, MenuText.thresholds[3]);
        // What the next start reads back.
        RecordStore store = RecordStore.openRecordStore("Scores", false);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        // The pairs are read in the order save writes them: a name, then its score.
        int[] scores = new int[4];
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = saved.readUTF();
            scores[i] = saved.readInt();
        }
        assertEquals("BC", names[2]);
        assertEquals(250, scores[2]);
        assertEquals(200, scores[3]);
    }

    @Test
    public void totalBelowTheFourthScorePlaysTheClosingFlightToTheMainMenu() {
        finishTheGame(50);
        Emulator.waitFor("the closing flight", () -> GameScreen.state == 14);
        Emulator.waitFor("the rank", () -> GameScreen.state == 11);
        Emulator.waitFor("the main menu", () -> Director.current == 0);
        assertEquals(0, MenuScreen.menuState);
        // 200 rather than the starting 100 is the first test's entry moved down, so this check
        // holds only after that test.
        assertEquals(200, MenuText.thresholds[3]);
    }
}
