/*
 * Gathers fixed streaming settings: mode names taken from StreamingMode constants, lists of stream
 * type names, allowed characteristic id strings, an on/off flag, two maps that give each exception
 * id a single bit value, and a zero address value. Everything is set once when the class loads and
 * is only read afterwards.
 */
package device.ble;

import com.dalvono.swallow.core.models.communication.StreamingMode;

import app.data.ExceptionId;
import ble.SerialNumber;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class StreamingConfig {
    /**
     * name() returns the constant's declared name, so renaming a StreamingMode constant changes
     * these strings and any text compared against them.
     */
    public static final String SENSOR_MODE = StreamingMode.SENSOR.name();
    public static final String HUB_MODE = StreamingMode.HUB.name();
    public static final String CLOUD_MODE = StreamingMode.CLOUD.name();
    public static final String MQTT_MODE = StreamingMode.MQTT_PUBLISHER.name();
    public static final String NO_STREAMING_MODE = StreamingMode.HUB_CONNECT_NO_STREAMING.name();
    /**
     * The list keeps the order given here; the two shorter lists below are subsets of this one.
     */
    public static final List<String> FULL_STREAM_TYPES = kotlin.collections.CollectionsKt.listOf(new String[]{"parameter", "waveform", "metadata", "hub_status", "parameter_violation", "swift_system_event", "rawdata"});
    public static final List<String> HUB_STATUS_TYPES = kotlin.collections.CollectionsKt.listOf(new String[]{"hub_status", "swift_system_event"});
    public static final List<String> HUB_RAW_TYPES = kotlin.collections.CollectionsKt.listOf(new String[]{"hub_status", "swift_system_event", "rawdata"});

    /**
     * Kept as four-character strings rather than UUIDs, so callers compare them as text.
     */
    public static final List<String> ALLOWED_CHARACTERISTIC_IDS = kotlin.collections.CollectionsKt.listOf(new String[]{"2808", "2B10"});
    public static final List<String> SINGLE_CHARACTERISTIC_ID = kotlin.collections.CollectionsKt.listOf("2B10");
    /**
     * A compile-time constant, which Java copies into the code that reads it, so changing it takes
     * effect only once that code is recompiled.
     */
    public static final boolean STREAMING_ENABLED = true;
    /**
     * Each value is a single power of two. The low map uses 1, 4, 8, 16, 32 and 64, and the high
     * map uses 2^7 to 2^30 without repeats, so ORing ids from both maps never merges two of them;
     * for example, SENSOR_OFF_PATIENT | PULSE_SEARCH = 2097152 | 4194304 = 6291456.
     */
    public static final Map<ExceptionId, Integer> ALERT_BITS_LOW;
    public static final Map<ExceptionId, Integer> ALERT_BITS_HIGH;

    static {
        Map<ExceptionId, Integer> lowBits = new EnumMap<>(ExceptionId.class);
        lowBits.put(ExceptionId.LOW_CONFIDENCE, 1);
        lowBits.put(ExceptionId.INVALID, 4);
        lowBits.put(ExceptionId.STARTUP, 16);
        lowBits.put(ExceptionId.INVALID_SMOOTH_PI, 8);
        lowBits.put(ExceptionId.SMOOTH_PI_STARTUP_STATE, 32);
        lowBits.put(ExceptionId.NO_CAL_DATA, 64);
        // The copy iterates in the EnumMap's order, which is enum declaration order, not the order
        // of the put calls above.
        ALERT_BITS_LOW = kotlin.collections.MapsKt.toMap(lowBits);
        Map<ExceptionId, Integer> highBits = new EnumMap<>(ExceptionId.class);
        highBits.put(ExceptionId.NO_SENSOR_CONNECTED, 128);
        highBits.put(ExceptionId.SENSOR_LIFE_EXPIRED, 256);
        highBits.put(ExceptionId.INCOMPATIBLE_SENSOR, 512);
        highBits.put(ExceptionId.DEFECTIVE_SENSOR, 2048);
        highBits.put(ExceptionId.SENSOR_LIFE_NEAR_EXPIRATION, 16384);
        highBits.put(ExceptionId.SENSOR_OFF_PATIENT, 2097152);
        highBits.put(ExceptionId.PULSE_SEARCH, 4194304);
        highBits.put(ExceptionId.INTERFERENCE_DETECTED, 8388608);
        highBits.put(ExceptionId.LOW_PERFUSION_INDEX, 16777216);
        // 1073741824 is 2^30, the highest single bit that stays a positive int.
        highBits.put(ExceptionId.LOW_BATTERY, 1073741824);
        ALERT_BITS_HIGH = kotlin.collections.MapsKt.toMap(highBits);
    }

    /**
     * Built from six zero bytes, the length of a 48-bit MAC address.
     */
    public static final SerialNumber EMPTY_MAC_ADDRESS = new SerialNumber(new byte[]{0, 0, 0, 0, 0, 0});
}
