package app.ack;

/**
 * A device's negative reply (0xFF) to a command, type 2, with the device's error code (Talon: 1
 * out of range, 2 command failed, 3 not supported, 4 record corrupted, 5 CRC).
 */
public class NakPacket extends AckPacket {
    public final byte errorCode;

    public NakPacket(int type, byte command, byte errorCode) {
        super(type, command);
        this.errorCode = errorCode;
    }
}
