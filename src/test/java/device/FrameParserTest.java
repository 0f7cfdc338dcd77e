package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import data.ProtocolPacket;
import frames.StatusFrame;
import frames.WaveformSample;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The USB oximeter framing: 14-byte packets 0x0B..0x0C, 63 packet ids make one status frame. */
public class FrameParserTest {

    private static byte[] packet(int id, int value, int sample) {
        byte[] p = new byte[14];
        p[0] = 0x0B;
        p[1] = (byte) id;
        p[2] = (byte) (value >> 8);
        p[3] = (byte) value;
        p[6] = (byte) (sample >> 8);
        p[7] = (byte) sample;
        p[8] = 64; // signal IQ 0.5
        p[13] = 0x0C;
        return p;
    }

    /** n complete frames; SpO2 975 (tenths), pulse 72, waveform sample -200. */
    static byte[] frames(int n) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int f = 0; f < n; f++) {
            for (int id = 0; id < 63; id++) {
                int value = id == 0 ? 975 : id == 1 ? 72 : 0;
                out.write(packet(id, value, -200), 0, 14);
            }
        }
        return out.toByteArray();
    }

    private static List<ProtocolPacket> collect(FrameParser parser) {
        List<ProtocolPacket> got = new ArrayList<>();
        // The parser hands over its one reused StatusFrame: keep a copy of the values.
        parser.setListener(p -> {
            if (p instanceof StatusFrame) {
                StatusFrame copy = new StatusFrame();
                copy.spo2 = ((StatusFrame) p).spo2;
                copy.pulseRate = ((StatusFrame) p).pulseRate;
                got.add(copy);
            } else {
                got.add(p);
            }
        });
        return got;
    }

    @Test
    public void firstFourFramesAreDroppedThenFramesAndSamplesArrive() {
        FrameParser parser = new FrameParser();
        List<ProtocolPacket> got = collect(parser);
        byte[] bytes = frames(5);
        // split mid-packet: the tail waits for the next write
        parser.write(java.util.Arrays.copyOfRange(bytes, 0, 1000));
        parser.write(java.util.Arrays.copyOfRange(bytes, 1000, bytes.length));

        List<StatusFrame> status = new ArrayList<>();
        int samples = 0;
        for (ProtocolPacket p : got) {
            if (p instanceof StatusFrame) status.add((StatusFrame) p);
            if (p instanceof WaveformSample) {
                samples++;
                assertEquals(200, ((WaveformSample) p).pleth);
                assertEquals(0.5f, ((WaveformSample) p).siq, 0f);
            }
        }
        assertEquals(1, status.size());
        assertEquals(98, status.get(0).spo2);
        assertEquals(72, status.get(0).pulseRate);
        // samples only after the fourth completed frame: the last packet of the fourth frame and the fifth frame's 63 packets
        assertEquals(64, samples);
    }

    @Test
    public void packetOutOfSequenceDiscardsTheFrame() {
        FrameParser parser = new FrameParser();
        List<ProtocolPacket> got = collect(parser);
        parser.write(frames(4));
        byte[] fifth = frames(1);
        fifth[14 * 10 + 1] = 40; // packet 10 carries a wrong id
        parser.write(fifth);
        for (ProtocolPacket p : got) {
            assertTrue(!(p instanceof StatusFrame));
        }
    }

    @Test
    public void frameCutShortDoesNotCostTheNextFrame() {
        FrameParser parser = new FrameParser();
        List<ProtocolPacket> got = collect(parser);
        parser.write(frames(4));
        // the fifth frame breaks off after packet 49, the sixth arrives whole
        parser.write(java.util.Arrays.copyOfRange(frames(1), 0, 14 * 50));
        parser.write(frames(1));
        int status = 0;
        for (ProtocolPacket p : got) {
            if (p instanceof StatusFrame) {
                status++;
                assertEquals(98, ((StatusFrame) p).spo2);
            }
        }
        assertEquals(1, status);
    }
}
