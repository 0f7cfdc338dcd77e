// Device stand-in (no STK sensor here): the STK sensor's live side with ASIC on, served over DeviceStandIn's
// TCP seam to the app's STK communication (app.device.protocol.ProtocolHandler, which writes the layout down).
// It takes the clock (SET_REAL_TIME_CLOCK 0x08C0, the app's SYNC_TIME) and the periodic output request of
// the parameter info group (0x0440, group 0x6000, interval in ms), ACKs both, and then streams that group
// (PARAMETER_GROUP 0x0630) at the asked interval, laid out as the app's PacketCodec.parseStatus reads it:
// perfusion index 2.0..2.9 %, SpHb 13 g/dL, respiration rate 14..17 /min, step count, PVI 12 %, no alarm
// or exception bits while worn (worn = false: the sensor-off-patient bit); after each, its device status
// (the step count group 0x600E: steps, charging state, battery %, battery status bits). Frames as StkDatabaseStandIn's
// (the app's with the 16-bit sum, the sensor's with the CRC-16). close() takes the sensor away.
// Another seam (the Bluetooth sensor the tests and the start connect over Robolectric's GATT): new
// StkLiveStandIn(sink), then hand what the app writes to respond(); the stream goes to the sink.
package standin;

import java.io.IOException;

public final class StkLiveStandIn implements DeviceStandIn.Responder, AutoCloseable {
    private final DeviceStandIn link;
    private final java.util.function.Consumer<byte[]> sink;
    private final StkDatabaseStandIn.Frames frames = new StkDatabaseStandIn.Frames();
    private Thread streamer;
    /** False while the sensor is off the patient (its exception bits say so). */
    public volatile boolean worn = true;
    /** The year the app set the sensor's clock to (0: not set). */
    public volatile int clockYear;

    public StkLiveStandIn(int port) throws IOException {
        link = new DeviceStandIn(port, this);
        sink = null;
    }

    /** The sensor on another seam than TCP: its stream goes to the sink. */
    public StkLiveStandIn(java.util.function.Consumer<byte[]> sink) {
        link = null;
        this.sink = sink;
    }

    public int getPort() {
        return link.getPort();
    }

    /** Splits what the app wrote into frames and answers each. */
    @Override
    public synchronized byte[] respond(byte[] bytes) {
        return frames.answer(bytes, this::answer);
    }

    private byte[] answer(byte[] p) {
        int code = StkDatabaseStandIn.u(p, 0, 2);
        if (code == 0x08C0) {
            clockYear = StkDatabaseStandIn.u(p, 3, 2);
        } else if (code == 0x0440 && StkDatabaseStandIn.u(p, 3, 2) == 0x6000 && streamer == null) {
            int interval = StkDatabaseStandIn.u(p, 5, 2);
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
                byte[] group = StkDatabaseStandIn.frame(0x0630, reference, 0x6000, 2,
                        20 + n % 10, 2, 10, 1, 0, 2, // PI x10, its quality, alarm bits
                        13, 1, 10, 1, 0, 2, // SpHb
                        14 + n % 4, 1, 10, 1, 0, 2, // respiration rate
                        n, 2, 10, 1, 0, 2, // step count
                        0, 2, 10, 1, 0, 2, 12_000, 2, // PVI: two bytes skipped, ..., value x1000
                        0, 2, worn ? 0 : 0x00200000, 4, 0, 1, 0, 1); // status, exception bits, sensor and LED failure
                // its device status: steps, not charging, 80 % battery, no battery alert
                byte[] status = StkDatabaseStandIn.frame(0x0630, reference, 0x600E, 2, n, 4, 0, 1, 80, 1, 0, 1);
                if (link != null) {
                    link.push(group, 1000);
                    link.push(status, 1000);
                } else {
                    sink.accept(group);
                    sink.accept(status);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the app went away
        }
    }

    @Override
    public void close() throws IOException {
        if (link != null) link.close();
        else if (streamer != null) streamer.interrupt();
    }
}
