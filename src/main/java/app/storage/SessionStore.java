/*
 * Keeps static slots for the store instance, the last file path and the installation id. It also
 * offers helpers that write a random UUID to a file or read a whole file back as text.
 */
package app.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class SessionStore  {

    public static String lastFilePath;

    public final StoreListener store;

    public static SessionStore instance;
    /** The install id read from (or written to) the INSTALLATION file, cached on first use (IapCommunication). */
    public static String installationId;

    public interface StoreListener {
    }

    public SessionStore(StoreListener store) {
        this.store = store;
    }

    public static String writeUuid(File path) throws IOException {
        String uuid = UUID.randomUUID().toString();
        // FileOutputStream truncates an existing file, so any earlier id is replaced; the bytes
        // use the platform default charset.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(uuid.getBytes());
        }
        return uuid;
    }

    public static String readFile(File path) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            // The array is sized to the whole file so readFully reads it in one pass; readFully
            // throws EOFException if the file shrinks before it is read.
            final byte[] array = new byte[(int) raf.length()];
            raf.readFully(array);
            return new String(array);
        }
    }

}
