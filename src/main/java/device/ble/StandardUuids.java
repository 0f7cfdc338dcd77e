/*
 * Defines the GATT identifiers for reading a glucose meter: the glucose service, its measurement,
 * context and feature characteristics, the record access control point, device information strings
 * and the notification descriptor. Each value comes from expanding a 16-bit assigned number with
 * fromShortUuid once in the static initializer. INSTANCE is always null, so callers use the static
 * members directly.
 */
package device.ble;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class StandardUuids {
    public static final StandardUuids INSTANCE = null;
    public static final UUID GLUCOSE_SERVICE;
    public static final UUID DEVICE_INFO_SERVICE;
    public static final UUID MODEL_NUMBER_CHAR;
    public static final UUID SERIAL_NUMBER_CHAR;
    public static final UUID FIRMWARE_REVISION_CHAR;
    public static final UUID MANUFACTURER_NAME_CHAR;
    public static final UUID GLUCOSE_MEASUREMENT_CHAR;
    public static final UUID GLUCOSE_CONTEXT_CHAR;
    public static final UUID GLUCOSE_FEATURE_CHAR;
    public static final UUID RECORD_ACCESS_CONTROL_CHAR;
    public static final UUID CLIENT_CONFIG_DESCRIPTOR;

    static {
        UUID glucoseService = fromShortUuid("1808");
        Intrinsics.checkNotNullExpressionValue(glucoseService, "getUUID(\"1808\")");
        GLUCOSE_SERVICE = glucoseService;
        UUID deviceInfoService = fromShortUuid("180A");
        Intrinsics.checkNotNullExpressionValue(deviceInfoService, "getUUID(\"180A\")");
        DEVICE_INFO_SERVICE = deviceInfoService;
        UUID modelNumber = fromShortUuid("2A24");
        Intrinsics.checkNotNullExpressionValue(modelNumber, "getUUID(\"2A24\")");
        MODEL_NUMBER_CHAR = modelNumber;
        UUID serialNumber = fromShortUuid("2A25");
        Intrinsics.checkNotNullExpressionValue(serialNumber, "getUUID(\"2A25\")");
        SERIAL_NUMBER_CHAR = serialNumber;
        UUID firmwareRevision = fromShortUuid("2A26");
        Intrinsics.checkNotNullExpressionValue(firmwareRevision, "getUUID(\"2A26\")");
        FIRMWARE_REVISION_CHAR = firmwareRevision;
        UUID manufacturerName = fromShortUuid("2A29");
        Intrinsics.checkNotNullExpressionValue(manufacturerName, "getUUID(\"2A29\")");
        MANUFACTURER_NAME_CHAR = manufacturerName;
        // These four values skip the null check. UUID.fromString either returns a UUID or throws,
        // so the result is the same as for the checked fields.
        GLUCOSE_MEASUREMENT_CHAR = fromShortUuid("2A18");
        GLUCOSE_CONTEXT_CHAR = fromShortUuid("2A34");
        GLUCOSE_FEATURE_CHAR = fromShortUuid("2A51");
        // Record Access Control Point: a client writes requests here to ask for stored records.
        RECORD_ACCESS_CONTROL_CHAR = fromShortUuid("2A52");
        // The Client Characteristic Configuration descriptor, written to turn on notifications
        // from the measurement characteristics.
        UUID clientConfig = fromShortUuid("2902");
        Intrinsics.checkNotNullExpressionValue(clientConfig, "getUUID(\"2902\")");
        CLIENT_CONFIG_DESCRIPTOR = clientConfig;
    }

    /**
     * Expands a 16-bit Bluetooth UUID to its full 128-bit form.
     */
    public static final UUID fromShortUuid(String uuid16) {
        // Example: "1808" becomes 00001808-0000-1000-8000-00805f9b34fb. Hex that fails to parse
        // throws IllegalArgumentException while the class loads.
        return UUID.fromString("0000" + uuid16 + "-0000-1000-8000-00805f9b34fb");
    }
}
