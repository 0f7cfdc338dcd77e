/*
 * Builds AIR frames by hand and writes them to a PacketDecoder, collecting in a list what its
 * listener receives. One test splits a frame across two writes; the other corrupts a checksum and
 * then sends a good frame to the same decoder.
 */
package app.protocol2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import bytes.ByteUtil;
import data.ProtocolPacket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** AIR framing: 0xA1, 2-byte length, payload, 2-byte additive checksum, 0xAF. */
public class PacketDecoderTest {

    /** An ACK (message type 0x0601) for command 0x0102 with reference id 7. */
    private static final byte[] ACK_PAYLOAD = {0x06, 0x01, 0x07, 0x01, 0x02};

    private static byte[] frame(byte[] payload) {
        // Six bytes wrap the payload: the start byte, two length bytes, two checksum bytes and the
        // end byte. The 5-byte ACK payload therefore gives an 11-byte frame.
        byte[] out = new byte[payload.length + 6];
        out[0] = (byte) 0xA1;
        ByteUtil.writeShort((short) payload.length, out, 1);
        System.arraycopy(payload, 0, out, 3, payload.length);
        ByteUtil.writeShort((short) ByteUtil.checksum(payload), out, 3 + payload.length);
        out[out.length - 1] = (byte) 0xAF;
        return out;
    }

    private static List<ProtocolPacket> attach(PacketDecoder decoder) {
        List<ProtocolPacket> got = new ArrayList<>();
        decoder.setListener(got::add);
        return got;
    }

    @Test
    public void goodFrameSplitOverTwoWritesIsDelivered() {
        PacketDecoder decoder = new PacketDecoder();
        List<ProtocolPacket> got = attach(decoder);
        byte[] bytes = frame(ACK_PAYLOAD);
        // The first four bytes are the start byte, the length and one payload byte, so nothing may
        // be delivered yet.
        decoder.write(Arrays.copyOfRange(bytes, 0, 4));
        assertEquals(0, got.size());
        decoder.write(Arrays.copyOfRange(bytes, 4, bytes.length));

        assertEquals(1, got.size());
        assertArrayEquals(ACK_PAYLOAD, got.get(0).data);
        assertArrayEquals(new byte[]{0x06, 0x01}, got.get(0).commandArray);
        assertEquals(5, got.get(0).messageLength);
    }

    @Test
    public void badChecksumIsDroppedAndTheNextFrameStillDecodes() {
        PacketDecoder decoder = new PacketDecoder();
        List<ProtocolPacket> got = attach(decoder);
        byte[] bad = frame(ACK_PAYLOAD);
        // Index length minus 2 is the checksum's second byte; flipping one bit there leaves the
        // start, length and end bytes intact.
        bad[bad.length - 2] ^= 0x01;
        decoder.write(bad);
        assertEquals(0, got.size());

        decoder.write(frame(ACK_PAYLOAD));
        assertEquals(1, got.size());
    }
}
