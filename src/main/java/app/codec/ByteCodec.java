package app.codec;

/**
 * Byte helpers of the Talon link. The original codec is lost; multi-byte values are read and
 * written little-endian here (the BLE convention), which is a reconstruction.
 * sequence counts the packets built since the driver's last start (TalonDriver resets it).
 */
public final class ByteCodec {
    public static int sequence = 0;

    private ByteCodec() {
    }

    public static void writeInt(int value, byte[] dst, int offset) {
        dst[offset] = (byte) value;
        dst[offset + 1] = (byte) (value >> 8);
        dst[offset + 2] = (byte) (value >> 16);
        dst[offset + 3] = (byte) (value >> 24);
    }

    public static short readShort(byte[] src, int offset) {
        return (short) ((src[offset] & 0xFF) | (src[offset + 1] & 0xFF) << 8);
    }

    public static int readInt(byte[] src, int offset) {
        return (src[offset] & 0xFF) | (src[offset + 1] & 0xFF) << 8
                | (src[offset + 2] & 0xFF) << 16 | (src[offset + 3] & 0xFF) << 24;
    }
}
