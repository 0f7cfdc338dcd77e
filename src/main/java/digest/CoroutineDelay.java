package digest;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lost project utility (its callers name it digest.CoroutineDelay): the SHA-1 digest of a stream,
 * which FileImporter uses to check a copied photo against its source.
 */
public final class CoroutineDelay {
    private CoroutineDelay() {
    }

    /** Reads the stream to its end and returns its SHA-1 digest; the caller closes the stream. */
    public static byte[] sha1(InputStream in) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
        }
        return digest.digest();
    }
}
