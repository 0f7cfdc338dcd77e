/*
 * Response payload tagged VERSION whose constructor checks each VitalSign against the capabilities
 * word. A sensor counts as present only when every bit of its mask is set.
 */
package app.measurement;

import app.protocol.flags.VitalSign;
import device.protocol3.ResponseType;
import payload.ResponsePayload;
import java.util.EnumSet;

public class VersionPayload extends ResponsePayload {
    public VersionPayload(short firmwareVersion, byte componentType, int capabilities) {
        super(ResponseType.VERSION);

        EnumSet<VitalSign> sensors = EnumSet.noneOf(VitalSign.class);
        for (VitalSign sensor : VitalSign.values()) {
            // A mask of 0b0110 against capabilities 0b0100 leaves 0b0100, which differs from the
            // mask, so that sensor is skipped.
            if ((sensor.bit & capabilities) == sensor.bit) {
                sensors.add(sensor);
            }
        }

        Integer.toHexString(firmwareVersion & 0xffff);
    }
}
