package fileio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lost project utility (its callers name it fileio.StreamFiles): writes a stream into a file and
 * deletes files, for FileImporter's photo copy.
 */
public final class StreamFiles {
    private StreamFiles() {
    }

    /** Copies the stream to the file (created or overwritten) and closes the stream. */
    public static void copyToFile(InputStream in, File file) throws IOException {
        try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = source.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Deletes the file if it exists; true when it is gone. */
    public static boolean delete(File file) {
        return !file.exists() || file.delete();
    }
}
