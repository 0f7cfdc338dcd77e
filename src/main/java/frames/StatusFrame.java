package frames;

import data.ProtocolPacket;

/**
 * One status frame of the USB oximeter, collected by device.FrameParser from 63 14-byte packets
 * (packet ids 0..62); each id carries one value. Delivered to the driver as a ProtocolPacket.
 */
public class StatusFrame extends ProtocolPacket {
    /** Id of the last packet taken into this frame; -1 before the first (id 0). */
    public int lastPacketId = -1;
    public int receivedPackets = 0;

    public int spo2;
    public int pulseRate;
    public float perfusionIndex;
    public int exceptions;
    public int productId;
    public int protocolVersion;
    public int productVersion;
    public float spo2Secondary;
    public float pulseRateSecondary;
    public float perfusionIndexSecondary;
    public short spo2Alarms;
    public short pulseRateAlarms;
    public short perfusionIndexAlarms;

    public StatusFrame() {
        super(new byte[0]);
    }

    /** Clears the collected values and waits for packet id 0 again. */
    public void reset() {
        lastPacketId = -1;
        receivedPackets = 0;
        spo2 = 0;
        pulseRate = 0;
        perfusionIndex = 0;
        exceptions = 0;
        productId = 0;
        protocolVersion = 0;
        productVersion = 0;
        spo2Secondary = 0;
        pulseRateSecondary = 0;
        perfusionIndexSecondary = 0;
        spo2Alarms = 0;
        pulseRateAlarms = 0;
        perfusionIndexAlarms = 0;
    }

    /** Signed 16-bit big-endian value at {@code offset}. */
    public static short readShort(byte[] data, int offset) {
        return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
    }

    /** Unsigned 16-bit big-endian value at {@code offset}. */
    public static int readUnsignedShort(byte[] data, int offset) {
        return readShort(data, offset) & 0xFFFF;
    }
}
