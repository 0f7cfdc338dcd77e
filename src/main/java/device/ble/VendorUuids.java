/*
 * Builds two identifiers by placing a four-digit short id into a fixed 128-bit vendor base instead
 * of the Bluetooth base. The static initializer computes each one once when the class loads;
 * INSTANCE is always null, so members are used statically.
 */
package device.ble;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class VendorUuids {
    public static final VendorUuids INSTANCE = null;
    public static final UUID VENDOR_ZERO_UUID;
    public static final UUID VENDOR_TWO_UUID;

    static {
        UUID zeroUuid = fromVendorShortUuid("0000");
        Intrinsics.checkNotNullExpressionValue(zeroUuid, "getUUID(\"0000\")");
        VENDOR_ZERO_UUID = zeroUuid;
        UUID twoUuid = fromVendorShortUuid("0002");
        Intrinsics.checkNotNullExpressionValue(twoUuid, "getUUID(\"0002\")");
        VENDOR_TWO_UUID = twoUuid;
    }

    public static final UUID fromVendorShortUuid(String uuid16) {
        // Example: "0002" becomes 00000002-006b-746c-6165-4861736e694b; hex that fails to parse
        // throws IllegalArgumentException.
        return UUID.fromString("0000" + uuid16 + "-006b-746c-6165-4861736e694b");
    }
}
