// Device stand-in (no STK sensor here): the sensor's side of its on-board database protocol that the
// backfill asks (app.device.protocol.ProtocolHandler encodes the requests and decodes the answers; the
// payload layout is written down there), served over DeviceStandIn's TCP seam. It holds one stored
// session of the sensor's own database (index 129): `samples` readings every `intervalSeconds` from
// `startMillis`, SpO2, pulse rate and perfusion index generated per reading. It answers database info,
// session info (a NAK for an unknown session) and pages by ordinal: one page per reading in the asked
// range, sent paced like a radio link, then a page with status 0 when its data ends before the range
// does (a session without readings answers with that page alone).
// Frames: the app's as PacketCodec.buildPacket makes them (0xA1, 2-byte length, payload, 2-byte sum, 0xAF);
// the answers with the STK CRC-16 instead of the sum, as StkOtaStandIn frames them (the app's
// StkFrameDecoder reads both stand-ins' answers); times are the sensor's clock, seconds since 2000-01-01
// local time.
// Another seam (the Bluetooth sensor the tests and the start connect over Robolectric's GATT): new
// StkDatabaseStandIn(sink, ...), then hand what the app writes to respond(); the pages go to the sink.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

public final class StkDatabaseStandIn implements DeviceStandIn.Responder, AutoCloseable {
    public static final int DATABASE = 129;

    private final DeviceStandIn link;
    private final java.util.function.Consumer<byte[]> sink;
    private final int sessionId;
    private final long start;
    private final int samples;
    private final int interval;
    private final Frames frames = new Frames();

    public StkDatabaseStandIn(int port, int sessionId, long startMillis, int samples, int intervalSeconds) throws IOException {
        this.sessionId = sessionId;
        this.start = sensorSeconds(startMillis);
        this.samples = samples;
        this.interval = intervalSeconds;
        this.link = new DeviceStandIn(port, this);
        this.sink = null;
    }

    /** The sensor's database on another seam than TCP: its pages go to the sink. */
    public StkDatabaseStandIn(java.util.function.Consumer<byte[]> sink, int sessionId, long startMillis, int samples, int intervalSeconds) {
        this.sessionId = sessionId;
        this.start = sensorSeconds(startMillis);
        this.samples = samples;
        this.interval = intervalSeconds;
        this.link = null;
        this.sink = sink;
    }

    public int getPort() {
        return link.getPort();
    }

    /** Splits what the app wrote into frames and answers the database requests among them. */
    @Override
    public synchronized byte[] respond(byte[] bytes) {
        return frames.answer(bytes, this::answer);
    }

    /** The app's frames split from its writes (a frame may span writes); StkLiveStandIn's too. */
    static final class Frames {
        private byte[] received = new byte[0];

        /** Answers each whole frame's payload (a null answer: none); keeps the rest for the next write. */
        byte[] answer(byte[] bytes, java.util.function.Function<byte[], byte[]> answerer) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            for (byte[] frame : split(bytes)) {
                byte[] reply = answerer.apply(Arrays.copyOfRange(frame, 3, frame.length - 3));
                if (reply != null) answer.writeBytes(reply);
            }
            return answer.toByteArray();
        }

        /** The whole frames (0xA1, length, payload, sum, 0xAF) among what was written; keeps the rest for the next write. */
        java.util.List<byte[]> split(byte[] bytes) {
            byte[] buf = Arrays.copyOf(received, received.length + bytes.length);
            System.arraycopy(bytes, 0, buf, received.length, bytes.length);
            java.util.List<byte[]> frames = new java.util.ArrayList<>();
            int i = 0;
            while (true) {
                while (i < buf.length && buf[i] != (byte) 0xA1) i++;
                if (i + 3 > buf.length) break;
                int length = u(buf, i + 1, 2);
                if (i + 6 + length > buf.length) break;
                frames.add(Arrays.copyOfRange(buf, i, i + 6 + length));
                i += 6 + length;
            }
            received = Arrays.copyOfRange(buf, Math.min(i, buf.length), buf.length);
            return frames;
        }
    }

    private byte[] answer(byte[] p) {
        switch (u(p, 0, 2)) {
            case 0x6040: // database info: the one database, its session ids
                return frame(0x6140, p[2], 1, 1, DATABASE, 1, sessionId, 2, 1, 2);
            case 0x6041: // session info
                if ((p[3] & 0xFF) != DATABASE || u(p, 4, 2) != sessionId) return frame(0x0602, p[2], u(p, 0, 2), 2, 1, 2);
                return frame(0x6141, p[2], DATABASE, 1, sessionId, 2, 1, 1, start, 4, start, 4, samples, 2);
            case 0x6044: // pages from ordinal to ordinal
                if (u(p, 4, 2) != sessionId) return frame(0x0602, p[2], u(p, 0, 2), 2, 1, 2);
                long first = u(p, 6, 4) & 0xFFFFFFFFL, last = u(p, 10, 4) & 0xFFFFFFFFL;
                Thread pager = new Thread(() -> sendPages(first, last), "StkDatabaseStandIn");
                pager.setDaemon(true);
                pager.start();
                return null;
            default: // streaming configuration, keep-alive: not this stand-in's part
                return null;
        }
    }

    private void sendPages(long first, long last) {
        try {
            long t = start;
            for (int n = 0; n < samples; n++, t += interval) {
                if (t < first || t > last) continue;
                // SpO2 95.0..98.9 %, pulse rate 58..71 bpm, perfusion index 1.5..3.4 %
                push(frame(0x6142, 0, 1, 1, t, 4, 3, 1, 1, 2, 950 + (n * 7) % 40, 2, 0, 2,
                        2, 2, (58 + n % 14) * 10, 2, 0, 2, 3, 2, 15 + (n * 3) % 20, 2, 0, 2));
                Thread.sleep(5);
            }
            if (t <= last) { // no more data, once the last page has gone out
                Thread.sleep(100);
                push(frame(0x6142, 0, 0, 1, t, 4, 0, 1));
            }
        } catch (IOException | InterruptedException e) {
            // the app went away
        }
    }

    private void push(byte[] frame) throws IOException, InterruptedException {
        if (link != null) link.push(frame, 1000);
        else sink.accept(frame);
    }

    /** A frame of the code, the reference byte and (value, byte count) pairs, big-endian. */
    static byte[] frame(int code, int reference, long... fields) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(code >> 8);
        payload.write(code);
        payload.write(reference);
        for (int f = 0; f < fields.length; f += 2) {
            for (int b = (int) fields[f + 1] - 1; b >= 0; b--) payload.write((int) (fields[f] >> (8 * b)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StkOtaStandIn.frame(payload.toByteArray(), out);
        return out.toByteArray();
    }

    static int u(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) value = (value << 8) | (data[offset + i] & 0xFF);
        return value;
    }

    /** The sensor's clock: seconds since 2000-01-01 00:00 local time. */
    static long sensorSeconds(long millis) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(millis);
        return (millis - c.getTimeInMillis() + at.get(Calendar.DST_OFFSET)) / 1000;
    }

    @Override
    public void close() throws IOException {
        if (link != null) link.close();
    }
}
