/*
 * Lists every event the app can raise, each bound to a category and to alarm, latched and silent
 * values that the constructor derives from a bit mask. Static lookup maps turn sensor exception
 * ids and battery statuses into these events. ExceptionRepository.report copies the three values
 * into each event it builds. Enum constants are constructed before any static field, so the maps
 * are filled only in the static block, after all constants exist.
 */
package app.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;

import app.data.ExceptionId;
import device.protocol2.BatteryStatus;
import app.exception.ExceptionData;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum EventId {
    /**
     * The first argument restarts at 0 in each category, so it is not unique across the enum;
     * priority comes from the category argument through EventCategory.
     */
    NO_SENSOR_CONNECTED(0, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    SENSOR_OFF_PATIENT(1, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    PULSE_SEARCH(2, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    INTERFERENCE_DETECTED(3, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    INCOMPATIBLE_SENSOR(4, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    SENSOR_LIFE_EXPIRED(5, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    SENSOR_LIFE_NEAR_EXPIRATION(6, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    DEFECTIVE_SENSOR(7, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    DEFECTIVE_SENSOR_BOARD_FAILURE(8, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    LOW_PERFUSION_INDEX(9, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    LOW_PERFUSION(10, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    TOO_MUCH_AMBIENT_LIGHT(11, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    NO_CABLE_CONNECTED(12, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    NO_TAPE_CONNECTED(13, EventCategory.TECHNICAL, 3, 1, null, false, false, 112),
    /**
     * Battery events pass mask 96, which leaves bit 0x10 clear, so their alarm keeps the
     * Severity.NONE passed in rather than having it forced.
     */
    BATTERY_LOW_WARNING(0, EventCategory.TECHNICAL_BATTERY_STATUS, 3, 1, ExceptionData.Severity.NONE, false, false, 96),
    BATTERY_SUFFOCATION_WARNING(1, EventCategory.TECHNICAL_BATTERY_STATUS, 3, 1, ExceptionData.Severity.NONE, false, false, 96),
    SUFFOCATED_BATTERY(2, EventCategory.TECHNICAL_BATTERY_STATUS, 3, 1, ExceptionData.Severity.NONE, false, false, 96),
    DEPLETED_BATTERY(3, EventCategory.TECHNICAL_BATTERY_STATUS, 3, 1, ExceptionData.Severity.NONE, false, false, 96),
    LOW_CONFIDENCE(0, EventCategory.PHYSIOLOGICAL_MODIFIER, 3, 1, null, false, false, 112),
    LOW_SIGNAL_IQ(1, EventCategory.PHYSIOLOGICAL_MODIFIER, 3, 1, null, false, false, 112),
    BLUETOOTH(0, EventCategory.APPLICATION, 1, 1, null, false, false, 112),
    LOCATION(1, EventCategory.APPLICATION, 1, 1, null, false, false, 112),
    NETWORK(2, EventCategory.APPLICATION, 1, 1, null, false, false, 112),
    NO_MODULE_INSTALLED(4, EventCategory.APPLICATION, 1, 1, null, false, false, 112),
    OS_NOTIFICATION(5, EventCategory.APPLICATION, 1, 1, null, false, false, 112),
    LOW_DISK_SPACE(6, EventCategory.APPLICATION, 1, 1, null, false, false, 112),
    LOCATION_PERMISSION(8, EventCategory.APPLICATION, 1, 1, null, false, false, 112),
    LOW_MEMORY(9, EventCategory.APPLICATION, 1, 1, null, false, false, 112),
    BLUETOOTH_SCAN_CONNECT_PERMISSION(10, EventCategory.APPLICATION, 1, 1, null, false, false, 112);
    
    public static final EventIdHelper helper = new EventIdHelper(null);
    /**
     * With the shown masks every constant ends up with Severity.NONE: mask 112 forces it, and mask
     * 96 keeps the NONE that is passed.
     */
    public final ExceptionData.Severity alarm;
    public final EventCategory category;
    /**
     * Every constant passes 1 here.
     */
    public final int count;
    /**
     * Latched and silent both come out false for every constant, because masks 112 and 96 both set
     * bits 0x20 and 0x40.
     */
    public final boolean latched;
    public final boolean silent;
    /**
     * Two ExceptionId keys, UNRECOGNIZED_SENSOR and INCOMPATIBLE_SENSOR, point to the same
     * INCOMPATIBLE_SENSOR event, so this map cannot be inverted one to one.
     */
    public static final HashMap<ExceptionId, EventId> sensorCodeMap = new HashMap<>();
    public static final HashMap<BatteryStatus, EventId> batteryCodeMap = new HashMap<>();
    /**
     * Holds all constants in declaration order. It is set after the two maps are created and
     * before the static block runs, because static initializers run in textual order.
     */
    public static final Collection<EventId> allIds = ArraysKt.toList(values());

    static {
        EventId[] values = values();
        ArrayList arrayList = new ArrayList();
        for (EventId eventId : values) {
            if (eventId.count == 1) {
                arrayList.add(eventId);
            }
        }
        Objects.requireNonNull(helper);
        // The maps already exist here because their field initializers ran earlier. A lookup of
        // any ExceptionId not put below returns null from HashMap.get.
        sensorCodeMap.put(ExceptionId.NO_SENSOR_CONNECTED, EventId.NO_SENSOR_CONNECTED);
        sensorCodeMap.put(ExceptionId.SENSOR_OFF_PATIENT, EventId.SENSOR_OFF_PATIENT);
        sensorCodeMap.put(ExceptionId.PULSE_SEARCH, EventId.PULSE_SEARCH);
        sensorCodeMap.put(ExceptionId.LOW_PERFUSION_INDEX, EventId.LOW_PERFUSION_INDEX);
        sensorCodeMap.put(ExceptionId.INTERFERENCE_DETECTED, EventId.INTERFERENCE_DETECTED);
        sensorCodeMap.put(ExceptionId.INCOMPATIBLE_SENSOR, EventId.INCOMPATIBLE_SENSOR);
        sensorCodeMap.put(ExceptionId.SENSOR_LIFE_EXPIRED, EventId.SENSOR_LIFE_EXPIRED);
        sensorCodeMap.put(ExceptionId.SENSOR_LIFE_NEAR_EXPIRATION, EventId.SENSOR_LIFE_NEAR_EXPIRATION);
        sensorCodeMap.put(ExceptionId.LOW_CONFIDENCE, EventId.LOW_CONFIDENCE);
        sensorCodeMap.put(ExceptionId.LOW_SIGNAL_IQ, EventId.LOW_SIGNAL_IQ);
        sensorCodeMap.put(ExceptionId.DEFECTIVE_SENSOR, EventId.DEFECTIVE_SENSOR);
        sensorCodeMap.put(ExceptionId.LOW_PERFUSION, EventId.LOW_PERFUSION);
        sensorCodeMap.put(ExceptionId.UNRECOGNIZED_SENSOR, EventId.INCOMPATIBLE_SENSOR);
        // AMBIENT_LIGHT and UNRECOGNIZED_SENSOR are the only keys whose event has a different
        // name.
        sensorCodeMap.put(ExceptionId.AMBIENT_LIGHT, EventId.TOO_MUCH_AMBIENT_LIGHT);
        sensorCodeMap.put(ExceptionId.NO_CABLE_CONNECTED, EventId.NO_CABLE_CONNECTED);
        sensorCodeMap.put(ExceptionId.NO_TAPE_CONNECTED, EventId.NO_TAPE_CONNECTED);
        // Each battery status maps to the event of the same name in TECHNICAL_BATTERY_STATUS.
        batteryCodeMap.put(BatteryStatus.BATTERY_LOW_WARNING, BATTERY_LOW_WARNING);
        batteryCodeMap.put(BatteryStatus.BATTERY_SUFFOCATION_WARNING, BATTERY_SUFFOCATION_WARNING);
        batteryCodeMap.put(BatteryStatus.SUFFOCATED_BATTERY, SUFFOCATED_BATTERY);
        batteryCodeMap.put(BatteryStatus.DEPLETED_BATTERY, DEPLETED_BATTERY);
    }

    private EventId(int code, EventCategory eventCategory, int level, int count, ExceptionData.Severity severity, boolean latched, boolean silent, int mask) {
        // Bits of mask select the default value for the matching parameter
        ExceptionData.Severity alarmValue = (mask & 0x10) != 0 ? ExceptionData.Severity.NONE : severity;
        boolean latchedValue = (mask & 0x20) != 0 ? false : latched;
        boolean silentValue = (mask & 0x40) != 0 ? false : silent;
        this.category = eventCategory;
        this.count = count;
        this.alarm = alarmValue;
        this.latched = latchedValue;
        this.silent = silentValue;
    }

    public static final class EventIdHelper {
        public EventIdHelper(DefaultConstructorMarker marker) {
        }
    }
}
