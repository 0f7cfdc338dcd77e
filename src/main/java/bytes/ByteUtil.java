package bytes;

import java.nio.charset.StandardCharsets;

/**
 * Static byte helpers of the device protocols (AIR, STK, USB oximeter, centroid). Multi-byte
 * values are big-endian: {@link #writeShort} writes the high byte first, and {@link #combine},
 * {@link #readShort} and {@link #readUnsigned} read it back that way, so frames built by
 * AlertConfigCodec.wrapPayload / PacketCodec.buildPacket decode in PacketDecoder/StkFrameDecoder.
 */
public final class ByteUtil {
    /** Packet counter of the USB oximeter link, reset when a link starts. */
    public static int counter = 0;
    /** Reference id of the AIR link, reset to 1 when a link starts. */
    public static int referenceId = 1;

    private ByteUtil() {
    }

    /** Unsigned big-endian value of {@code length} bytes (1..4) at {@code offset}. */
    public static int readUnsigned(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /** Unsigned big-endian 32-bit value at {@code offset}. */
    public static long readUnsignedInt(byte[] data, int offset) {
        return readUnsigned(data, offset, 4) & 0xFFFFFFFFL;
    }

    public static short readShort(byte[] data, int offset) {
        return (short) readUnsigned(data, offset, 2);
    }

    public static void writeShort(short value, byte[] data, int offset) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    /** Two bytes, high first, as a short. */
    public static short combine(byte high, byte low) {
        return (short) (((high & 0xFF) << 8) | (low & 0xFF));
    }

    public static byte[] shortToBytes(short value) {
        byte[] out = new byte[2];
        writeShort(value, out, 0);
        return out;
    }

    /** 16-bit additive checksum: the sum of the unsigned bytes, cut to 16 bits. */
    public static int checksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return sum & 0xFFFF;
    }

    /**
     * CRC-16 of an STK payload (CRC-16/CCITT-FALSE: polynomial 0x1021, initial value 0xFFFF, no
     * reflection, no final xor). The algorithm is not in the code; this common one is used by both
     * the decoder and whatever builds STK frames for it.
     */
    public static int computeCrc(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /** Text of {@code length} bytes at {@code offset}, NULs kept (callers cut at the first NUL). */
    public static String readString(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    /** Version "major.minor" from {@code length} bytes: the first byte, then the rest as one number. */
    public static String readVersion(byte[] data, int offset, int length) {
        return (data[offset] & 0xFF) + "." + readUnsigned(data, offset + 1, length - 1);
    }

    public static String toHexString(byte b) {
        return String.format("0x%02X", b & 0xFF);
    }

    public static String toHexString(byte[] data) {
        return bytesToString(data);
    }

    /** A 2-byte command code as "0xABCD". */
    public static String describeCode(short code) {
        return String.format("0x%04X", code & 0xFFFF);
    }

    /** Bytes as space-separated hex ("A1 00 03"), "null" for null. */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
