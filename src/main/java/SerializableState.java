import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the bytes written by save in record 1 of a MIDP record store, and hands them to load on
 * restore.
 */
public abstract class SerializableState extends GameObject
{
    private static final String STORE_NAME = "save";

    public abstract void load(DataInputStream dataInputStream);

    public abstract void save(DataOutputStream dataOutputStream);

    /**
     * With no store or no record yet, nothing is loaded and the defaults stand.
     */
    public final void restore()
    {
        try
        {
            // With false the store is not created; a missing store throws a RecordStoreException,
            // which leaves the defaults in place.
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
            try
            {
                load(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))));
            }
            finally
            {
                // Closed in finally so a failed read does not leave the store open.
                store.closeRecordStore();
            }
        }
        catch (RecordStoreException ignore)
        { /* empty */ }
    }

    public final void store()
    {
        // Serialized before the store is opened, so save runs while no store is held.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        save(new DataOutputStream(bytes));
        byte[] data = bytes.toByteArray();
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try
            {
                // The first save adds the record that restore reads as ID 1; later saves overwrite
                // it in place.
                if (store.getNumRecords() == 0)
                {
                    store.addRecord(data, 0, data.length);
                }
                else
                {
                    store.setRecord(1, data, 0, data.length);
                }
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch (RecordStoreException ignore)
        { /* empty */ }
    }
}
