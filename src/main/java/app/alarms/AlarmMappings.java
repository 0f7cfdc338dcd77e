/*
 * Static lookup tables, filled once by the class's static initializer before any use. They turn
 * one-bit alarm codes into an exception source and identifier pair, give each parameter type a
 * one-bit short mask, and fix the order in which those parameter types are visited. Device codes
 * and parameter codes use different bits, so no key belongs to both groups.
 */
package app.alarms;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import app.data.ExceptionId;
import app.data.ParameterType;
import app.exception.ExceptionSource;

public class AlarmMappings {

    /**
     * Every key has exactly one bit set, and a code that is not in the map returns null from get.
     */
    public static final Map<Integer, Pair<ExceptionSource, ExceptionId>> alarmsByCode;
    /**
     * The masks 1, 2, 4, 8 and 16 never overlap, so OR-ing all five gives 31.
     */
    public static final Map<ParameterType, Short> bitValues;

    /**
     * LinkedHashSet keeps insertion order, so iteration runs SpO2, PR, PVI, PI (the Talon masks 1, 2, 4, 8 of TalonConst), then BIT_16.
     */
    public static final Set<ParameterType> orderedBits;

    static {
        alarmsByCode = new HashMap<>();
        bitValues = new HashMap<>();
        orderedBits = new LinkedHashSet<>();
        orderedBits.add(ParameterType.FUNC_SPO2);
        orderedBits.add(ParameterType.PR);
        orderedBits.add(ParameterType.PVI);
        orderedBits.add(ParameterType.PI);
        orderedBits.add(ParameterType.BIT_16);
        // The device codes are 1<<21 through 1<<24, that is 2097152 to 16777216.
        alarmsByCode.put(2097152, new Pair<>(ExceptionSource.DEVICE, ExceptionId.SENSOR_OFF_PATIENT));
        alarmsByCode.put(4194304, new Pair<>(ExceptionSource.DEVICE, ExceptionId.PULSE_SEARCH));
        alarmsByCode.put(8388608, new Pair<>(ExceptionSource.DEVICE, ExceptionId.INTERFERENCE_DETECTED));
        alarmsByCode.put(16777216, new Pair<>(ExceptionSource.DEVICE, ExceptionId.LOW_PERFUSION_INDEX));
        // The parameter codes use bits 0, 2 and 4 (values 1, 4 and 16), all below the device bits.
        alarmsByCode.put(1, new Pair<>(ExceptionSource.PARAMETER, ExceptionId.LOW_CONFIDENCE));
        alarmsByCode.put(4, new Pair<>(ExceptionSource.PARAMETER, ExceptionId.INVALID));
        alarmsByCode.put(16, new Pair<>(ExceptionSource.PARAMETER, ExceptionId.STARTUP));
        bitValues.put(ParameterType.FUNC_SPO2, (short) 1);
        bitValues.put(ParameterType.PR, (short) 2);
        bitValues.put(ParameterType.PVI, (short) 4);
        bitValues.put(ParameterType.PI, (short) 8);
        bitValues.put(ParameterType.BIT_16, (short) 16);
    }
}
