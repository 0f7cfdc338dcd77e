package app.device;

import data.CommandCode;

/**
 * The Talon sensor's reply to command 1 (device info), with the fields in the order TalonDriver
 * reads them from the packet (offsets 1, 3, 5, 6, 8, 10, 15, 11). The code of the record is the
 * device-info command id 1.
 */
public class DeviceInfoRecord extends CommandCode {
    public final short value1;
    public final short sensorId;
    public final byte value5;
    public final short value6;
    public final short value8;
    public final byte value10;
    public final int value15;
    public final int value11;

    public DeviceInfoRecord(short value1, short sensorId, byte value5, short value6, short value8,
                            byte value10, int value15, int value11) {
        super(1);
        this.value1 = value1;
        this.sensorId = sensorId;
        this.value5 = value5;
        this.value6 = value6;
        this.value8 = value8;
        this.value10 = value10;
        this.value15 = value15;
        this.value11 = value11;
    }
}
