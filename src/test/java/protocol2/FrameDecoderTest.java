/*
 * Feeds FrameDecoder frames built by frame() and collects every packet passed to its listener. A
 * complete frame must stay undelivered until a later byte is written. A frame with a corrupted
 * checksum must yield nothing, while the good frame written after it still arrives.
 */
package protocol2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import data.ProtocolPacket;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Centroid framing: 0xC5, length, data, 8-bit sum; delivered when one more byte arrives. */
public class FrameDecoderTest {

    private static final byte[] DATA = {(byte) 0x81, 0x02, 0x7F};

    private static byte[] frame(byte[] data, byte trailer) {
        byte[] out = new byte[data.length + 4];
        out[0] = (byte) 0xC5;
        out[1] = (byte) data.length;
        // The checksum is the byte-wrapped sum of the data: for DATA, -127 + 2 + 127 gives 0x02.
        byte sum = 0;
        for (int i = 0; i < data.length; i++) {
            out[2 + i] = data[i];
            sum += data[i];
        }
        out[2 + data.length] = sum;
        out[3 + data.length] = trailer;
        return out;
    }

    @Test
    public void frameIsDeliveredOnlyWhenTheNextByteArrives() {
        FrameDecoder decoder = new FrameDecoder();
        List<ProtocolPacket> got = new ArrayList<>();
        decoder.setListener(got::add);
        byte[] bytes = frame(DATA, (byte) 0);
        // Everything but the trailer is written, so the frame with its checksum is complete, yet
        // no packet may come out.
        decoder.write(java.util.Arrays.copyOfRange(bytes, 0, bytes.length - 1));
        assertEquals(0, got.size());
        decoder.write(new byte[]{bytes[bytes.length - 1]});

        assertEquals(1, got.size());
        assertArrayEquals(DATA, got.get(0).data);
        assertArrayEquals(new byte[]{(byte) 0x81}, got.get(0).commandArray);
    }

    @Test
    public void badChecksumIsDropped() {
        FrameDecoder decoder = new FrameDecoder();
        List<ProtocolPacket> got = new ArrayList<>();
        decoder.setListener(got::add);
        byte[] bytes = frame(DATA, (byte) 0);
        // XOR with 0x10 turns the checksum 0x02 into 0x12, which no longer matches the data.
        bytes[2 + DATA.length] ^= 0x10;
        decoder.write(bytes);
        decoder.write(frame(DATA, (byte) 0));
        assertEquals(1, got.size());
    }
}
