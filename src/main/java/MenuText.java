/*
 * Keeps the high-score table in three arrays indexed by rank, 0 highest. When the class loads it
 * reads four name and score pairs from record 1 of the "Scores" store, or keeps the built-in ones.
 * save writes the same layout back. values is only the scores as display text. Anyone who changes
 * an entry must set labels, thresholds and values together, then call save.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The high-score table: four names and their scores, highest first, kept in the record store
 * "Scores". values holds the scores as text.
 */
public final class MenuText {
    public static final char[][] labels = new char[4][];
    public static final String[] values = new String[4];
    public static final int[] thresholds = {400, 300, 200, 100};

    static {
        String[] names = {"AAA", "BBB", "CCC", "DDD"};
        try {
            RecordStore store = RecordStore.openRecordStore("Scores", false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            for (int i = 0; i < 4; i++) {
                names[i] = in.readUTF();
                // A read that fails partway keeps the pairs already read and the defaults after
                // them, since each pair is stored as it is read.
                thresholds[i] = in.readInt();
            }
        } catch (Exception e) {
            // Nothing saved yet: the four plain entries.
        }
        for (int i = 0; i < 4; i++) {
            labels[i] = names[i].toCharArray();
            values[i] = String.valueOf(thresholds[i]);
        }
    }

    static void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (int i = 0; i < 4; i++) {
                out.writeUTF(new String(labels[i]));
                out.writeInt(thresholds[i]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("Scores", true);
            // In a fresh store the added record gets id 1, which is the one the static block and
            // later saves use.
            if (store.getNumRecords() == 0)
                store.addRecord(record, 0, record.length);
            else
                store.setRecord(1, record, 0, record.length);
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Scores " + e);
        }
    }
}
