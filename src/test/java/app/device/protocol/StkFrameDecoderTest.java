/*
 * Builds STK frames by hand and feeds them to StkFrameDecoder. A frame whose CRC has one bit
 * flipped yields no packet. A good frame split across two onData calls is reassembled into one
 * packet, which carries the payload length and the payload's first two bytes as the command.
 */
package app.device.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import bytes.ByteUtil;
import data.ProtocolPacket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * The STK frame (0xA1, 2-byte length, payload, CRC-16 of the payload, 0xAF as the AIR frame ends)
 * through StkFrameDecoder: the frame is checked when its last byte arrives.
 */
public class StkFrameDecoderTest {

    private static byte[] frame(byte[] payload, boolean badCrc) {
        // XOR with 1 flips the CRC's lowest bit, so a bad frame differs from a good one only
        // there.
        int crc = ByteUtil.computeCrc(payload) ^ (badCrc ? 1 : 0);
        // Six framing bytes: start, two length bytes, two CRC bytes and the end byte; the 5-byte
        // payload gives an 11-byte frame.
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xA1;
        f[1] = (byte) (payload.length >> 8);
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        f[f.length - 3] = (byte) (crc >> 8);
        f[f.length - 2] = (byte) crc;
        f[f.length - 1] = (byte) 0xAF;
        return f;
    }

    @Test
    public void goodFramesArriveWholeOrSplitAndABadCrcIsDropped() {
        StkFrameDecoder decoder = new StkFrameDecoder();
        List<ProtocolPacket> got = new ArrayList<>();
        decoder.setListener(got::add);
        byte[] payload = {0x12, 0x34, 5, 6, 7};

        decoder.onData(frame(payload, true));
        assertEquals(0, got.size());

        byte[] good = frame(payload, false);
        // Splitting after the first payload byte makes the decoder keep a partial frame between
        // calls.
        decoder.onData(Arrays.copyOfRange(good, 0, 4));
        decoder.onData(Arrays.copyOfRange(good, 4, good.length));
        assertEquals(1, got.size());
        assertEquals(5, got.get(0).messageLength);
        assertArrayEquals(new byte[]{0x12, 0x34}, got.get(0).commandArray);
    }
}
