/*
 * Maps single bits of the oximeter's 16-bit status words to ExceptionId values in four read-only
 * tables built once at class load, and turns a word into the set of exceptions it flags. The
 * caller passes decode the table that matches the word it read: the system word or the SpO2,
 * pulse-rate or PI alarm word. Bits with no entry are ignored, so the word 0x0801 decoded with the
 * system table gives only NO_SENSOR_CONNECTED.
 */
package flags;

import app.data.ExceptionId;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Bit maps of the USB oximeter's status words (values from the board protocol in
 * library.sensor.ProtocolConst.MessagesFromMSBoard.Exceptions): the system exception word
 * (Exceptions2) and the per-parameter exception words of SpO2, pulse rate and PI.
 */
public final class StatusFlags {
    public static final Map<Short, ExceptionId> exceptionBits;
    public static final Map<Short, ExceptionId> spo2AlarmBits;
    public static final Map<Short, ExceptionId> pulseRateAlarmBits;
    public static final Map<Short, ExceptionId> perfusionIndexAlarmBits;

    static {
        Map<Short, ExceptionId> system = new LinkedHashMap<>();
        system.put((short) 0x0001, ExceptionId.NO_SENSOR_CONNECTED);
        system.put((short) 0x0002, ExceptionId.DEFECTIVE_SENSOR);
        system.put((short) 0x0004, ExceptionId.LOW_PERFUSION_INDEX);
        system.put((short) 0x0008, ExceptionId.PULSE_SEARCH);
        system.put((short) 0x0010, ExceptionId.INTERFERENCE_DETECTED);
        system.put((short) 0x0020, ExceptionId.SENSOR_OFF_PATIENT);
        system.put((short) 0x0040, ExceptionId.AMBIENT_LIGHT);
        system.put((short) 0x0080, ExceptionId.UNRECOGNIZED_SENSOR);
        // Bits 0x0100, 0x0200 and 0x0800 have no entry here, so decode drops them.
        system.put((short) 0x0400, ExceptionId.LOW_SIGNAL_IQ);
        system.put((short) 0x1000, ExceptionId.NO_CABLE_CONNECTED);
        system.put((short) 0x2000, ExceptionId.NO_TAPE_CONNECTED);
        system.put((short) 0x4000, ExceptionId.DEMO_MODE);
        // The wrapper keeps callers from changing these shared static tables. The LinkedHashMap
        // underneath keeps the bits in insertion order.
        exceptionBits = Collections.unmodifiableMap(system);

        Map<Short, ExceptionId> spo2 = new LinkedHashMap<>();
        // The same bit means different things in different tables: 0x0001 is LOW_SIGNAL_IQ here
        // but LOW_CONFIDENCE for pulse rate and PI, so passing the wrong table gives wrong
        // exceptions.
        spo2.put((short) 0x0001, ExceptionId.LOW_SIGNAL_IQ);
        spo2.put((short) 0x0004, ExceptionId.INVALID);
        spo2.put((short) 0x0010, ExceptionId.STARTUP);
        spo2AlarmBits = Collections.unmodifiableMap(spo2);

        Map<Short, ExceptionId> pr = new LinkedHashMap<>();
        pr.put((short) 0x0001, ExceptionId.LOW_CONFIDENCE);
        pr.put((short) 0x0004, ExceptionId.INVALID);
        pr.put((short) 0x0010, ExceptionId.STARTUP);
        pulseRateAlarmBits = Collections.unmodifiableMap(pr);

        Map<Short, ExceptionId> pi = new LinkedHashMap<>();
        pi.put((short) 0x0001, ExceptionId.LOW_CONFIDENCE);
        pi.put((short) 0x0004, ExceptionId.INVALID);
        pi.put((short) 0x0008, ExceptionId.INVALID_SMOOTH_PI);
        pi.put((short) 0x0010, ExceptionId.STARTUP);
        pi.put((short) 0x0020, ExceptionId.SMOOTH_PI_STARTUP_STATE);
        perfusionIndexAlarmBits = Collections.unmodifiableMap(pi);
    }

    private StatusFlags() {
    }

    /** The exceptions whose bits are all set in {@code word}. */
    public static Set<ExceptionId> decode(Map<Short, ExceptionId> bits, short word) {
        // An EnumSet holds no duplicates and iterates in enum order; a word with no mapped bit
        // set, such as 0, gives an empty set.
        Set<ExceptionId> out = EnumSet.noneOf(ExceptionId.class);
        for (Map.Entry<Short, ExceptionId> entry : bits.entrySet()) {
            // Each key is a single bit, so this tests whether that bit is set. For example, the PI
            // word 0x0014 matches 0x0004 and 0x0010 and yields INVALID and STARTUP.
            if ((word & entry.getKey()) == entry.getKey()) {
                out.add(entry.getValue());
            }
        }
        return out;
    }
}
