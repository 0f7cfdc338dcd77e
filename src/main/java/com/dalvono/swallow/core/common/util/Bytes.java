package com.dalvono.swallow.core.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parsers of Bluetooth GATT characteristic values (Kotlin-style object, reached through
 * {@link #INSTANCE}). {@code littleEndian} picks the byte order; GATT values are little-endian,
 * some vendor values (Kinsa) big-endian.
 */
public final class Bytes {
    public static final Bytes INSTANCE = new Bytes();

    private Bytes() {
    }

    private static int unsigned(byte[] data, int offset, int length, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            int b = data[littleEndian ? offset + length - 1 - i : offset + i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    public final int parse2BytesAsInt(byte[] data, int offset, boolean littleEndian) {
        return unsigned(data, offset, 2, littleEndian);
    }

    public final long parse4BytesAsLong(byte[] data, int offset, boolean littleEndian) {
        return unsigned(data, offset, 4, littleEndian) & 0xFFFFFFFFL;
    }

    /**
     * IEEE 11073 16-bit SFLOAT: 4-bit signed exponent (base 10) over a 12-bit signed mantissa. The
     * reserved special values (NaN, NRes, +/-INFINITY) give NaN or infinity.
     */
    public final Float parse2BytesAsSFloat(byte[] data, int offset, boolean littleEndian) {
        int raw = unsigned(data, offset, 2, littleEndian);
        int mantissa = raw & 0x0FFF;
        int exponent = raw >> 12;
        switch (mantissa) {
            case 0x07FF: return Float.NaN;
            case 0x0800: return Float.NaN;
            case 0x07FE: return Float.POSITIVE_INFINITY;
            case 0x0802: return Float.NEGATIVE_INFINITY;
            default: break;
        }
        if (mantissa >= 0x0800) {
            mantissa -= 0x1000;
        }
        if (exponent >= 0x8) {
            exponent -= 0x10;
        }
        return (float) (mantissa * Math.pow(10, exponent));
    }

    public final int getLowerNibble(byte b) {
        return b & 0x0F;
    }

    public final int getUpperNibble(byte b) {
        return (b >> 4) & 0x0F;
    }

    /**
     * GATT Date Time: year (2 bytes), month, day, hours, minutes, seconds. A zero year, month or
     * day means "not known" and gives null.
     */
    public final Date parse7BytesAsDate(byte[] data, int offset, boolean littleEndian) {
        int year = unsigned(data, offset, 2, littleEndian);
        int month = data[offset + 2] & 0xFF;
        int day = data[offset + 3] & 0xFF;
        if (year == 0 || month == 0 || day == 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, data[offset + 4] & 0xFF, data[offset + 5] & 0xFF, data[offset + 6] & 0xFF);
        return calendar.getTime();
    }

    /** The same 7 bytes as "yyyy-MM-dd HH:mm:ss". */
    public final String parse7BytesAsDateString(byte[] data, int offset, boolean littleEndian) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", unsigned(data, offset, 2, littleEndian),
                data[offset + 2] & 0xFF, data[offset + 3] & 0xFF, data[offset + 4] & 0xFF,
                data[offset + 5] & 0xFF, data[offset + 6] & 0xFF);
    }
}
