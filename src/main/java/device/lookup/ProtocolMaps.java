/*
 * Holds fixed lookup tables that translate between the numeric codes carried in device packets and
 * the app's enum values, plus a table of status bits and a few other fixed associations. Every
 * table is filled once in the static initializer when the class is first initialized, and callers
 * read the public static fields directly, since the class has no methods. Most tables come in
 * pairs: one keyed by the wire code for decoding and one keyed by the enum for encoding. Each pair
 * must hold the same entries in opposite directions so that a value survives the round trip. A
 * code or enum that is not listed makes HashMap.get return null.
 */
package device.lookup;

import app.chart.scale.Pair2;
import app.data.ExceptionId;
import app.data.ParameterType;
import app.exception.ExceptionSource;
import app.groups.ParameterGroup;
import app.mqtt.MqttCertType;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import device.protocol2.AveragingMode;
import device.protocol2.ChannelCount;
import device.protocol2.ConfigCommand;
import device.protocol2.MessageType;
import device.protocol2.OffState;
import device.protocol2.OnOff;
import device.protocol2.PacketError;
import device.protocol2.PatientType;
import device.protocol2.PowerState;
import device.protocol2.ProbeDetectionMode;
import device.protocol2.RespirationSignalFilter;
import device.protocol2.SensorFailureCode;
import device.protocol2.SpeedMode;
import device.protocol2.SystemFailureCode;
import device.protocol2.UpdateTrigger;
import device.protocol2.WaveformDataType;

import requests.AckRequestType;

/**
 * Holds only static fields, so callers reach every table through the class name and never need an
 * instance.
 */
public class ProtocolMaps {
  /**
   * Raw LinkedHashSet, so iteration follows insertion order: FUNC_SPO2, PR, PI, PVI, RRP. The
   * reference is final, but the set itself stays mutable.
   */
  public static final Set<ParameterType> supportedTypes = new LinkedHashSet();
  /**
   * Each key is a single bit, a power of two, so a status word with several bits set is not itself
   * a key. For example, get(2176) returns null, while testing 2176 & 128 and 2176 & 2048
   * separately finds both entries.
   */
  public static final Map<Integer, Pair2<ExceptionSource, ExceptionId>> statusFlagMap;
  /**
   * Keys are boxed Short. Map.get accepts any Object, so get(1072) boxes the literal to an
   * Integer, which never equals a Short, and it returns null. Keys must be cast to short, as the
   * initializer does.
   */
  public static final Map<Short, ConfigCommand> commandByCode;
  public static final Map<ConfigCommand, Short> codeByCommand;
  /**
   * Decode-only with no reverse table. Just the four codes put below map to a MessageType; any
   * other code returns null.
   */
  public static final Map<Short, MessageType> responseByCode;
  /**
   * Shares numeric values with commandByCode, where 10240, 10241 and 10242 mean different things.
   * The caller has to choose this map or that one from the packet context, not from the number
   * alone.
   */
  public static final Map<Short, ParameterGroup> groupByCode;
  public static final Map<ParameterGroup, Short> codeByGroup;
  /**
   * Byte keys are signed, so the top-bit code is stored as -128. A packet byte read as a Java byte
   * matches directly, but an int such as 128 never equals a Byte key.
   */
  public static final Map<Byte, WaveformDataType> dataTypeByCode;
  public static final Map<WaveformDataType, Byte> codeByDataType;
  /**
   * Decodes a one-byte code into a ChannelCount bucket. Codes 0 through 6 are contiguous, and
   * anything else returns null.
   */
  public static final Map<Byte, ChannelCount> rangeByCode;
  public static final Map<ChannelCount, Byte> codeByRange;
  public static final Map<Byte, SpeedMode> modeByCode;
  public static final Map<SpeedMode, Byte> codeByMode;
  public static final Map<Byte, AveragingMode> averagingByCode;
  public static final Map<AveragingMode, Byte> codeByAveraging;
  public static final Map<Byte, OnOff> toggleByCode;
  public static final Map<OnOff, Byte> codeByToggle;
  public static final Map<Byte, ProbeDetectionMode> probeModeByCode;
  public static final Map<ProbeDetectionMode, Byte> codeByProbeMode;
  /**
   * The same byte means the opposite here to what it means in toggleByCode: 0 is ON in this table
   * but OFF in that one.
   */
  public static final Map<Byte, PowerState> switchByCode;
  public static final Map<PowerState, Byte> codeBySwitch;
  public static final Map<Byte, RespirationSignalFilter> respirationByCode;
  public static final Map<RespirationSignalFilter, Byte> codeByRespiration;
  public static final Map<Byte, UpdateTrigger> transmitModeByCode;
  public static final Map<UpdateTrigger, Byte> codeByTransmitMode;
  /**
   * Short-keyed like commandByCode, so an int argument to get also returns null here.
   */
  public static final Map<Short, PacketError> errorByCode;
  public static final Map<PacketError, Short> codeByError;
  public static final Map<Byte, OffState> stateByCode;
  public static final Map<OffState, Byte> codeByState;
  /**
   * Integer-keyed, unlike the byte and short tables, so a plain int literal works as a lookup key.
   */
  public static final Map<Integer, SystemFailureCode> failureByCode;
  public static final Map<SystemFailureCode, Integer> codeByFailure;
  public static final Map<Integer, SensorFailureCode> ledFailureByCode;
  public static final Map<SensorFailureCode, Integer> codeByLedFailure;
  public static final Map<Integer, PatientType> patientTypeByCode;
  public static final Map<PatientType, Integer> codeByPatientType;
  /**
   * Maps each certificate or key kind to the acknowledgement request type used when transferring
   * it. Only the six kinds put below have an entry.
   */
  public static final Map<MqttCertType, AckRequestType> transferByCertType;
  /**
   * Keyed by enum rather than by wire code. It includes ACCELEROMETER, which has no code in
   * dataTypeByCode, and it has no entry for AUTOSCALE_DATA, so get returns null for that type.
   */
  public static final Map<WaveformDataType, Integer> rateByDataType;
  static {
    // The JVM runs this block once during class initialization and finishes it before any other
    // thread can use the class. Each final map field must be assigned exactly once here, and
    // before any put on it. If this block throws, the class fails with
    // ExceptionInInitializerError, and later uses get NoClassDefFoundError.
    statusFlagMap = new HashMap<>();
    commandByCode = new HashMap<>();
    codeByCommand = new HashMap<>();
    responseByCode = new HashMap<>();
    groupByCode = new HashMap<>();
    codeByGroup = new HashMap<>();
    dataTypeByCode = new HashMap<>();
    codeByDataType = new HashMap<>();
    rangeByCode = new HashMap<>();
    codeByRange = new HashMap<>();
    modeByCode = new HashMap<>();
    codeByMode = new HashMap<>();
    averagingByCode = new HashMap<>();
    codeByAveraging = new HashMap<>();
    toggleByCode = new HashMap<>();
    codeByToggle = new HashMap<>();
    probeModeByCode = new HashMap<>();
    codeByProbeMode = new HashMap<>();
    switchByCode = new HashMap<>();
    codeBySwitch = new HashMap<>();
    respirationByCode = new HashMap<>();
    codeByRespiration = new HashMap<>();
    transmitModeByCode = new HashMap<>();
    codeByTransmitMode = new HashMap<>();
    errorByCode = new HashMap<>();
    codeByError = new HashMap<>();
    stateByCode = new HashMap<>();
    codeByState = new HashMap<>();
    failureByCode = new HashMap<>();
    codeByFailure = new HashMap<>();
    ledFailureByCode = new HashMap<>();
    codeByLedFailure = new HashMap<>();
    patientTypeByCode = new HashMap<>();
    codeByPatientType = new HashMap<>();
    transferByCertType = new HashMap<>();
    rateByDataType = new HashMap<>();
    // Fills the set in the order that iteration later returns; reordering these lines reorders
    // anything that walks the set.
    supportedTypes.add(ParameterType.FUNC_SPO2);
    supportedTypes.add(ParameterType.PR);
    supportedTypes.add(ParameterType.PI);
    supportedTypes.add(ParameterType.PVI);
    supportedTypes.add(ParameterType.RRP);
    // Rates are per waveform type; RAW_IR and RAW_RED share the value 4.
    rateByDataType.put(WaveformDataType.ACCELEROMETER, 24);
    rateByDataType.put(WaveformDataType.CLIPPED_AUTOSCALE_DATA, 2);
    rateByDataType.put(WaveformDataType.SIGNAL_IQ_DATA, 1);
    rateByDataType.put(WaveformDataType.RAW_IR, 4);
    rateByDataType.put(WaveformDataType.RAW_RED, 4);
    // Every code here is distinct. A repeated key in a later put would silently replace the
    // earlier command, and its reverse entry would no longer round-trip.
    commandByCode.put((short) 2256, ConfigCommand.CONFIGURE_DEBUG_MODE);
    commandByCode.put((short) 1072, ConfigCommand.PARAMETER_GROUP);
    commandByCode.put((short) 1088, ConfigCommand.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT);
    commandByCode.put((short) 10272, ConfigCommand.CONFIGURE_PERIODIC_WAVEFORM_OUTPUT);
    commandByCode.put((short) 1104, ConfigCommand.CANCEL_ALL_PERIODIC_OUTPUT);
    commandByCode.put((short) 2080, ConfigCommand.CONFIGURE_AVERAGING_TIME_SPO2);
    commandByCode.put((short) 2081, ConfigCommand.CONFIGURE_SENSITIVITY_MODE);
    commandByCode.put((short) 2082, ConfigCommand.CONFIGURE_FASTSAT_MODE);
    commandByCode.put((short) 2083, ConfigCommand.CONFIGURE_SMARTTONE_MODE);
    commandByCode.put((short) 2084, ConfigCommand.CONFIGURE_WAVEFORM_MODE);
    commandByCode.put((short) 2085, ConfigCommand.CONFIGURE_AVERAGING_TIME_PVI);
    commandByCode.put((short) 2086, ConfigCommand.CONFIGURE_AVERAGING_TIME_RRP);
    commandByCode.put((short) 2087, ConfigCommand.CONFIGURE_RRP_FRESHNESS_TIMEOUT);
    commandByCode.put((short) 2152, ConfigCommand.CONFIGURE_MEASUREMENT_PRECISION);
    commandByCode.put((short) 2153, ConfigCommand.CONFIGURE_MEASUREMENT_SIGNIFICANT_DIGITS);
    commandByCode.put((short) 10528, ConfigCommand.CONFIGURE_WIFI_NETWORK);
    commandByCode.put((short) 10538, ConfigCommand.CONFIGURE_ENTERPRISE_WIFI);
    commandByCode.put((short) 10529, ConfigCommand.CLEAR_BROKER_CONFIG);
    commandByCode.put((short) 10530, ConfigCommand.CONFIGURE_CLOUD_BROKER_URI);
    commandByCode.put((short) 10531, ConfigCommand.CONFIGURE_CLOUD_TOPIC_BASE_URI);
    commandByCode.put((short) 10532, ConfigCommand.FILE_TRANSFER_WRITE);
    commandByCode.put((short) 10537, ConfigCommand.CONFIGURE_CLOUD_USER_NAME_PASSWORD);
    commandByCode.put((short) 10320, ConfigCommand.CONFIGURE_NON_CONNECTABLE_ADVERTISING);
    commandByCode.put((short) 10536, ConfigCommand.INITIATE_HUB_ACTION);
    commandByCode.put((short) 10304, ConfigCommand.CONFIGURE_ALERT);
    commandByCode.put((short) 10305, ConfigCommand.CONFIGURE_ALERT_SUSPEND_TIME);
    commandByCode.put((short) 10542, ConfigCommand.INITIATE_HUB_ALERT_SUSPEND);
    commandByCode.put((short) 10543, ConfigCommand.INITIATE_HUB_ALERT_ACKNOWLEDGE);
    commandByCode.put((short) 10306, ConfigCommand.INITIATE_SENSOR_ALERT_SUSPEND);
    commandByCode.put((short) 10307, ConfigCommand.INITIATE_SENSOR_ALERT_ACKNOWLEDGE);
    commandByCode.put((short) 10240, ConfigCommand.CONFIGURE_REGION_AND_SITE_IDS);
    commandByCode.put((short) 10241, ConfigCommand.CONFIGURE_CONNECTION_TIMEOUT);
    commandByCode.put((short) 10242, ConfigCommand.CONFIGURE_TARGET_MAC_ADDRESS);
    commandByCode.put((short) 10243, ConfigCommand.STARTUP_ON_PATIENT);
    commandByCode.put((short) 10244, ConfigCommand.ENTER_STANDBY_MODE);
    commandByCode.put((short) 10245, ConfigCommand.CONFIGURE_STANDBY_MODE_TIMEOUT);
    commandByCode.put((short) 2112, ConfigCommand.REINITIALIZE_SENSOR);
    commandByCode.put((short) 10540, ConfigCommand.CONFIGURE_HUB_ALERT);
    // Mirror of the block above, with the same 38 pairs reversed. Adding a command means adding it
    // to both blocks, or encoding and decoding will disagree.
    codeByCommand.put(ConfigCommand.CONFIGURE_DEBUG_MODE, (short) 2256);
    codeByCommand.put(ConfigCommand.PARAMETER_GROUP, (short) 1072);
    codeByCommand.put(ConfigCommand.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT, (short) 1088);
    codeByCommand.put(ConfigCommand.CONFIGURE_PERIODIC_WAVEFORM_OUTPUT, (short) 10272);
    codeByCommand.put(ConfigCommand.CANCEL_ALL_PERIODIC_OUTPUT, (short) 1104);
    codeByCommand.put(ConfigCommand.CONFIGURE_AVERAGING_TIME_SPO2, (short) 2080);
    codeByCommand.put(ConfigCommand.CONFIGURE_SENSITIVITY_MODE, (short) 2081);
    codeByCommand.put(ConfigCommand.CONFIGURE_FASTSAT_MODE, (short) 2082);
    codeByCommand.put(ConfigCommand.CONFIGURE_SMARTTONE_MODE, (short) 2083);
    codeByCommand.put(ConfigCommand.CONFIGURE_WAVEFORM_MODE, (short) 2084);
    codeByCommand.put(ConfigCommand.CONFIGURE_AVERAGING_TIME_PVI, (short) 2085);
    codeByCommand.put(ConfigCommand.CONFIGURE_AVERAGING_TIME_RRP, (short) 2086);
    codeByCommand.put(ConfigCommand.CONFIGURE_RRP_FRESHNESS_TIMEOUT, (short) 2087);
    codeByCommand.put(ConfigCommand.CONFIGURE_MEASUREMENT_PRECISION, (short) 2152);
    codeByCommand.put(ConfigCommand.CONFIGURE_MEASUREMENT_SIGNIFICANT_DIGITS, (short) 2153);
    codeByCommand.put(ConfigCommand.CONFIGURE_WIFI_NETWORK, (short) 10528);
    codeByCommand.put(ConfigCommand.CONFIGURE_ENTERPRISE_WIFI, (short) 10538);
    codeByCommand.put(ConfigCommand.CLEAR_BROKER_CONFIG, (short) 10529);
    codeByCommand.put(ConfigCommand.CONFIGURE_CLOUD_BROKER_URI, (short) 10530);
    codeByCommand.put(ConfigCommand.CONFIGURE_CLOUD_TOPIC_BASE_URI, (short) 10531);
    codeByCommand.put(ConfigCommand.FILE_TRANSFER_WRITE, (short) 10532);
    codeByCommand.put(ConfigCommand.CONFIGURE_CLOUD_USER_NAME_PASSWORD, (short) 10537);
    codeByCommand.put(ConfigCommand.CONFIGURE_NON_CONNECTABLE_ADVERTISING, (short) 10320);
    codeByCommand.put(ConfigCommand.INITIATE_HUB_ACTION, (short) 10536);
    codeByCommand.put(ConfigCommand.CONFIGURE_ALERT, (short) 10304);
    codeByCommand.put(ConfigCommand.CONFIGURE_ALERT_SUSPEND_TIME, (short) 10305);
    codeByCommand.put(ConfigCommand.INITIATE_HUB_ALERT_SUSPEND, (short) 10542);
    codeByCommand.put(ConfigCommand.INITIATE_HUB_ALERT_ACKNOWLEDGE, (short) 10543);
    codeByCommand.put(ConfigCommand.INITIATE_SENSOR_ALERT_SUSPEND, (short) 10306);
    codeByCommand.put(ConfigCommand.INITIATE_SENSOR_ALERT_ACKNOWLEDGE, (short) 10307);
    codeByCommand.put(ConfigCommand.CONFIGURE_REGION_AND_SITE_IDS, (short) 10240);
    codeByCommand.put(ConfigCommand.CONFIGURE_CONNECTION_TIMEOUT, (short) 10241);
    codeByCommand.put(ConfigCommand.CONFIGURE_TARGET_MAC_ADDRESS, (short) 10242);
    codeByCommand.put(ConfigCommand.STARTUP_ON_PATIENT, (short) 10243);
    codeByCommand.put(ConfigCommand.ENTER_STANDBY_MODE, (short) 10244);
    codeByCommand.put(ConfigCommand.CONFIGURE_STANDBY_MODE_TIMEOUT, (short) 10245);
    codeByCommand.put(ConfigCommand.REINITIALIZE_SENSOR, (short) 2112);
    codeByCommand.put(ConfigCommand.CONFIGURE_HUB_ALERT, (short) 10540);
    // ACK, NAK, parameter-group and waveform replies are the only message types that decode here.
    responseByCode.put((short) 1537, MessageType.ACK);
    responseByCode.put((short) 1538, MessageType.NAK);
    responseByCode.put((short) 1584, MessageType.PARAMETER_GROUP);
    responseByCode.put((short) 10784, MessageType.WAVEFORM);
    // 16 entries, with codes 10240 to 10253 and 11008 to 11040 in two separate runs. The gaps,
    // such as 10243 to 10247 and 11011, return null.
    groupByCode.put((short) 10240, ParameterGroup.GROUP_PARAMETER_INFO);
    groupByCode.put((short) 10241, ParameterGroup.GROUP_SENSOR_CONFIG);
    groupByCode.put((short) 10242, ParameterGroup.GROUP_SENSOR_INFO);
    groupByCode.put((short) 11040, ParameterGroup.GROUP_HUB_PAIRED_SENSOR_INFO);
    groupByCode.put((short) 10249, ParameterGroup.GROUP_ALERT);
    groupByCode.put((short) 11008, ParameterGroup.GROUP_HUB_FIRMWARE_INFO);
    groupByCode.put((short) 11009, ParameterGroup.GROUP_HUB_STATUS);
    groupByCode.put((short) 11010, ParameterGroup.GROUP_HUB_SETTING);
    groupByCode.put((short) 11012, ParameterGroup.GROUP_HUB_WIFI);
    groupByCode.put((short) 11013, ParameterGroup.GROUP_HUB_CLOUD_INFO);
    groupByCode.put((short) 10248, ParameterGroup.GROUP_SENSOR_TECHNICAL_ALERT);
    groupByCode.put((short) 11024, ParameterGroup.GROUP_HUB_TECHNICAL_ALERT);
    groupByCode.put((short) 10250, ParameterGroup.GROUP_SENSOR_ALERT_CONFIG);
    groupByCode.put((short) 10251, ParameterGroup.GROUP_SP02_ALERT_CONFIG);
    groupByCode.put((short) 10252, ParameterGroup.GROUP_PR_ALERT_CONFIG);
    groupByCode.put((short) 10253, ParameterGroup.GROUP_HALO_RISK_INFO);
    // Same 16 pairs as groupByCode, listed in a different order; insertion order has no effect on
    // a HashMap, so only the contents must match.
    codeByGroup.put(ParameterGroup.GROUP_PARAMETER_INFO, (short) 10240);
    codeByGroup.put(ParameterGroup.GROUP_SENSOR_CONFIG, (short) 10241);
    codeByGroup.put(ParameterGroup.GROUP_SENSOR_INFO, (short) 10242);
    codeByGroup.put(ParameterGroup.GROUP_HUB_PAIRED_SENSOR_INFO, (short) 11040);
    codeByGroup.put(ParameterGroup.GROUP_HUB_FIRMWARE_INFO, (short) 11008);
    codeByGroup.put(ParameterGroup.GROUP_HUB_STATUS, (short) 11009);
    codeByGroup.put(ParameterGroup.GROUP_HUB_SETTING, (short) 11010);
    codeByGroup.put(ParameterGroup.GROUP_HUB_WIFI, (short) 11012);
    codeByGroup.put(ParameterGroup.GROUP_ALERT, (short) 10249);
    codeByGroup.put(ParameterGroup.GROUP_HUB_CLOUD_INFO, (short) 11013);
    codeByGroup.put(ParameterGroup.GROUP_SENSOR_TECHNICAL_ALERT, (short) 10248);
    codeByGroup.put(ParameterGroup.GROUP_HUB_TECHNICAL_ALERT, (short) 11024);
    codeByGroup.put(ParameterGroup.GROUP_SENSOR_ALERT_CONFIG, (short) 10250);
    codeByGroup.put(ParameterGroup.GROUP_SP02_ALERT_CONFIG, (short) 10251);
    codeByGroup.put(ParameterGroup.GROUP_PR_ALERT_CONFIG, (short) 10252);
    codeByGroup.put(ParameterGroup.GROUP_HALO_RISK_INFO, (short) 10253);
    // A single entry: only code 11 decodes, to OFF, and every other byte returns null.
    stateByCode.put((byte) 11, OffState.OFF);
    codeByState.put(OffState.OFF, (byte) 11);
    // Each code is a single bit (1, 2, 4, 64, 128). Because a byte holds bits 0 to 7, the bit-7
    // code cannot be written as 128 and appears as -128.
    dataTypeByCode.put((byte) 1, WaveformDataType.AUTOSCALE_DATA);
    dataTypeByCode.put((byte) 2, WaveformDataType.CLIPPED_AUTOSCALE_DATA);
    dataTypeByCode.put((byte) 4, WaveformDataType.SIGNAL_IQ_DATA);
    dataTypeByCode.put((byte) 64, WaveformDataType.RAW_IR);
    // (byte) -128 and (byte) 128 produce the same bit pattern. Either spelling boxes to a Byte
    // that equals this key.
    dataTypeByCode.put((byte) -128, WaveformDataType.RAW_RED);
    codeByDataType.put(WaveformDataType.AUTOSCALE_DATA, (byte) 1);
    codeByDataType.put(WaveformDataType.CLIPPED_AUTOSCALE_DATA, (byte) 2);
    codeByDataType.put(WaveformDataType.SIGNAL_IQ_DATA, (byte) 4);
    codeByDataType.put(WaveformDataType.RAW_IR, (byte) 64);
    codeByDataType.put(WaveformDataType.RAW_RED, (byte) -128);
    // Codes run 0 to 6 in the same order as the bucket sizes, from TWO_TO_FOUR up to SIXTEEN.
    rangeByCode.put((byte) 0, ChannelCount.TWO_TO_FOUR);
    rangeByCode.put((byte) 1, ChannelCount.FOUR_TO_SIX);
    rangeByCode.put((byte) 2, ChannelCount.EIGHT);
    rangeByCode.put((byte) 3, ChannelCount.TEN);
    rangeByCode.put((byte) 4, ChannelCount.TWELVE);
    rangeByCode.put((byte) 5, ChannelCount.FOURTEEN);
    rangeByCode.put((byte) 6, ChannelCount.SIXTEEN);
    codeByRange.put(ChannelCount.TWO_TO_FOUR, (byte) 0);
    codeByRange.put(ChannelCount.FOUR_TO_SIX, (byte) 1);
    codeByRange.put(ChannelCount.EIGHT, (byte) 2);
    codeByRange.put(ChannelCount.TEN, (byte) 3);
    codeByRange.put(ChannelCount.TWELVE, (byte) 4);
    codeByRange.put(ChannelCount.FOURTEEN, (byte) 5);
    codeByRange.put(ChannelCount.SIXTEEN, (byte) 6);
    // Two-value table: 0 is NORMAL and 1 is FAST; other bytes return null.
    modeByCode.put((byte) 0, SpeedMode.NORMAL);
    modeByCode.put((byte) 1, SpeedMode.FAST);
    codeByMode.put(SpeedMode.NORMAL, (byte) 0);
    codeByMode.put(SpeedMode.FAST, (byte) 1);
    // Codes 0 to 4 run from no averaging to TRENDING. AveragingMode.FAST here is a different enum
    // from SpeedMode.FAST.
    averagingByCode.put((byte) 0, AveragingMode.NO_AVERAGING);
    averagingByCode.put((byte) 1, AveragingMode.FAST);
    averagingByCode.put((byte) 2, AveragingMode.MEDIUM);
    averagingByCode.put((byte) 3, AveragingMode.SLOW);
    averagingByCode.put((byte) 4, AveragingMode.TRENDING);
    codeByAveraging.put(AveragingMode.NO_AVERAGING, (byte) 0);
    codeByAveraging.put(AveragingMode.FAST, (byte) 1);
    codeByAveraging.put(AveragingMode.MEDIUM, (byte) 2);
    codeByAveraging.put(AveragingMode.SLOW, (byte) 3);
    codeByAveraging.put(AveragingMode.TRENDING, (byte) 4);
    // 0 is OFF and 1 is ON; this is the reverse of the PowerState table further down.
    toggleByCode.put((byte) 0, OnOff.OFF);
    toggleByCode.put((byte) 1, OnOff.ON);
    codeByToggle.put(OnOff.OFF, (byte) 0);
    codeByToggle.put(OnOff.ON, (byte) 1);
    // 0 is MAXIMUM, 1 is NORMAL and 2 is ADAPTIVE_PROBE_OFF_DETECTION.
    probeModeByCode.put((byte) 0, ProbeDetectionMode.MAXIMUM);
    probeModeByCode.put((byte) 1, ProbeDetectionMode.NORMAL);
    probeModeByCode.put((byte) 2, ProbeDetectionMode.ADAPTIVE_PROBE_OFF_DETECTION);
    codeByProbeMode.put(ProbeDetectionMode.MAXIMUM, (byte) 0);
    codeByProbeMode.put(ProbeDetectionMode.NORMAL, (byte) 1);
    codeByProbeMode.put(ProbeDetectionMode.ADAPTIVE_PROBE_OFF_DETECTION, (byte) 2);
    // Inverted relative to OnOff: 0 decodes to ON and 1 to OFF, so a byte must not be shared
    // across the two tables.
    switchByCode.put((byte) 0, PowerState.ON);
    switchByCode.put((byte) 1, PowerState.OFF);
    codeBySwitch.put(PowerState.ON, (byte) 0);
    codeBySwitch.put(PowerState.OFF, (byte) 1);
    // 1 keeps the respiration signal and 0 filters it out; the entries are listed with 1 first,
    // which has no effect on the map.
    respirationByCode.put((byte) 1, RespirationSignalFilter.RESPIRATION_SIGNAL_INCLUDED);
    respirationByCode.put((byte) 0, RespirationSignalFilter.RESPIRATION_SIGNAL_FILTERED_OUT);
    codeByRespiration.put(RespirationSignalFilter.RESPIRATION_SIGNAL_INCLUDED, (byte) 1);
    codeByRespiration.put(RespirationSignalFilter.RESPIRATION_SIGNAL_FILTERED_OUT, (byte) 0);
    // 0 is a one-time host request, 1 is a periodic host schedule, and 2 is a push from the board
    // on change.
    transmitModeByCode.put((byte) 0, UpdateTrigger.ONE_TIME_REQUEST_BY_HOST);
    transmitModeByCode.put((byte) 1, UpdateTrigger.SCHEDULED_AT_PERIODIC_RATE_BY_HOST);
    transmitModeByCode.put((byte) 2, UpdateTrigger.ON_CHANGE_PUSH_FROM_BOARD);
    codeByTransmitMode.put(UpdateTrigger.ONE_TIME_REQUEST_BY_HOST, (byte) 0);
    codeByTransmitMode.put(UpdateTrigger.SCHEDULED_AT_PERIODIC_RATE_BY_HOST, (byte) 1);
    codeByTransmitMode.put(UpdateTrigger.ON_CHANGE_PUSH_FROM_BOARD, (byte) 2);
    // Codes are sparse: 0, 1, 5, 6, 7, 8 and 14. Codes 2 to 4 and 9 to 13 return null rather than
    // any PacketError.
    errorByCode.put((short) 0, PacketError.BAD_PACKET);
    errorByCode.put((short) 1, PacketError.INVALID_COMMAND);
    errorByCode.put((short) 5, PacketError.PACKAGE_TYPE_NOT_SUPPORTED);
    errorByCode.put((short) 6, PacketError.PACKAGE_NOT_IN_SEQUENCE);
    errorByCode.put((short) 7, PacketError.FLASH_OPERATION_FAILED);
    errorByCode.put((short) 8, PacketError.ADDRESS_OUT_OF_RANGE);
    errorByCode.put((short) 14, PacketError.COMMAND_NOT_HANDLED_AT_THIS_TIME);
    codeByError.put(PacketError.BAD_PACKET, (short) 0);
    codeByError.put(PacketError.INVALID_COMMAND, (short) 1);
    codeByError.put(PacketError.PACKAGE_TYPE_NOT_SUPPORTED, (short) 5);
    codeByError.put(PacketError.PACKAGE_NOT_IN_SEQUENCE, (short) 6);
    codeByError.put(PacketError.FLASH_OPERATION_FAILED, (short) 7);
    codeByError.put(PacketError.ADDRESS_OUT_OF_RANGE, (short) 8);
    codeByError.put(PacketError.COMMAND_NOT_HANDLED_AT_THIS_TIME, (short) 14);
    // Codes 0 to 12 are contiguous, and 0 decodes to NO_FAILURE rather than null, so a zero field
    // still yields an enum value.
    failureByCode.put(0, SystemFailureCode.NO_FAILURE);
    failureByCode.put(1, SystemFailureCode.FLASH_CHECKSUM_FAILURE);
    failureByCode.put(2, SystemFailureCode.HARDWARE_INITIALIZATION_FAILURE);
    failureByCode.put(3, SystemFailureCode.MISSING_FT_DATA);
    failureByCode.put(4, SystemFailureCode.WATCHDOG_FAILURE);
    failureByCode.put(5, SystemFailureCode.SENSOR_FAILURE);
    failureByCode.put(6, SystemFailureCode.ADC_ANALOG_VOLTAGE_DIAGNOSTIC_FAILURE);
    failureByCode.put(7, SystemFailureCode.SYSTEM_VOLTAGE_DIAGNOSTIC_FAILURE);
    failureByCode.put(8, SystemFailureCode.BATTERY_VOLTAGE_DIAGNOSTIC_FAILURE);
    failureByCode.put(9, SystemFailureCode.DSP_RAW_QUEUE_OVERRUN);
    failureByCode.put(10, SystemFailureCode.ADC_COM_FAILURE);
    failureByCode.put(11, SystemFailureCode.DATABASE_FAILURE);
    failureByCode.put(12, SystemFailureCode.INVALID_MASTER_CONTROL_STATE);
    codeByFailure.put(SystemFailureCode.NO_FAILURE, 0);
    codeByFailure.put(SystemFailureCode.FLASH_CHECKSUM_FAILURE, 1);
    codeByFailure.put(SystemFailureCode.HARDWARE_INITIALIZATION_FAILURE, 2);
    codeByFailure.put(SystemFailureCode.MISSING_FT_DATA, 3);
    codeByFailure.put(SystemFailureCode.WATCHDOG_FAILURE, 4);
    codeByFailure.put(SystemFailureCode.SENSOR_FAILURE, 5);
    codeByFailure.put(SystemFailureCode.ADC_ANALOG_VOLTAGE_DIAGNOSTIC_FAILURE, 6);
    codeByFailure.put(SystemFailureCode.SYSTEM_VOLTAGE_DIAGNOSTIC_FAILURE, 7);
    codeByFailure.put(SystemFailureCode.BATTERY_VOLTAGE_DIAGNOSTIC_FAILURE, 8);
    codeByFailure.put(SystemFailureCode.DSP_RAW_QUEUE_OVERRUN, 9);
    codeByFailure.put(SystemFailureCode.ADC_COM_FAILURE, 10);
    codeByFailure.put(SystemFailureCode.DATABASE_FAILURE, 11);
    codeByFailure.put(SystemFailureCode.INVALID_MASTER_CONTROL_STATE, 12);
    // Sparse codes 0, 1, 2, 6 and 8. A sensor failure code of 3, 4, 5, 7 or above 8 returns null.
    ledFailureByCode.put(0, SensorFailureCode.NO_FAILURE);
    ledFailureByCode.put(1, SensorFailureCode.OPEN_LED);
    ledFailureByCode.put(2, SensorFailureCode.SHORTED_LED);
    ledFailureByCode.put(6, SensorFailureCode.MEMORY_FAILURE);
    ledFailureByCode.put(8, SensorFailureCode.INVALID_SITE_ID);
    codeByLedFailure.put(SensorFailureCode.NO_FAILURE, 0);
    codeByLedFailure.put(SensorFailureCode.OPEN_LED, 1);
    codeByLedFailure.put(SensorFailureCode.SHORTED_LED, 2);
    codeByLedFailure.put(SensorFailureCode.MEMORY_FAILURE, 6);
    codeByLedFailure.put(SensorFailureCode.INVALID_SITE_ID, 8);
    // 0 is ADULT, 1 is NEONATE and 2 is NOT_YET_DETERMINED; other ints return null.
    patientTypeByCode.put(0, PatientType.ADULT);
    patientTypeByCode.put(1, PatientType.NEONATE);
    patientTypeByCode.put(2, PatientType.NOT_YET_DETERMINED);
    codeByPatientType.put(PatientType.ADULT, 0);
    codeByPatientType.put(PatientType.NEONATE, 1);
    codeByPatientType.put(PatientType.NOT_YET_DETERMINED, 2);
    // Status bit flag -> (exception source, exception id)
    statusFlagMap.put(128, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.NO_SENSOR_CONNECTED));
    // The sensor and battery flags are bits 7 to 11, 14, 21 to 24 and 30. Each is tagged DEVICE,
    // so it reports a device condition rather than a parameter condition.
    statusFlagMap.put(2048, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.DEFECTIVE_SENSOR));
    statusFlagMap.put(2097152, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.SENSOR_OFF_PATIENT));
    statusFlagMap.put(4194304, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.PULSE_SEARCH));
    statusFlagMap.put(8388608, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.INTERFERENCE_DETECTED));
    statusFlagMap.put(16777216, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.LOW_PERFUSION_INDEX));
    // Bit 30 is the highest key. Bit 31 would be negative as an int and is not used here.
    statusFlagMap.put(1073741824, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.LOW_BATTERY));
    statusFlagMap.put(256, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.SENSOR_LIFE_EXPIRED));
    statusFlagMap.put(16384, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.SENSOR_LIFE_NEAR_EXPIRATION));
    statusFlagMap.put(512, new Pair2<>(ExceptionSource.DEVICE, ExceptionId.INCOMPATIBLE_SENSOR));
    // The three lowest keys, bits 0, 2 and 4, are the only PARAMETER entries. For example, a
    // status word of 5 carries both LOW_CONFIDENCE and INVALID, yet get(5) returns null.
    statusFlagMap.put(1, new Pair2<>(ExceptionSource.PARAMETER, ExceptionId.LOW_CONFIDENCE));
    statusFlagMap.put(4, new Pair2<>(ExceptionSource.PARAMETER, ExceptionId.INVALID));
    statusFlagMap.put(16, new Pair2<>(ExceptionSource.PARAMETER, ExceptionId.STARTUP));
    // Each target enum's name is the source name prefixed with TRANSFER_. A new certificate kind
    // needs an entry here, or get returns null for it.
    transferByCertType.put(MqttCertType.MQTT_CLIENT_X509_CERTIFICATE, AckRequestType.TRANSFER_MQTT_CLIENT_X509_CERTIFICATE);
    transferByCertType.put(MqttCertType.MQTT_CLIENT_PRIVATE_KEY, AckRequestType.TRANSFER_MQTT_CLIENT_PRIVATE_KEY);
    transferByCertType.put(MqttCertType.MQTT_WPA_CERTIFICATE_AUTHORITY, AckRequestType.TRANSFER_MQTT_WPA_CERTIFICATE_AUTHORITY);
    transferByCertType.put(MqttCertType.MQTT_WPA_CLIENT_CERTIFICATE, AckRequestType.TRANSFER_MQTT_WPA_CLIENT_CERTIFICATE);
    transferByCertType.put(MqttCertType.MQTT_WPA_CLIENT_PRIVATE_KEY, AckRequestType.TRANSFER_MQTT_WPA_CLIENT_PRIVATE_KEY);
    transferByCertType.put(MqttCertType.MQTTS_CERTIFICATE_AUTHORITY, AckRequestType.TRANSFER_MQTTS_CERTIFICATE_AUTHORITY);
  }
}
