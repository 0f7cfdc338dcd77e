package app.ack;

/**
 * A device's positive reply (0xFE) to a command: which command it accepts. type is 1 for an ACK
 * (TalonDriver passes 1), 2 for a NAK (see NakPacket).
 */
public class AckPacket {
    public final int type;
    public final byte command;

    public AckPacket(int type, byte command) {
        this.type = type;
        this.command = command;
    }
}
