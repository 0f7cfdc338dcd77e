/*
 * Collects the GATT identifiers for blood pressure, weight scale, body composition, user data,
 * battery, time and device information access, plus two vendor-specific service UUIDs and a fixed
 * gender value. Nearly every constant is built by passing a 16-bit assigned number to the instance
 * method fromShortUuid on the shared INSTANCE. Static fields and static blocks run in textual
 * order when the class loads, so INSTANCE has to be created before any field that uses it.
 */
package device.ble;

import com.dalvono.swallow.core.models.omron.OmronGender;

import java.util.UUID;

public final class MedicalGattUuids {
    /**
     * Has to stay first: a field above it would still see INSTANCE as null during class loading
     * and throw NullPointerException.
     */
    public static final MedicalGattUuids INSTANCE = new MedicalGattUuids();
    /**
     * Example: "1810" expands to 00001810-0000-1000-8000-00805f9b34fb; every short-form constant
     * below follows the same pattern.
     */
    public static final UUID BLOOD_PRESSURE_SERVICE = MedicalGattUuids.INSTANCE.fromShortUuid("1810");
    public static final UUID WEIGHT_SCALE_SERVICE = MedicalGattUuids.INSTANCE.fromShortUuid("181D");
    public static final UUID BODY_COMPOSITION_SERVICE = MedicalGattUuids.INSTANCE.fromShortUuid("181B");
    public static final UUID DEVICE_INFO_SERVICE = MedicalGattUuids.INSTANCE.fromShortUuid("180A");
    public static final UUID CURRENT_TIME_SERVICE = MedicalGattUuids.INSTANCE.fromShortUuid("1805");
    public static final UUID BATTERY_SERVICE = MedicalGattUuids.INSTANCE.fromShortUuid("180F");
    public static final UUID USER_DATA_SERVICE = MedicalGattUuids.INSTANCE.fromShortUuid("181C");
    /**
     * Given as a full 128-bit literal because it is not based on the Bluetooth base UUID, so
     * fromShortUuid cannot produce it.
     */
    public static final UUID CUSTOM_SERVICE_ONE = UUID.fromString("5DF5E817-A945-4F81-89C0-3D4E9759C07C");
    public static final UUID BLOOD_PRESSURE_FEATURE_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A49");
    public static final UUID WEIGHT_SCALE_FEATURE_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A9E");
    public static final UUID WEIGHT_MEASUREMENT_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A9B");
    public static final UUID INTERMEDIATE_CUFF_PRESSURE_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A35");
    public static final UUID BODY_COMPOSITION_MEASUREMENT_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A9D");
    public static final UUID MODEL_NUMBER_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A24");
    public static final UUID SYSTEM_ID_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A2B");
    public static final UUID BATTERY_LEVEL_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A19");
    public static final UUID USER_INDEX_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A85");
    public static final UUID DATE_OF_BIRTH_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A8C");
    public static final UUID HEIGHT_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A8E");

    static {
        // Computed but not stored.
        MedicalGattUuids.INSTANCE.fromShortUuid("2A98");
    }

    /**
     * These fields are declared between static blocks, but they are still initialized in file
     * order, after the blocks above them.
     */
    public static final UUID BLOOD_PRESSURE_MEASUREMENT_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A35");
    public static final UUID WEIGHT_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A9C");

    static {
        // Computed but not stored.
        MedicalGattUuids.INSTANCE.fromShortUuid("2A9A");
    }

    public static final UUID BODY_COMPOSITION_FEATURE_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A99");
    public static final UUID MAGNETIC_FLUX_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A9F");
    public static final UUID RECORD_ACCESS_CONTROL_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A52");
    /**
     * A second full 128-bit vendor service UUID that also lies outside the Bluetooth base.
     */
    public static final UUID CUSTOM_SERVICE_TWO = UUID.fromString("8FF2DDFB-4A52-4CE5-85A4-D2F97917792A");
    /*
     * Names callers use that the class had lost; standard Bluetooth SIG numbers: Current Time
     * 2A2B, User Control Point 2A9F, Database Change Increment 2A99 (the user-data counter), Body
     * Composition Feature 2A9B, Characteristic Presentation Format descriptor 2904.
     */
    public static final UUID CURRENT_TIME_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A2B");
    public static final UUID USER_CONTROL_POINT_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A9F");
    public static final UUID COUNTER_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A99");
    public static final UUID BODY_COMPOSITION_SERVICE_FEATURE_CHAR = MedicalGattUuids.INSTANCE.fromShortUuid("2A9B");
    /**
     * 2904 and 2902 are descriptors, not characteristics. A client writes the Client
     * Characteristic Configuration descriptor (2902) to turn notifications or indications on or
     * off.
     */
    public static final UUID PRESENTATION_FORMAT_DESCRIPTOR = MedicalGattUuids.INSTANCE.fromShortUuid("2904");
    public static final UUID CLIENT_CONFIG_DESCRIPTOR = MedicalGattUuids.INSTANCE.fromShortUuid("2902");
    /**
     * A constant gender value that does not come from any input in this class.
     */
    public static final OmronGender USER_GENDER = OmronGender.Male;

    /**
     * Splices the four characters between a fixed "0000" prefix and the Bluetooth base suffix. Hex
     * that fails to parse makes UUID.fromString throw IllegalArgumentException during class
     * loading.
     */
    public final UUID fromShortUuid(String uuid16) {
        return UUID.fromString("0000" + uuid16 + "-0000-1000-8000-00805f9b34fb");
    }
}
