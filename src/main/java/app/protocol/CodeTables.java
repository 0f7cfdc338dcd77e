/*
 * Holds static lookup tables that translate between the numeric codes of the sensor protocol and
 * enum values. The static initializer fills them once, when the class is first used. Most kinds of
 * code come as a pair of maps, one from code to enum and one from enum back to code, and the two
 * must list the same pairs. Packet types, alarm flags, enabled features and per-type rates have a
 * map in one direction only. Each key type follows the width of its code (Byte, Short or Integer),
 * so a lookup finds an entry only when the key is boxed to that same type. Every table is a
 * public, mutable collection with no wrapper, so any change made through one reference is seen by
 * all code that reads it.
 */
package app.protocol;

import app.chart.scale.Pair2;
import app.data.ExceptionId;
import app.data.ParameterType;
import app.exception.ExceptionSource;
import app.groups.ParameterGroup;
import device.protocol.AveragingMode;
import device.protocol.CommandType;
import device.protocol.LedFailure;
import device.protocol.MessageType;
import device.protocol.PacketError;
import device.protocol.PatientType;
import device.protocol.PowerOffOnly;
import device.protocol.PowerState;
import device.protocol.ProbeMode;
import device.protocol.ProgrammingState;
import device.protocol.RawDataType;
import device.protocol.RequestType;
import device.protocol.RespirationFilter;
import device.protocol.SensorFailure;
import device.protocol.SensorSizeRange;
import device.protocol.SpeedMode;
import device.protocol.Toggle;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Two-way lookup tables between the wire codes of the sensor protocol and their enum values.
 */
public class CodeTables {
    /**
     * A LinkedHashSet keeps insertion order, so iterating it yields the features in the order the
     * static initializer adds them. Adding a feature that is already present leaves the set
     * unchanged.
     */
    public static final Set<ParameterType> enabledFeatures = new LinkedHashSet<>();
    /**
     * Keys are single-bit masks of an Integer status word, and each value pairs an exception
     * source with an exception id. Lookup matches only an exact key, so a word with several bits
     * set, such as 0x00200080, is not a key. Such a word has to be split into its set bits
     * (0x00200000 and 0x80) before each bit is looked up.
     */
    public static final Map<Integer, Pair2<ExceptionSource, ExceptionId>> alarmsByFlag = new HashMap<>();
    /**
     * Every command code put here is at most 0x7FFF, so the (short) cast keeps its numeric value
     * and the Short key equals the wire number. A lookup with an Integer key, even of the same
     * value, returns null.
     */
    public static final Map<Short, CommandType> commandsByCode = new HashMap<>();
    /**
     * Holds the same pairs as commandsByCode plus two commands that have no entry there, so
     * encoding covers more commands than decoding does.
     */
    public static final Map<CommandType, Short> codesByCommand = new HashMap<>();
    /**
     * Decode-only: no map goes from MessageType back to a code. Packet codes share no table with
     * command codes, so a number such as 0x6000 can mean one thing here and another in a different
     * map.
     */
    public static final Map<Short, MessageType> packetTypesByCode = new HashMap<>();
    /**
     * Group codes reuse numbers that also appear as command codes (0x6000 to 0x600C). They never
     * collide because each kind of code is looked up only in its own map.
     */
    public static final Map<Short, ParameterGroup> groupsByCode = new HashMap<>();
    public static final Map<ParameterGroup, Short> codesByGroup = new HashMap<>();
    /**
     * Keys are signed Bytes, so the code 0x80 is stored as -128. A byte read straight from a
     * buffer matches that key, but an int produced by masking with 0xFF (value 128) has to be cast
     * back to byte before lookup.
     */
    public static final Map<Byte, RawDataType> dataTypesByCode = new HashMap<>();
    public static final Map<RawDataType, Byte> codesByDataType = new HashMap<>();
    /**
     * Codes 0x00 through 0x06 are consecutive, one per size range, and any larger byte decodes to
     * null.
     */
    public static final Map<Byte, SensorSizeRange> rangesByCode = new HashMap<>();
    public static final Map<SensorSizeRange, Byte> codesByRange = new HashMap<>();
    /**
     * Only 0x00 and 0x01 are defined, so any other speed byte decodes to null.
     */
    public static final Map<Byte, SpeedMode> speedsByCode = new HashMap<>();
    public static final Map<SpeedMode, Byte> codesBySpeed = new HashMap<>();
    /**
     * Averaging codes run 0x00 to 0x04, and zero is a real value (NO_AVERAGING), not a missing
     * one.
     */
    public static final Map<Byte, AveragingMode> averagingByCode = new HashMap<>();
    public static final Map<AveragingMode, Byte> codesByAveraging = new HashMap<>();
    /**
     * For this on/off type, 0x00 means OFF and 0x01 means ON.
     */
    public static final Map<Byte, Toggle> switchStatesByCode = new HashMap<>();
    public static final Map<Toggle, Byte> codesBySwitchState = new HashMap<>();
    public static final Map<Byte, ProbeMode> probeModesByCode = new HashMap<>();
    public static final Map<ProbeMode, Byte> codesByProbeMode = new HashMap<>();
    /**
     * Uses the opposite polarity to switchStatesByCode: 0x00 means ON and 0x01 means OFF. The same
     * byte therefore means opposite states depending on which table decodes it, so each field must
     * go through its own map.
     */
    public static final Map<Byte, PowerState> onOffByCode = new HashMap<>();
    public static final Map<PowerState, Byte> codesByOnOff = new HashMap<>();
    /**
     * 0x01 keeps the respiration signal and 0x00 filters it out.
     */
    public static final Map<Byte, RespirationFilter> respirationFiltersByCode = new HashMap<>();
    public static final Map<RespirationFilter, Byte> codesByRespirationFilter = new HashMap<>();
    /**
     * Three transmit modes, coded 0x00 to 0x02.
     */
    public static final Map<Byte, RequestType> transmitModesByCode = new HashMap<>();
    public static final Map<RequestType, Byte> codesByTransmitMode = new HashMap<>();
    /**
     * Error codes have gaps (0x02 to 0x04 and 0x09 to 0x0D are absent), and an unlisted code
     * decodes to null rather than to a default error.
     */
    public static final Map<Short, PacketError> errorsByCode = new HashMap<>();
    public static final Map<PacketError, Short> codesByError = new HashMap<>();
    /**
     * Holds a single entry, so every byte other than 0x0B decodes to null.
     */
    public static final Map<Byte, PowerOffOnly> powerModesByCode = new HashMap<>();
    public static final Map<PowerOffOnly, Byte> codesByPowerMode = new HashMap<>();
    /**
     * Programming states use seven consecutive Short codes from 0x000A to 0x0010, and anything
     * below or above that span decodes to null.
     */
    public static final Map<Short, ProgrammingState> deviceStatesByCode = new HashMap<>();
    public static final Map<ProgrammingState, Short> codesByDeviceState = new HashMap<>();
    /**
     * Integer codes 0 through 12 with no gaps. Code 0 has its own entry (NO_FAILURE), so a zero
     * diagnostic decodes to a value, not null.
     */
    public static final Map<Integer, SensorFailure> diagnosticsByCode = new HashMap<>();
    public static final Map<SensorFailure, Integer> codesByDiagnostic = new HashMap<>();
    /**
     * As with diagnostics, 0 is a real entry meaning no failure, and the codes run 0 to 2.
     */
    public static final Map<Integer, LedFailure> ledFaultsByCode = new HashMap<>();
    public static final Map<LedFailure, Integer> codesByLedFault = new HashMap<>();
    /**
     * Patient codes run 0 to 2, and 2 stands for a type that is not yet known rather than for an
     * absent value.
     */
    public static final Map<Integer, PatientType> patientTypesByCode = new HashMap<>();
    public static final Map<PatientType, Integer> codesByPatientType = new HashMap<>();
    /**
     * Keyed by data type, not by wire code. ACCELEROMETER has a rate here but no code in
     * dataTypesByCode, while AUTOSCALE_DATA has a code but no rate. get on AUTOSCALE_DATA
     * therefore returns null, and unboxing that into an int throws NullPointerException.
     */
    public static final Map<RawDataType, Integer> rateByDataType = new HashMap<>();

    static {
        // The order of these adds is the order in which enabledFeatures iterates, because the set
        // is a LinkedHashSet.
        enabledFeatures.add(ParameterType.PI);
        enabledFeatures.add(ParameterType.SPHB);
        enabledFeatures.add(ParameterType.RRP);
        enabledFeatures.add(ParameterType.STEP_COUNT);
        enabledFeatures.add(ParameterType.PVI);

        // RAW_IR and RAW_RED share the value 4, and the numbers carry no unit in this code.
        rateByDataType.put(RawDataType.ACCELEROMETER, 24);
        rateByDataType.put(RawDataType.CLIPPED_AUTOSCALE_DATA, 2);
        rateByDataType.put(RawDataType.SIGNAL_IQ_DATA, 1);
        rateByDataType.put(RawDataType.RAW_IR, 4);
        rateByDataType.put(RawDataType.RAW_RED, 4);

        // Command codes fall into 0x04xx, 0x08xx, 0x09Ex and 0x60xx blocks. HashMap ignores put
        // order, so the listing order has no effect. A new command needs a matching line in
        // codesByCommand as well, or it can be decoded but not encoded.
        commandsByCode.put((short) 0x08D0, CommandType.CONFIGURE_DEBUG_MODE);
        commandsByCode.put((short) 0x0430, CommandType.PARAMETER_GROUP);
        commandsByCode.put((short) 0x0440, CommandType.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT);
        commandsByCode.put((short) 0x6020, CommandType.CONFIGURE_PERIODIC_WAVEFORM_OUTPUT);
        commandsByCode.put((short) 0x0450, CommandType.CANCEL_ALL_PERIODIC_OUTPUT);
        commandsByCode.put((short) 0x0820, CommandType.CONFIGURE_AVERAGING_TIME_SPO2);
        commandsByCode.put((short) 0x0821, CommandType.CONFIGURE_SENSITIVITY_MODE);
        commandsByCode.put((short) 0x0822, CommandType.CONFIGURE_FASTSAT_MODE);
        commandsByCode.put((short) 0x0823, CommandType.CONFIGURE_SMARTTONE_MODE);
        commandsByCode.put((short) 0x0824, CommandType.CONFIGURE_WAVEFORM_MODE);
        commandsByCode.put((short) 0x0825, CommandType.CONFIGURE_AVERAGING_TIME_PVI);
        commandsByCode.put((short) 0x0826, CommandType.CONFIGURE_AVERAGING_TIME_RRP);
        commandsByCode.put((short) 0x0827, CommandType.CONFIGURE_RRP_FRESHNESS_TIMEOUT);
        commandsByCode.put((short) 0x6021, CommandType.REQUEST_HIGH_SPEED_DATA);
        commandsByCode.put((short) 0x6000, CommandType.STARTUP_ON_PATIENT);
        commandsByCode.put((short) 0x6001, CommandType.ENTER_STANDBY_MODE);
        commandsByCode.put((short) 0x0840, CommandType.REINITIALIZE_SENSOR);
        commandsByCode.put((short) 0x08D2, CommandType.CONFIGURE_DEBUG_DATA);
        commandsByCode.put((short) 0x6043, CommandType.FIND_DATABASE_PAGE_SINCE);
        commandsByCode.put((short) 0x6060, CommandType.REQUEST_DATA_COLLECTION);
        commandsByCode.put((short) 0x6061, CommandType.CONFIGURE_OPTICAL_COMPONENTS);
        // The programming commands use 0x09E0 to 0x09E7 with 0x09E2 unassigned, so that code
        // decodes to null.
        commandsByCode.put((short) 0x09E0, CommandType.SET_PROGRAMMING_MODE1);
        commandsByCode.put((short) 0x09E1, CommandType.SET_PROGRAMMING_MODE2);
        commandsByCode.put((short) 0x09E3, CommandType.START_PACKAGE_TRANSFER);
        commandsByCode.put((short) 0x09E4, CommandType.UPGRADE_PACKAGE);
        commandsByCode.put((short) 0x09E5, CommandType.END_PACKAGE_TRANSFER);
        commandsByCode.put((short) 0x09E6, CommandType.GET_PROGRAMMING_STATE);
        commandsByCode.put((short) 0x09E7, CommandType.EXIT_PROGRAMMING_MODE);
        commandsByCode.put((short) 0x08C0, CommandType.SET_REAL_TIME_CLOCK);
        commandsByCode.put((short) 0x6063, CommandType.GET_PANIC_MESSAGE);
        commandsByCode.put((short) 0x6062, CommandType.CONTROL_BLUETOOTH);
        commandsByCode.put((short) 0x6002, CommandType.CONFIGURE_OPTICAL_MEASURE_MODE);
        commandsByCode.put((short) 0x6003, CommandType.RESET_STEP_COUNT);
        commandsByCode.put((short) 0x6004, CommandType.CONFIGURE_IMU_MEASURE_MODE);
        commandsByCode.put((short) 0x6005, CommandType.CONFIGURE_SENSOR_OPERATING_MODE);
        commandsByCode.put((short) 0x6044, CommandType.REQUEST_DATABASE_PAGE_BY_ORDINAL);
        commandsByCode.put((short) 0x6042, CommandType.REQUEST_DATABASE_PAGE);
        commandsByCode.put((short) 0x6040, CommandType.REQUEST_DATABASE_INFO);
        commandsByCode.put((short) 0x6041, CommandType.REQUEST_DATABASE_SESSION_INFO);
        commandsByCode.put((short) 0x09EB, CommandType.GET_DEVICE_CONFIGURATION);
        commandsByCode.put((short) 0x6006, CommandType.CONFIGURE_HYDRATION_SPOT_CHECK);
        commandsByCode.put((short) 0x0410, CommandType.REQUEST_SENSOR_BOARD_INFO);
        commandsByCode.put((short) 0x6022, CommandType.CONFIGURE_ECG_WAVEFORM_OUTPUT);
        commandsByCode.put((short) 0x6007, CommandType.CONFIGURE_ECG_MEASUREMENT);
        commandsByCode.put((short) 0x600A, CommandType.RESET_CALORIES);
        commandsByCode.put((short) 0x6009, CommandType.RESET_DISTANCE);
        commandsByCode.put((short) 0x6008, CommandType.CONFIGURE_DEMOGRAPHICS);
        commandsByCode.put((short) 0x600B, CommandType.FALL_DETECTION_ACK);
        commandsByCode.put((short) 0x600C, CommandType.CONFIGURE_BOARD_ORIENTATION);


        // Each pair in this block mirrors one in commandsByCode. Changing a code on only one side
        // makes encoding and decoding of that command disagree.
        codesByCommand.put(CommandType.CONFIGURE_DEBUG_MODE, (short) 0x08D0);
        codesByCommand.put(CommandType.PARAMETER_GROUP, (short) 0x0430);
        codesByCommand.put(CommandType.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT, (short) 0x0440);
        codesByCommand.put(CommandType.CONFIGURE_PERIODIC_WAVEFORM_OUTPUT, (short) 0x6020);
        codesByCommand.put(CommandType.CANCEL_ALL_PERIODIC_OUTPUT, (short) 0x0450);
        codesByCommand.put(CommandType.CONFIGURE_AVERAGING_TIME_SPO2, (short) 0x0820);
        codesByCommand.put(CommandType.CONFIGURE_SENSITIVITY_MODE, (short) 0x0821);
        codesByCommand.put(CommandType.CONFIGURE_FASTSAT_MODE, (short) 0x0822);
        codesByCommand.put(CommandType.CONFIGURE_SMARTTONE_MODE, (short) 0x0823);
        codesByCommand.put(CommandType.CONFIGURE_WAVEFORM_MODE, (short) 0x0824);
        codesByCommand.put(CommandType.CONFIGURE_AVERAGING_TIME_PVI, (short) 0x0825);
        codesByCommand.put(CommandType.CONFIGURE_AVERAGING_TIME_RRP, (short) 0x0826);
        codesByCommand.put(CommandType.CONFIGURE_RRP_FRESHNESS_TIMEOUT, (short) 0x0827);
        codesByCommand.put(CommandType.REQUEST_HIGH_SPEED_DATA, (short) 0x6021);
        codesByCommand.put(CommandType.STARTUP_ON_PATIENT, (short) 0x6000);
        codesByCommand.put(CommandType.ENTER_STANDBY_MODE, (short) 0x6001);
        codesByCommand.put(CommandType.REINITIALIZE_SENSOR, (short) 0x0840);
        codesByCommand.put(CommandType.CONFIGURE_DEBUG_DATA, (short) 0x08D2);
        // These two commands appear only in the encoding direction, so commandsByCode.get((short)
        // 0x0412) and get((short) 0x6064) return null.
        codesByCommand.put(CommandType.CONFIGURE_BAUD_RATE, (short) 0x0412);
        codesByCommand.put(CommandType.NOTIFY_BLUETOOTH_STATUS, (short) 0x6064);
        codesByCommand.put(CommandType.FIND_DATABASE_PAGE_SINCE, (short) 0x6043);
        codesByCommand.put(CommandType.REQUEST_DATA_COLLECTION, (short) 0x6060);
        codesByCommand.put(CommandType.CONFIGURE_OPTICAL_COMPONENTS, (short) 0x6061);
        codesByCommand.put(CommandType.SET_PROGRAMMING_MODE1, (short) 0x09E0);
        codesByCommand.put(CommandType.SET_PROGRAMMING_MODE2, (short) 0x09E1);
        codesByCommand.put(CommandType.START_PACKAGE_TRANSFER, (short) 0x09E3);
        codesByCommand.put(CommandType.UPGRADE_PACKAGE, (short) 0x09E4);
        codesByCommand.put(CommandType.END_PACKAGE_TRANSFER, (short) 0x09E5);
        codesByCommand.put(CommandType.GET_PROGRAMMING_STATE, (short) 0x09E6);
        codesByCommand.put(CommandType.EXIT_PROGRAMMING_MODE, (short) 0x09E7);
        codesByCommand.put(CommandType.SET_REAL_TIME_CLOCK, (short) 0x08C0);
        codesByCommand.put(CommandType.GET_PANIC_MESSAGE, (short) 0x6063);
        codesByCommand.put(CommandType.CONTROL_BLUETOOTH, (short) 0x6062);
        codesByCommand.put(CommandType.CONFIGURE_OPTICAL_MEASURE_MODE, (short) 0x6002);
        codesByCommand.put(CommandType.RESET_STEP_COUNT, (short) 0x6003);
        codesByCommand.put(CommandType.CONFIGURE_IMU_MEASURE_MODE, (short) 0x6004);
        codesByCommand.put(CommandType.CONFIGURE_SENSOR_OPERATING_MODE, (short) 0x6005);
        codesByCommand.put(CommandType.REQUEST_DATABASE_PAGE_BY_ORDINAL, (short) 0x6044);
        codesByCommand.put(CommandType.REQUEST_DATABASE_PAGE, (short) 0x6042);
        codesByCommand.put(CommandType.REQUEST_DATABASE_INFO, (short) 0x6040);
        codesByCommand.put(CommandType.REQUEST_DATABASE_SESSION_INFO, (short) 0x6041);
        codesByCommand.put(CommandType.GET_DEVICE_CONFIGURATION, (short) 0x09EB);
        codesByCommand.put(CommandType.CONFIGURE_HYDRATION_SPOT_CHECK, (short) 0x6006);
        codesByCommand.put(CommandType.REQUEST_SENSOR_BOARD_INFO, (short) 0x0410);
        codesByCommand.put(CommandType.CONFIGURE_ECG_WAVEFORM_OUTPUT, (short) 0x6022);
        codesByCommand.put(CommandType.CONFIGURE_ECG_MEASUREMENT, (short) 0x6007);
        codesByCommand.put(CommandType.RESET_CALORIES, (short) 0x600A);
        codesByCommand.put(CommandType.RESET_DISTANCE, (short) 0x6009);
        codesByCommand.put(CommandType.CONFIGURE_DEMOGRAPHICS, (short) 0x6008);
        codesByCommand.put(CommandType.FALL_DETECTION_ACK, (short) 0x600B);
        // These keys were already put above with the same codes, so the map still holds one entry
        // for each. Because the later put wins, a new code for either command must be written on
        // both of its lines.
        codesByCommand.put(CommandType.CONFIGURE_BAUD_RATE, (short) 0x0412);
        codesByCommand.put(CommandType.NOTIFY_BLUETOOTH_STATUS, (short) 0x6064);
        codesByCommand.put(CommandType.CONFIGURE_BOARD_ORIENTATION, (short) 0x600C);


        // Several codes here sit a fixed step above a command code, such as 0x6042 and 0x6142 or
        // 0x0430 and 0x0630, but the step does not hold for every pair. 0x09EB plus 0x0200 is
        // 0x0BEB, which decodes to PROGRAMMING_STATE rather than DEVICE_CONFIGURATION (0x0BEC), so
        // packet codes must come from this table, not from arithmetic.
        packetTypesByCode.put((short) 0x0601, MessageType.ACK);
        packetTypesByCode.put((short) 0x0602, MessageType.NAK);
        packetTypesByCode.put((short) 0x0630, MessageType.PARAMETER_GROUP);
        packetTypesByCode.put((short) 0x6120, MessageType.WAVEFORM);
        packetTypesByCode.put((short) 0x6121, MessageType.HIGH_SPEED_DATA);
        packetTypesByCode.put((short) 0x6122, MessageType.ECG_WAVEFORM);
        packetTypesByCode.put((short) 0x0BEB, MessageType.PROGRAMMING_STATE);
        packetTypesByCode.put((short) 0x6100, MessageType.IMU_EVENT_INFO);
        packetTypesByCode.put((short) 0x6140, MessageType.DATABASE_INFO);
        packetTypesByCode.put((short) 0x6141, MessageType.DATABASE_SESSION_INFO);
        packetTypesByCode.put((short) 0x6142, MessageType.DATABASE_PAGE);
        packetTypesByCode.put((short) 0x6143, MessageType.FOUND_DATABASE_PAGE);
        packetTypesByCode.put((short) 0x0610, MessageType.SENSOR_BOARD_INFO);
        packetTypesByCode.put((short) 0x6144, MessageType.DEVICE_INFO);
        packetTypesByCode.put((short) 0x6160, MessageType.DATA_COLLECTION_WAVEFORMS);
        packetTypesByCode.put((short) 0x0BEC, MessageType.DEVICE_CONFIGURATION);

        // Group codes cover every value from 0x6000 to 0x6018, 25 entries in all, with no gaps.
        groupsByCode.put((short) 0x6000, ParameterGroup.GROUP_PARAMETER_INFO);
        groupsByCode.put((short) 0x6001, ParameterGroup.GROUP_SENSOR_CONFIG);
        groupsByCode.put((short) 0x6002, ParameterGroup.GROUP_SENSOR_INFO);
        groupsByCode.put((short) 0x6003, ParameterGroup.GROUP_MEMORY_SPACE);
        groupsByCode.put((short) 0x6004, ParameterGroup.GROUP_ALG_IMU_STATE);
        groupsByCode.put((short) 0x6005, ParameterGroup.GROUP_GAIN);
        groupsByCode.put((short) 0x6006, ParameterGroup.GROUP_LED_DC);
        groupsByCode.put((short) 0x6007, ParameterGroup.GROUP_LED_DRIVE);
        groupsByCode.put((short) 0x6008, ParameterGroup.GROUP_LED_CROSSTALK);
        groupsByCode.put((short) 0x6009, ParameterGroup.GROUP_DEBUG);
        groupsByCode.put((short) 0x600A, ParameterGroup.GROUP_LED_DRIVE_DAC_COUNT);
        groupsByCode.put((short) 0x600B, ParameterGroup.GROUP_SENSOR_PLACEMENT_STATUS);
        groupsByCode.put((short) 0x600C, ParameterGroup.GROUP_DATA_COLLECTION_MODE);
        groupsByCode.put((short) 0x600D, ParameterGroup.GROUP_THERMISTOR_TEMPERATURE);
        groupsByCode.put((short) 0x600E, ParameterGroup.GROUP_STEP_COUNT);
        groupsByCode.put((short) 0x600F, ParameterGroup.GROUP_SPO2_CAL_CURVE);
        groupsByCode.put((short) 0x6011, ParameterGroup.GROUP_HYDRATION_SPOT_CHECK);
        groupsByCode.put((short) 0x6012, ParameterGroup.GROUP_ECG);
        groupsByCode.put((short) 0x6013, ParameterGroup.GROUP_HR);
        groupsByCode.put((short) 0x6014, ParameterGroup.GROUP_RHYTHM_CLASSIFICATION);
        groupsByCode.put((short) 0x6015, ParameterGroup.GROUP_HRV);
        // Listed after 0x6015 although its code is 0x6010; HashMap order does not depend on put
        // order, so this has no effect.
        groupsByCode.put((short) 0x6010, ParameterGroup.GROUP_CROSS_CORRELATION);
        groupsByCode.put((short) 0x6016, ParameterGroup.GROUP_ECG_HR_HRV);
        groupsByCode.put((short) 0x6017, ParameterGroup.GROUP_DEMOGRAPHICS);
        groupsByCode.put((short) 0x6018, ParameterGroup.GROUP_FALL_DETECTION);

        // Mirrors groupsByCode pair for pair, which keeps encoding a group and then decoding the
        // result a round trip back to the same group.
        codesByGroup.put(ParameterGroup.GROUP_PARAMETER_INFO, (short) 0x6000);
        codesByGroup.put(ParameterGroup.GROUP_SENSOR_CONFIG, (short) 0x6001);
        codesByGroup.put(ParameterGroup.GROUP_SENSOR_INFO, (short) 0x6002);
        codesByGroup.put(ParameterGroup.GROUP_MEMORY_SPACE, (short) 0x6003);
        codesByGroup.put(ParameterGroup.GROUP_ALG_IMU_STATE, (short) 0x6004);
        codesByGroup.put(ParameterGroup.GROUP_GAIN, (short) 0x6005);
        codesByGroup.put(ParameterGroup.GROUP_LED_DC, (short) 0x6006);
        codesByGroup.put(ParameterGroup.GROUP_LED_DRIVE, (short) 0x6007);
        codesByGroup.put(ParameterGroup.GROUP_LED_CROSSTALK, (short) 0x6008);
        codesByGroup.put(ParameterGroup.GROUP_DEBUG, (short) 0x6009);
        codesByGroup.put(ParameterGroup.GROUP_LED_DRIVE_DAC_COUNT, (short) 0x600A);
        codesByGroup.put(ParameterGroup.GROUP_SENSOR_PLACEMENT_STATUS, (short) 0x600B);
        codesByGroup.put(ParameterGroup.GROUP_DATA_COLLECTION_MODE, (short) 0x600C);
        codesByGroup.put(ParameterGroup.GROUP_THERMISTOR_TEMPERATURE, (short) 0x600D);
        codesByGroup.put(ParameterGroup.GROUP_STEP_COUNT, (short) 0x600E);
        codesByGroup.put(ParameterGroup.GROUP_SPO2_CAL_CURVE, (short) 0x600F);
        codesByGroup.put(ParameterGroup.GROUP_HYDRATION_SPOT_CHECK, (short) 0x6011);
        codesByGroup.put(ParameterGroup.GROUP_ECG, (short) 0x6012);
        codesByGroup.put(ParameterGroup.GROUP_HR, (short) 0x6013);
        codesByGroup.put(ParameterGroup.GROUP_RHYTHM_CLASSIFICATION, (short) 0x6014);
        codesByGroup.put(ParameterGroup.GROUP_HRV, (short) 0x6015);
        codesByGroup.put(ParameterGroup.GROUP_CROSS_CORRELATION, (short) 0x6010);
        codesByGroup.put(ParameterGroup.GROUP_ECG_HR_HRV, (short) 0x6016);
        codesByGroup.put(ParameterGroup.GROUP_DEMOGRAPHICS, (short) 0x6017);
        codesByGroup.put(ParameterGroup.GROUP_FALL_DETECTION, (short) 0x6018);

        // The seven states take consecutive codes, each one higher than the previous (0x000A for
        // RUNTIME_MODE up to 0x0010 for RECOVERY_MODE).
        deviceStatesByCode.put((short) 0x000A, ProgrammingState.RUNTIME_MODE);
        deviceStatesByCode.put((short) 0x000B, ProgrammingState.PROGRAMMING_TRANSITION_MODE);
        deviceStatesByCode.put((short) 0x000C, ProgrammingState.PACKAGE_TRANSFER_NOT_INITIATED);
        deviceStatesByCode.put((short) 0x000D, ProgrammingState.WAITING_FOR_NEXT_PACKAGE);
        deviceStatesByCode.put((short) 0x000E, ProgrammingState.PROGRAMMING_SUCCESSFUL);
        deviceStatesByCode.put((short) 0x000F, ProgrammingState.PROGRAMMING_FAILED);
        deviceStatesByCode.put((short) 0x0010, ProgrammingState.RECOVERY_MODE);

        codesByDeviceState.put(ProgrammingState.RUNTIME_MODE, (short) 0x000A);
        codesByDeviceState.put(ProgrammingState.PROGRAMMING_TRANSITION_MODE, (short) 0x000B);
        codesByDeviceState.put(ProgrammingState.PACKAGE_TRANSFER_NOT_INITIATED, (short) 0x000C);
        codesByDeviceState.put(ProgrammingState.WAITING_FOR_NEXT_PACKAGE, (short) 0x000D);
        codesByDeviceState.put(ProgrammingState.PROGRAMMING_SUCCESSFUL, (short) 0x000E);
        codesByDeviceState.put(ProgrammingState.PROGRAMMING_FAILED, (short) 0x000F);
        codesByDeviceState.put(ProgrammingState.RECOVERY_MODE, (short) 0x0010);

        // Only OFF has a code, so encoding any other PowerOffOnly value returns null.
        powerModesByCode.put((byte) 0x0B, PowerOffOnly.OFF);
        codesByPowerMode.put(PowerOffOnly.OFF, (byte) 0x0B);

        // Each code is a single distinct bit (0x01, 0x02, 0x04, 0x40, 0x80), so a byte that
        // combines several, such as 0x03, is not a key and decodes to null. The (byte) cast turns
        // 0x80 into -128.
        dataTypesByCode.put((byte) 0x01, RawDataType.AUTOSCALE_DATA);
        dataTypesByCode.put((byte) 0x02, RawDataType.CLIPPED_AUTOSCALE_DATA);
        dataTypesByCode.put((byte) 0x04, RawDataType.SIGNAL_IQ_DATA);
        dataTypesByCode.put((byte) 0x40, RawDataType.RAW_IR);
        dataTypesByCode.put((byte) 0x80, RawDataType.RAW_RED);

        // Encoding RAW_RED returns the byte -128; writing that byte out produces 0x80 again.
        codesByDataType.put(RawDataType.AUTOSCALE_DATA, (byte) 0x01);
        codesByDataType.put(RawDataType.CLIPPED_AUTOSCALE_DATA, (byte) 0x02);
        codesByDataType.put(RawDataType.SIGNAL_IQ_DATA, (byte) 0x04);
        codesByDataType.put(RawDataType.RAW_IR, (byte) 0x40);
        codesByDataType.put(RawDataType.RAW_RED, (byte) 0x80);

        // The first two codes name spans (two to four, four to six) and the later ones single
        // sizes, each on a consecutive code.
        rangesByCode.put((byte) 0x00, SensorSizeRange.TWO_TO_FOUR);
        rangesByCode.put((byte) 0x01, SensorSizeRange.FOUR_TO_SIX);
        rangesByCode.put((byte) 0x02, SensorSizeRange.EIGHT);
        rangesByCode.put((byte) 0x03, SensorSizeRange.TEN);
        rangesByCode.put((byte) 0x04, SensorSizeRange.TWELVE);
        rangesByCode.put((byte) 0x05, SensorSizeRange.FOURTEEN);
        rangesByCode.put((byte) 0x06, SensorSizeRange.SIXTEEN);

        codesByRange.put(SensorSizeRange.TWO_TO_FOUR, (byte) 0x00);
        codesByRange.put(SensorSizeRange.FOUR_TO_SIX, (byte) 0x01);
        codesByRange.put(SensorSizeRange.EIGHT, (byte) 0x02);
        codesByRange.put(SensorSizeRange.TEN, (byte) 0x03);
        codesByRange.put(SensorSizeRange.TWELVE, (byte) 0x04);
        codesByRange.put(SensorSizeRange.FOURTEEN, (byte) 0x05);
        codesByRange.put(SensorSizeRange.SIXTEEN, (byte) 0x06);

        // Zero is a real value here (NORMAL), so a zero byte decodes to a mode, not to null.
        speedsByCode.put((byte) 0x00, SpeedMode.NORMAL);
        speedsByCode.put((byte) 0x01, SpeedMode.FAST);

        codesBySpeed.put(SpeedMode.NORMAL, (byte) 0x00);
        codesBySpeed.put(SpeedMode.FAST, (byte) 0x01);

        // Codes grow from 0x00 (NO_AVERAGING) up to 0x04 (TRENDING), in the order the enum names
        // are listed.
        averagingByCode.put((byte) 0x00, AveragingMode.NO_AVERAGING);
        averagingByCode.put((byte) 0x01, AveragingMode.FAST);
        averagingByCode.put((byte) 0x02, AveragingMode.MEDIUM);
        averagingByCode.put((byte) 0x03, AveragingMode.SLOW);
        averagingByCode.put((byte) 0x04, AveragingMode.TRENDING);

        codesByAveraging.put(AveragingMode.NO_AVERAGING, (byte) 0x00);
        codesByAveraging.put(AveragingMode.FAST, (byte) 0x01);
        codesByAveraging.put(AveragingMode.MEDIUM, (byte) 0x02);
        codesByAveraging.put(AveragingMode.SLOW, (byte) 0x03);
        codesByAveraging.put(AveragingMode.TRENDING, (byte) 0x04);

        // OFF is 0x00 here, the reverse of onOffByCode below.
        switchStatesByCode.put((byte) 0x00, Toggle.OFF);
        switchStatesByCode.put((byte) 0x01, Toggle.ON);

        codesBySwitchState.put(Toggle.OFF, (byte) 0x00);
        codesBySwitchState.put(Toggle.ON, (byte) 0x01);

        // 0x00 is MAXIMUM and 0x01 NORMAL, so zero is not the normal setting for this field.
        probeModesByCode.put((byte) 0x00, ProbeMode.MAXIMUM);
        probeModesByCode.put((byte) 0x01, ProbeMode.NORMAL);
        probeModesByCode.put((byte) 0x02, ProbeMode.ADAPTIVE_PROBE_OFF_DETECTION);

        codesByProbeMode.put(ProbeMode.MAXIMUM, (byte) 0x00);
        codesByProbeMode.put(ProbeMode.NORMAL, (byte) 0x01);
        codesByProbeMode.put(ProbeMode.ADAPTIVE_PROBE_OFF_DETECTION, (byte) 0x02);

        // 0x00 decodes to ON here, the opposite of switchStatesByCode, where 0x00 decodes to OFF.
        onOffByCode.put((byte) 0x00, PowerState.ON);
        onOffByCode.put((byte) 0x01, PowerState.OFF);

        codesByOnOff.put(PowerState.ON, (byte) 0x00);
        codesByOnOff.put(PowerState.OFF, (byte) 0x01);

        // 0x01 means the signal is included and 0x00 means it is filtered out, so a zero byte
        // selects filtering.
        respirationFiltersByCode.put((byte) 0x01, RespirationFilter.RESPIRATION_SIGNAL_INCLUDED);
        respirationFiltersByCode.put((byte) 0x00, RespirationFilter.RESPIRATION_SIGNAL_FILTERED_OUT);

        codesByRespirationFilter.put(RespirationFilter.RESPIRATION_SIGNAL_INCLUDED, (byte) 0x01);
        codesByRespirationFilter.put(RespirationFilter.RESPIRATION_SIGNAL_FILTERED_OUT, (byte) 0x00);

        // 0x00 is a single request by the host, 0x01 a periodic schedule set by the host, and 0x02
        // a push from the board on change.
        transmitModesByCode.put((byte) 0x00, RequestType.ONE_TIME_REQUEST_BY_HOST);
        transmitModesByCode.put((byte) 0x01, RequestType.SCHEDULED_AT_PERIODIC_RATE_BY_HOST);
        transmitModesByCode.put((byte) 0x02, RequestType.ON_CHANGE_PUSH_FROM_BOARD);

        codesByTransmitMode.put(RequestType.ONE_TIME_REQUEST_BY_HOST, (byte) 0x00);
        codesByTransmitMode.put(RequestType.SCHEDULED_AT_PERIODIC_RATE_BY_HOST, (byte) 0x01);
        codesByTransmitMode.put(RequestType.ON_CHANGE_PUSH_FROM_BOARD, (byte) 0x02);

        // Zero is a defined error (BAD_PACKET), so an error code of 0 decodes to a value rather
        // than null.
        errorsByCode.put((short) 0x00, PacketError.BAD_PACKET);
        errorsByCode.put((short) 0x01, PacketError.INVALID_COMMAND);
        errorsByCode.put((short) 0x05, PacketError.PACKAGE_TYPE_NOT_SUPPORTED);
        errorsByCode.put((short) 0x06, PacketError.PACKAGE_NOT_IN_SEQUENCE);
        errorsByCode.put((short) 0x07, PacketError.FLASH_OPERATION_FAILED);
        errorsByCode.put((short) 0x08, PacketError.ADDRESS_OUT_OF_RANGE);
        errorsByCode.put((short) 0x0E, PacketError.COMMAND_NOT_HANDLED_AT_THIS_TIME);

        codesByError.put(PacketError.BAD_PACKET, (short) 0x00);
        codesByError.put(PacketError.INVALID_COMMAND, (short) 0x01);
        codesByError.put(PacketError.PACKAGE_TYPE_NOT_SUPPORTED, (short) 0x05);
        codesByError.put(PacketError.PACKAGE_NOT_IN_SEQUENCE, (short) 0x06);
        codesByError.put(PacketError.FLASH_OPERATION_FAILED, (short) 0x07);
        codesByError.put(PacketError.ADDRESS_OUT_OF_RANGE, (short) 0x08);
        codesByError.put(PacketError.COMMAND_NOT_HANDLED_AT_THIS_TIME, (short) 0x0E);

        // Diagnostic codes 0 to 12 are consecutive Integers, and a value above 12 decodes to null.
        diagnosticsByCode.put(0, SensorFailure.NO_FAILURE);
        diagnosticsByCode.put(1, SensorFailure.TEMPERATURE_DIAGNOSTIC_FAILURE);
        diagnosticsByCode.put(2, SensorFailure.HARDWARE_INITIALIZATION_FAILURE);
        diagnosticsByCode.put(3, SensorFailure.MISSING_FT_DATA);
        diagnosticsByCode.put(4, SensorFailure.WATCHDOG_FAILURE);
        diagnosticsByCode.put(5, SensorFailure.OPTICAL_COMPONENT_FAILURE);
        diagnosticsByCode.put(6, SensorFailure.ADC_ANALOG_VOLTAGE_DIAGNOSTIC_FAILURE);
        diagnosticsByCode.put(7, SensorFailure.SYSTEM_VOLTAGE_DIAGNOSTIC_FAILURE);
        diagnosticsByCode.put(8, SensorFailure.VIN_VOLTAGE_DIAGNOSTIC_FAILURE);
        diagnosticsByCode.put(9, SensorFailure.DSP_RAW_QUEUE_OVERRUN);
        diagnosticsByCode.put(10, SensorFailure.ADC_COM_FAILURE);
        diagnosticsByCode.put(11, SensorFailure.DATABASE_FAILURE);
        diagnosticsByCode.put(12, SensorFailure.INVALID_MASTER_CONTROL_STATE);

        // Mirrors diagnosticsByCode for all thirteen values, so encoding and then decoding returns
        // the same SensorFailure.
        codesByDiagnostic.put(SensorFailure.NO_FAILURE, 0);
        codesByDiagnostic.put(SensorFailure.TEMPERATURE_DIAGNOSTIC_FAILURE, 1);
        codesByDiagnostic.put(SensorFailure.HARDWARE_INITIALIZATION_FAILURE, 2);
        codesByDiagnostic.put(SensorFailure.MISSING_FT_DATA, 3);
        codesByDiagnostic.put(SensorFailure.WATCHDOG_FAILURE, 4);
        codesByDiagnostic.put(SensorFailure.OPTICAL_COMPONENT_FAILURE, 5);
        codesByDiagnostic.put(SensorFailure.ADC_ANALOG_VOLTAGE_DIAGNOSTIC_FAILURE, 6);
        codesByDiagnostic.put(SensorFailure.SYSTEM_VOLTAGE_DIAGNOSTIC_FAILURE, 7);
        codesByDiagnostic.put(SensorFailure.VIN_VOLTAGE_DIAGNOSTIC_FAILURE, 8);
        codesByDiagnostic.put(SensorFailure.DSP_RAW_QUEUE_OVERRUN, 9);
        codesByDiagnostic.put(SensorFailure.ADC_COM_FAILURE, 10);
        codesByDiagnostic.put(SensorFailure.DATABASE_FAILURE, 11);
        codesByDiagnostic.put(SensorFailure.INVALID_MASTER_CONTROL_STATE, 12);

        // Three LED states, with 0 meaning no failure.
        ledFaultsByCode.put(0, LedFailure.NO_FAILURE);
        ledFaultsByCode.put(1, LedFailure.OPEN_OR_SHORTED_LED);
        ledFaultsByCode.put(2, LedFailure.LED_OVERCURRENT_SHUTDOWN);

        codesByLedFault.put(LedFailure.NO_FAILURE, 0);
        codesByLedFault.put(LedFailure.OPEN_OR_SHORTED_LED, 1);
        codesByLedFault.put(LedFailure.LED_OVERCURRENT_SHUTDOWN, 2);

        // 0 is ADULT and 1 NEONATE, and 2 is kept for a type not yet determined.
        patientTypesByCode.put(0, PatientType.ADULT);
        patientTypesByCode.put(1, PatientType.NEONATE);
        patientTypesByCode.put(2, PatientType.NOT_YET_DETERMINED);

        codesByPatientType.put(PatientType.ADULT, 0);
        codesByPatientType.put(PatientType.NEONATE, 1);
        codesByPatientType.put(PatientType.NOT_YET_DETERMINED, 2);

        // The DEVICE flags use bits 7, 11 and 21 to 24 of the word; for example, 0x00200000 is bit
        // 21 and 0x01000000 is bit 24.
        alarmsByFlag.put(0x80, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.OPTICAL_MEASUREMENT_DISABLED));
        alarmsByFlag.put(0x0800, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.DEFECTIVE_SENSOR));
        alarmsByFlag.put(0x00200000, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.SENSOR_OFF_PATIENT));
        alarmsByFlag.put(0x00400000, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.PULSE_SEARCH));
        alarmsByFlag.put(0x00800000, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.INTERFERENCE_DETECTED));
        alarmsByFlag.put(0x01000000, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.LOW_PERFUSION_INDEX));
        // The PARAMETER flags use bits 0, 2 and 4, which none of the DEVICE flags share, so each
        // set bit maps to exactly one pair.
        alarmsByFlag.put(0x00000001, new Pair2<>(ExceptionSource.PARAMETER, ExceptionId.LOW_CONFIDENCE));
        alarmsByFlag.put(0x00000004, new Pair2<>(ExceptionSource.PARAMETER, ExceptionId.INVALID));
        alarmsByFlag.put(0x00000010, new Pair2<>(ExceptionSource.PARAMETER, ExceptionId.STARTUP));

    }

}
