/*
 * Writes five bytes through RawBytesWriter with a 4-byte limit and checks the files it leaves.
 * There is a header file named from the link name and the address with its colon dropped, and two
 * numbered data files: the first full at 4 bytes, the second holding the fifth byte.
 */
package ble.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Raw byte recording: a header file beside data files that rotate once the size limit is reached. */
public class RawBytesWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesHeaderAndRotatesAtLimit() throws Exception {
        File root = new File(tmp.getRoot(), "raw");
        // Arguments are the link name, address, target directory, a flag passed as true, and the
        // size limit of 4 bytes.
        RawBytesWriter writer = new RawBytesWriter("usb", "AA:BB", root.getPath(), true, 4);
        writer.header = "H";
        writer.onBytes(new byte[]{1, 2, 3, 4});
        // One byte past the limit of 4 starts the next data file: .d0 holds bytes 1 to 4, and .d1
        // holds byte 5.
        writer.onBytes(new byte[]{5});

        assertEquals("H", new String(Files.readAllBytes(new File(root, "usb_AABB.header").toPath())));
        File[] data = root.listFiles((dir, name) -> name.contains(".d"));
        // listFiles gives no order; sorting by path puts .d0 before .d1.
        Arrays.sort(data);
        assertEquals(2, data.length);
        assertTrue(data[0].getName().endsWith(".d0") && data[1].getName().endsWith(".d1"));
        assertEquals(4, data[0].length());
        assertEquals(1, data[1].length());
    }
}
