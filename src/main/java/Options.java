import javax.microedition.rms.RecordStore;

/**
 * The sound and vibration settings, kept in the record store "Options" and read back at start.
 */
public final class Options {
    public static boolean soundOn = true;

    static {
        try {
            RecordStore store = RecordStore.openRecordStore("Options", false);
            byte[] settings = store.getRecord(1);
            store.closeRecordStore();
            soundOn = settings[0] != 0;
            GreatElude.vibrateEnabled = settings[1] != 0;
        } catch (Exception e) {
            // Nothing saved yet: sound on, vibration off.
        }
    }

    public static void stopSound() {
        Assets.audio.stop();
    }

    public static void save() {
        byte[] settings = {(byte) (soundOn ? 1 : 0), (byte) (GreatElude.vibrateEnabled ? 1 : 0)};
        keep("Options", settings);
    }

    /** Writes the record as record 1 of the named record store. */
    static void keep(String storeName, byte[] record) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() == 0)
                store.addRecord(record, 0, record.length);
            else
                store.setRecord(1, record, 0, record.length);
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(storeName + " " + e);
        }
    }
}
