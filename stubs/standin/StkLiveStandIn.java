// Device stand-in (no STK sensor here): the STK sensor's live side with ASIC on, served over DeviceStandIn's
// TCP seam to the app's STK communication (app.device.protocol.ProtocolHandler, which writes the layout down).
// It takes the clock (SET_REAL_TIME_CLOCK 0x08C0, the app's SYNC_TIME) and the periodic output request of
// the parameter info group (0x0440, group 0x6000, interval in ms), ACKs both, and then streams that group
// (PARAMETER_GROUP 0x0630) at the asked interval, laid out as the app's PacketCodec.parseStatus reads it:
// perfusion index 2.0..2.9 %, SpHb 13 g/dL, respiration rate 14..17 /min, step count, PVI 12 %, no alarm
// or exception bits. Frames as StkDatabaseStandIn's (the app's with the 16-bit sum, the sensor's with the
// CRC-16). close() takes the sensor away.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class StkLiveStandIn implements DeviceStandIn.Responder, AutoCloseable {
    private final DeviceStandIn link;
    private byte[] received = new byte[0];
    private Thread streamer;
    /** The year the app set the sensor's clock to (0: not set). */
    public volatile int clockYear;

    public StkLiveStandIn(int port) throws IOException {
        link = new DeviceStandIn(port, this);
    }

    public int getPort() {
        return link.getPort();
    }

    /** Splits what the app wrote into frames and answers each. */
    @Override
    public synchronized byte[] respond(byte[] bytes) {
        byte[] buf = Arrays.copyOf(received, received.length + bytes.length);
        System.arraycopy(bytes, 0, buf, received.length, bytes.length);
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        int i = 0;
        while (true) {
            while (i < buf.length && buf[i] != (byte) 0xA1) i++;
            if (i + 3 > buf.length) break;
            int length = u(buf, i + 1, 2);
            if (i + 6 + length > buf.length) break;
            answer.writeBytes(answer(Arrays.copyOfRange(buf, i + 3, i + 3 + length)));
            i += 6 + length;
        }
        received = Arrays.copyOfRange(buf, Math.min(i, buf.length), buf.length);
        return answer.toByteArray();
    }

    private byte[] answer(byte[] p) {
        int code = u(p, 0, 2);
        if (code == 0x08C0) {
            clockYear = u(p, 3, 2);
        } else if (code == 0x0440 && u(p, 3, 2) == 0x6000 && streamer == null) {
            int interval = u(p, 5, 2);
            byte reference = p[2];
            streamer = new Thread(() -> stream(reference, interval), "StkLiveStandIn");
            streamer.setDaemon(true);
            streamer.start();
        } else {
            return new byte[0];
        }
        return StkDatabaseStandIn.frame(0x0601, p[2], code, 2);
    }

    private void stream(byte reference, int interval) {
        try {
            for (int n = 0; ; n++) {
                Thread.sleep(n == 0 ? 20 : interval);
                link.push(StkDatabaseStandIn.frame(0x0630, reference, 0x6000, 2,
                        20 + n % 10, 2, 10, 1, 0, 2, // PI x10, its quality, alarm bits
                        13, 1, 10, 1, 0, 2, // SpHb
                        14 + n % 4, 1, 10, 1, 0, 2, // respiration rate
                        n, 2, 10, 1, 0, 2, // step count
                        0, 2, 10, 1, 0, 2, 12_000, 2, // PVI: two bytes skipped, ..., value x1000
                        0, 2, 0, 4, 0, 1, 0, 1), 1000); // status, exception bits, sensor and LED failure
            }
        } catch (IOException | InterruptedException e) {
            // the app went away
        }
    }

    private static int u(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) value = (value << 8) | (data[offset + i] & 0xFF);
        return value;
    }

    @Override
    public void close() throws IOException {
        link.close();
    }
}
