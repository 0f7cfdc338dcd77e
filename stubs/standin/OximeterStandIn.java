// Device stand-in (no USB oximeter board here): the board's side of the USB oximeter protocol that
// device.DeviceCommunication + device.FrameParser speak, served over DeviceStandIn's TCP seam.
// After the app's data request (10-byte frame 02 01 1D 4C 00 00 00 00 6A 03, sent on START_STREAM)
// it streams status frames: 63 packets of 14 bytes (0x0B, packet id 0..62, 2-byte value, 2-byte
// secondary, 2-byte waveform sample, signal IQ, ..., 0x0C), one frame about every 0.9 s (9600 baud),
// with SpO2, pulse rate and perfusion index near a resting adult's and a pleth wave (one cycle a frame,
// its beat marked by signal IQ above 0 in the packet at the wave's peak, 0 in the others).
// Start: java -cp target/classes standin.OximeterStandIn [port]   (default 5202)
// Another seam (the USB board the tests attach through Robolectric's USB manager): new OximeterStandIn(sink),
// then hand what the app writes to respond(); the frames go to the sink.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class OximeterStandIn implements DeviceStandIn.Responder, AutoCloseable {
    private static final int PACKETS = 63;
    private static final long FRAME_MS = 920;

    private final DeviceStandIn link;
    private final java.util.function.Consumer<byte[]> sink;
    private volatile Thread streamer;
    private int frameCount;

    public OximeterStandIn(int port) throws IOException {
        link = new DeviceStandIn(port, this);
        sink = null;
    }

    /** The board on another seam than TCP: its frames go to the sink. */
    public OximeterStandIn(java.util.function.Consumer<byte[]> sink) {
        link = null;
        this.sink = sink;
    }

    public int getPort() {
        return link.getPort();
    }

    @Override
    public byte[] respond(byte[] received) {
        for (int i = 0; i + 2 < received.length; i++) {
            if (received[i] == 0x02 && received[i + 1] == 0x01 && received[i + 2] == 0x1d) {
                startStreaming();
            }
        }
        return null; // the board sends no acknowledgement, only the stream
    }

    private synchronized void startStreaming() {
        if (streamer != null && streamer.isAlive()) {
            return;
        }
        streamer = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    if (link != null) link.push(frame(frameCount++), 1000);
                    else sink.accept(frame(frameCount++));
                    Thread.sleep(FRAME_MS);
                }
            } catch (IOException | InterruptedException e) {
                // the app went away or the stand-in was closed
            }
        }, "OximeterStandIn");
        streamer.setDaemon(true);
        streamer.start();
    }

    /** One status frame; values drift slowly so a screen shows them change. */
    static byte[] frame(int n) {
        int spo2Tenths = 970 + (n % 10);          // 97.0 .. 97.9 %
        int pulse = 70 + (n / 3) % 5;             // 70 .. 74 bpm
        int pi = 2400 + 25 * (n % 8);             // 2.400 .. 2.575 %
        ByteArrayOutputStream out = new ByteArrayOutputStream(PACKETS * 14);
        for (int id = 0; id < PACKETS; id++) {
            int value = 0;
            int secondary = 0;
            switch (id) {
                case 0: value = spo2Tenths; break;
                case 1: value = pulse; break;
                case 2: value = pi; break;
                case 9: value = 0x1000; break;      // product id (a PID the app accepts)
                case 10: value = 1; break;          // protocol version
                case 11: value = 0x0100; break;     // product version
                case 13: secondary = spo2Tenths; break;
                case 14: secondary = pulse * 10; break;
                case 15: secondary = pi / 100; break;
                default: break;
            }
            int sample = (int) Math.round(1000 * Math.sin(2 * Math.PI * id / PACKETS));
            byte[] p = new byte[14];
            p[0] = 0x0B;
            p[1] = (byte) id;
            p[2] = (byte) (value >> 8);
            p[3] = (byte) value;
            p[4] = (byte) (secondary >> 8);
            p[5] = (byte) secondary;
            p[6] = (byte) (sample >> 8);
            p[7] = (byte) sample;
            p[8] = (byte) (id == PACKETS / 4 ? 100 : 0); // signal IQ: the beat mark, at the pleth's peak
            p[13] = 0x0C;
            out.write(p, 0, 14);
        }
        return out.toByteArray();
    }

    @Override
    public void close() throws IOException {
        Thread t = streamer;
        if (t != null) {
            t.interrupt();
        }
        if (link != null) link.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5202;
        try (OximeterStandIn board = new OximeterStandIn(port)) {
            System.out.println("USB oximeter stand-in on 127.0.0.1:" + board.getPort() + " (Ctrl-C ends)");
            Thread.currentThread().join();
        }
    }
}
