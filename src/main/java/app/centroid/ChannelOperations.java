/*
 * Two static helpers: one decodes a value with IapProtocol.readValue from the data at an offset
 * and stores it in a raw map under a report key; the other names operation codes 1 to 3.
 */
package app.centroid;

import java.util.HashMap;

import alarm.AlarmMapping.ReportKey;

import iap.IapProtocol;

public final class ChannelOperations {

    public static void putDecodedValue(Integer type, byte[] data, int offset, HashMap map, ReportKey key) {
        // Any earlier value under the same key is replaced.
        map.put(key, IapProtocol.readValue(data, offset, type));
    }

    /**
     * Same mapping as BleChannel.operationName; any other code gives the string "null".
     */
    public static final String operationName(int operation) {
        switch (operation) {
            case 1: return "Read";
            case 2: return "Write";
            case 3: return "Notify";
            default: return "null";
        }
    }
}
