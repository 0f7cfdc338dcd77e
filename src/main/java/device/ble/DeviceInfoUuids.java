/*
 * Defines standard Bluetooth GATT identifiers for device information and thermometer access. Each
 * one is built by expanding a 16-bit assigned number with fromShortUuid, once, in the static
 * initializer, then null-checked and stored in a constant. Because INSTANCE is always null,
 * callers reach everything through the static fields and the static method.
 */
package device.ble;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfoUuids {
    /**
     * Always null, so no member should be reached through this reference.
     */
    public static final DeviceInfoUuids INSTANCE = null;
    public static final UUID DEVICE_INFO_SERVICE;
    public static final UUID HEALTH_THERMOMETER_SERVICE;
    public static final UUID MODEL_NUMBER_CHAR;
    public static final UUID TEMPERATURE_MEASUREMENT_CHAR;
    public static final UUID CLIENT_CONFIG_DESCRIPTOR;

    static {
        // Static fields are assigned in this order when the class first loads, before any caller
        // can read them.
        UUID deviceInfoService = fromShortUuid("180A");
        Intrinsics.checkNotNullExpressionValue(deviceInfoService, "getUUID(\"180A\")");
        DEVICE_INFO_SERVICE = deviceInfoService;
        UUID thermometerService = fromShortUuid("1809");
        Intrinsics.checkNotNullExpressionValue(thermometerService, "getUUID(\"1809\")");
        HEALTH_THERMOMETER_SERVICE = thermometerService;
        UUID modelNumber = fromShortUuid("2A24");
        Intrinsics.checkNotNullExpressionValue(modelNumber, "getUUID(\"2A24\")");
        MODEL_NUMBER_CHAR = modelNumber;
        Intrinsics.checkNotNullExpressionValue(fromShortUuid("2A25"), "getUUID(\"2A25\")");
        Intrinsics.checkNotNullExpressionValue(fromShortUuid("2A26"), "getUUID(\"2A26\")");
        Intrinsics.checkNotNullExpressionValue(fromShortUuid("2A29"), "getUUID(\"2A29\")");
        UUID temperatureMeasurement = fromShortUuid("2A1C");
        Intrinsics.checkNotNullExpressionValue(temperatureMeasurement, "getUUID(\"2A1C\")");
        TEMPERATURE_MEASUREMENT_CHAR = temperatureMeasurement;
        UUID clientConfig = fromShortUuid("2902");
        Intrinsics.checkNotNullExpressionValue(clientConfig, "getUUID(\"2902\")");
        CLIENT_CONFIG_DESCRIPTOR = clientConfig;
    }

    /**
     * Expands a 16-bit Bluetooth UUID to its full 128-bit form.
     */
    public static final UUID fromShortUuid(String uuid16) {
        // Example: "180A" becomes 0000180A-0000-1000-8000-00805f9b34fb, the same UUID the
        // lowercase spelling gives. Input that is not hex makes UUID.fromString throw
        // IllegalArgumentException.
        return UUID.fromString("0000" + uuid16 + "-0000-1000-8000-00805f9b34fb");
    }
}
