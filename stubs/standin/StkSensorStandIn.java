// Device stand-in (no STK sensor here): the whole STK sensor on one link, as a Bluetooth host carries it
// (the tests' and the start's com.dalvono.merlin.start.BleSensor): the frames the app writes go to the
// stand-in whose part they are, the database requests (0x6040 info, 0x6041 session info, 0x6044 pages)
// to StkDatabaseStandIn, the clock (0x08C0) and the periodic output request (0x0440) to StkLiveStandIn,
// the rest (the firmware update's commands) to StkOtaStandIn; their answers come back from respond(),
// their streams (live groups, database pages) go to the sink the parts were made with.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class StkSensorStandIn implements DeviceStandIn.Responder, AutoCloseable {
    public final StkLiveStandIn live;
    public final StkDatabaseStandIn database;
    public final StkOtaStandIn ota;
    private final StkDatabaseStandIn.Frames frames = new StkDatabaseStandIn.Frames();

    public StkSensorStandIn(StkLiveStandIn live, StkDatabaseStandIn database, StkOtaStandIn ota) {
        this.live = live;
        this.database = database;
        this.ota = ota;
    }

    /** Splits what the app wrote into frames and hands each to its part. */
    @Override
    public synchronized byte[] respond(byte[] bytes) {
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        for (byte[] frame : frames.split(bytes)) {
            int code = StkDatabaseStandIn.u(frame, 3, 2);
            DeviceStandIn.Responder part = code == 0x6040 || code == 0x6041 || code == 0x6044 ? database
                    : code == 0x08C0 || code == 0x0440 ? live : ota;
            byte[] reply = part.respond(frame);
            if (reply != null) answer.writeBytes(reply);
        }
        return answer.toByteArray();
    }

    @Override
    public void close() throws IOException {
        live.close();
        database.close();
    }
}
