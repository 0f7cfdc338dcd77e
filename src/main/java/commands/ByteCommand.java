package commands;

/**
 * Lost sensor command of one type byte and one value byte (written from its caller,
 * ExtendedSensorReceiver: type 0x06 with value 0x02 or 0x05 reports the sensor off).
 */
public class ByteCommand extends SensorCommand {
    public final int type;
    public final int value;

    public ByteCommand(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
