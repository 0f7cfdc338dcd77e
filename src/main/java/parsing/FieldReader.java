package parsing;

import alarm.AlarmMapping.ReportKey;
import iap.IapProtocol;

import java.util.HashMap;

/**
 * Reads one report field of an IAP frame: size bytes big-endian from offset (IapProtocol's
 * readValue: 1 and 2 bytes unsigned, 4 bytes signed) stored under key.
 */
public final class FieldReader {
    private FieldReader() {
    }

    public static void read(Integer size, byte[] frame, int offset, HashMap<ReportKey, Number> values, ReportKey key) {
        values.put(key, IapProtocol.readValue(frame, offset, size));
    }
}
