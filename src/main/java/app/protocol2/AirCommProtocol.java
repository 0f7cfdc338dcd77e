/*
 * Bridges application requests and a binary command protocol carried over a StreamingCommunication
 * link, in both directions. Outbound, handleItem and its helpers fill a buffer from
 * codec.newCommandBuffer at fixed byte offsets, wrap it with codec.wrapPayload and hand it to
 * sendPacket, which writes it to the connection and echoes it to listeners. Inbound, onData reads
 * a 16-bit message type from the start of each packet and decodes acknowledgments, rejections,
 * parameter-group records or waveform samples. It ends with one notifyState call carrying the
 * decoded message; raw-packet copies and some device and version events are sent before it.
 * Several acknowledgments send the next command themselves, so startup output is enabled as a
 * chain: precision, then significant digits, then parameter-group output. The waveform set, the
 * waveform suspension flag and the file-transfer counters are mutable fields shared by the send
 * path and the acknowledgment handler.
 */
package app.protocol2;


import ble.link.ByteDataConsumer;
import ble.link.StreamConfig;
import ble.link.StreamingCommunication;

import app.event2.AlertViolationEvent;
import app.event2.DeviceEvent;
import app.event2.DeviceInfoRecordEvent;
import app.event2.HubTechnicalAlertEvent;
import app.event2.PacketDataEvent;
import app.event2.ParameterDataEvent;
import app.event2.VersionInfoEvent;
import app.event2.WaveformDataEvent;

import app.alert.PrimaryAlert;
import app.alert.Spo2AlertConfig;
import app.alert.SecondaryAlert;
import app.alert.SensorAlertData;
import app.alert.Spo2AlertSetting;
import app.alerts.AlertHub;
import app.chart.scale.AlarmVolume;
import app.chart.scale.ConnectionState;
import app.data.ExceptionId;
import app.data.VitalParameter;
import app.device.data.AlertDataGroup;
import app.device.data.HubCloudInfoDataGroup;
import app.device.data.HubFirmwareDataGroup;
import app.device.data.HubPairedSensorInfoDataGroup;
import app.device.data.HubSettingDataGroup;
import app.device.data.HubStatusDataGroup;
import app.device.data.HubSystemDataGroup;
import app.device.data.HubTechnicalAlertDataGroup;
import app.device.data.HubWifiDataGroup;
import app.device.data.ParameterDataGroup;
import app.device.data.PrAlertConfigDataGroup;
import app.device.data.SensorAlertDataGroup;
import app.device.data.SensorInfoDataGroup;
import app.device.data.Sp02AlertConfigDataGroup;
import app.exception.ExceptionData;
import app.groups.ParameterGroup;
import app.log.LogFormatter;
import app.log.TaggedLogger;

import configure.ConfigureAlertEmptyRequest;
import configure.ConfigureAlertUIRequest;
import configure.ConfigurePrecisionRequest;
import configure.ConfigureSignificantDigitsRequest;
import configure.HubActionRequest;
import configure.ResetHubActionRequest;
import configure.StartHubActionRequest;
import configure.StopHubActionRequest;

import data.GroupAlertMessage;
import data.AlertConfig;
import data.AlertInfo;
import data.ProtocolPacket;
import data.SensorTechnicalAlertMessage;
import data.ViolationState;
import data.WaveformData;

import response.DecodedResponse;

import device.lookup.AlertConfigCodec;
import device.lookup.ProtocolMaps;

import device.protocol2.Alert;
import device.protocol2.AlertConfigSet;
import device.protocol2.AlertPriority;
import device.protocol2.ParameterAlertStatus;
import device.protocol2.AlertStatus;
import device.protocol2.AveragingMode;
import device.protocol2.BatteryStatus;
import device.protocol2.ChannelCount;
import device.protocol2.CloudConnectionState;
import device.protocol2.ConfigCommand;
import device.protocol2.ControlCommand;
import device.protocol2.FaultFlags;
import device.protocol2.DeviceState;
import device.protocol2.MonitoringState;
import device.protocol2.OnOff;
import device.protocol2.ParameterId;
import app.data.ParameterType;
import device.protocol2.PowerState;
import device.protocol2.ProbeDetectionMode;
import device.protocol2.RespirationSignalFilter;
import device.protocol2.SensorConnectionState;
import device.protocol2.SensorFailureCode;
import device.protocol2.SignalStatus;
import device.protocol2.SignificantDigits;
import device.protocol2.SpeedMode;
import device.protocol2.SuspendState;
import device.protocol2.SystemFailureCode;
import device.protocol2.UpdateTrigger;
import device.protocol2.WaveformDataType;
import device.protocol2.WifiConnectionError;
import device.protocol2.ProvisioningStage;
import device.protocol2.SensorExceptionType;

import link.Connection;

import messages.AckMessage;
import messages.BaseMessage;
import messages.NackMessage;

import enums.ModeTable;
import app.mqtt.MqttCertType;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import bytes.ByteUtil;

import requests.AckRequestType;
import requests.AlertGroupRequest;
import requests.CloudBrokerUriRequest;
import requests.CloudCredentialsRequest;
import requests.CloudTopicUriRequest;
import requests.ConfigureSensorRequest;
import requests.EnterpriseWifiRequest;
import requests.HubGroupRequest;
import app.request.SensorStopRequest;
import requests.ParameterGroupRequest;
import requests.PrAlertRequest;
import request.Request;
import requests.SensorInfoRequest;
import requests.WifiNetworkRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class AirCommProtocol extends StreamingCommunication {
    /**
     * Class-wide logger tagged "AIR:COMM", assigned in the static initializer below; every
     * instance writes through it.
     */
    public static final TaggedLogger LOG;
    /**
     * Identifier copied into each FileTransferProgressAckEvent built in the acknowledgment
     * handler; resetFileTransfer clears it to null.
     */
    public UUID fileTransferId;
    /**
     * Count of progress acknowledgments in the current transfer. resetFileTransfer sets it to -1
     * and each continuing acknowledgment increments it before building its event, so the first
     * progress event after a reset carries 0, the second 1.
     */
    public int packetNumber;
    /**
     * Subscription tied to an ongoing transfer; resetFileTransfer disposes it when non-null but
     * leaves the reference in place.
     */
    public Disposable transfer;
    // Set once raw waveform output is active; later waveform changes are then ignored
    public boolean waveformsSuspended = false;
    /**
     * Waveform types whose protocol codes are OR-ed into the mask byte of waveform-output commands
     * built from it. enableWaveforms adds to this set in place and never removes from it; request
     * type 15 in handleItem replaces it with the default pair after sending. EnumSet.of returns a
     * mutable set, so the in-place adds work.
     */
    public EnumSet<WaveformDataType> enabledWaveforms = EnumSet.of(WaveformDataType.CLIPPED_AUTOSCALE_DATA, WaveformDataType.SIGNAL_IQ_DATA);
    /**
     * Emits one FileTransferProgressAckEvent per continuing file-transfer acknowledgment. Being a
     * PublishSubject, it delivers only to observers subscribed at the moment of emission and does
     * not replay earlier events.
     */
    public final PublishSubject<FileTransferProgressAckEvent> fileTransferProgressSubject = PublishSubject.create();
    /**
     * Single codec instance used both to build and wrap outgoing command buffers and, on the
     * receive path, to decode rejections, alert bit fields and certificate types.
     */
    public final AlertConfigCodec codec = new AlertConfigCodec();
    /**
     * When true, onData publishes a PacketDataEvent holding a copy of every incoming packet,
     * whatever its message type, before the decoded message.
     */
    public final boolean logRawPackets;
    /**
     * Gates the alert and sensor-technical-alert group subscriptions made from the acknowledgment
     * handler; the constructor sets it to true.
     */
    public final boolean alertsAllowed;

    static {
        Locale locale = LogFormatter.locale;
        LOG = new TaggedLogger("AIR:COMM");
    }

    /**
     * Each instance hands a new PacketDecoder to the superclass. Calling resetFileTransfer here
     * puts packetNumber at -1 and fileTransferId at null before any acknowledgment can be handled.
     */
    public AirCommProtocol(Connection connection, StreamConfig config, boolean logRawPackets) {
        super(connection, new PacketDecoder(), config);
        this.logRawPackets = logRawPackets;
        alertsAllowed = true;
        resetFileTransfer();
    }

    @Override
    public void start() {
        // Resets the static reference id in ByteUtil to 1 before anything is sent; because the
        // field is static, the reset also reaches every other user of ByteUtil in the process.
        ByteUtil.referenceId = 1;
        LOG.logger.debug(LogFormatter.format("Setting protocol listener", new Object[0]));
        // The listener is attached before the sink is opened and before the superclass starts, so
        // callbacks raised while opening already reach this object.
        dataSink.setListener(this);
        dataSink.open();
        super.start();
    }

    @Override
    public void startStreaming() {
        // The superclass runs first, then requestParameterInfo sends the precision command that
        // starts the acknowledgment chain leading to parameter-group output.
        super.startStreaming();
        requestParameterInfo();
    }

    @Override
    public void stop() {
        LOG.logger.debug(LogFormatter.format("Removing Protocol listener", new Object[0]));
        // Detaching the listener before closing keeps callbacks from arriving during or after the
        // close; resetFileTransfer then disposes any transfer subscription and rewinds the
        // counters before the superclass stops.
        dataSink.setListener(null);
        dataSink.close();
        resetFileTransfer();
        super.stop();
    }

    @Override
    public void handleItem(Request request) {
        LOG.logger.info(LogFormatter.format("Air Communication app request received %s", new Object[]{request.toString()}));
        AckRequestType requestType = request.getType();
        if (connectionState != ConnectionState.CONNECTED) {
            LOG.logger.info(LogFormatter.format("Unable to dispatch request %s, connectionState is not connected. ConnectionState = %s",
                    new Object[]{requestType.name(), connectionState.name()}));
            return;
        }

        // Branches that send through a helper or return early leave this null; sendPacket ignores
        // null, so the single call after the switch sends only what a branch assigned here.
        ProtocolPacket outgoing = null;
        // Dispatch by request type ordinal
        switch (requestType.ordinal()) {
            case 12:
                // Restarts the precision, significant-digits, parameter-group chain, in the same
                // way startStreaming does.
                requestParameterInfo();
                return;

            case 13:
                stopStreaming();
                return;

            case 14:
                // enableWaveforms merges the default pair into the current set, so any extra types
                // already enabled stay in the mask; it sends nothing while waveformsSuspended is
                // true.
                enableWaveforms(EnumSet.of(WaveformDataType.CLIPPED_AUTOSCALE_DATA, WaveformDataType.SIGNAL_IQ_DATA));
                return;

            case 15: {
                // Sends the current set as a mask with byte 4 set to 0, unlike the 32 that
                // enableWaveforms writes, and does not consult waveformsSuspended. Example: if the
                // enabled types map to codes 1 and 4, byte 3 becomes 5. Afterwards the field is
                // replaced by the default pair without sending again, so a later enableWaveforms
                // call starts from that pair.
                EnumSet<WaveformDataType> plotted = enabledWaveforms;
                byte[] data = codec.newCommandBuffer(ConfigCommand.CONFIGURE_PERIODIC_WAVEFORM_OUTPUT, 5);
                byte dataTypeMask = 0;
                for (WaveformDataType dataType : plotted) {
                    dataTypeMask |= ProtocolMaps.codeByDataType.get(dataType);
                }
                data[3] = dataTypeMask;
                data[4] = (byte) 0;
                sendPacket(codec.wrapPayload(data));
                enabledWaveforms = EnumSet.of(WaveformDataType.CLIPPED_AUTOSCALE_DATA, WaveformDataType.SIGNAL_IQ_DATA);
                return;
            }

            case 16: {
                // Same seven-byte layout as configureGroupOutput, written inline: group code in
                // bytes 3 and 4, a per-group value in byte 2 and interval 1000 in bytes 5 and 6.
                // Here byte 2 is 10; cases 17, 18, 20 and 21 differ only in the group and that
                // byte.
                ParameterGroup group = ParameterGroup.GROUP_HUB_FIRMWARE_INFO;
                byte[] interval = codec.newCommandBuffer(ConfigCommand.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT, 7);
                ByteUtil.writeShort(ProtocolMaps.codeByGroup.get(group), interval, 3);
                interval[2] = 10;
                ByteUtil.writeShort((short) 1000, interval, 5);
                outgoing = codec.wrapPayload(interval);
                break;
            }

            case 17: {
                ParameterGroup group = ParameterGroup.GROUP_HUB_CLOUD_INFO;
                byte[] interval = codec.newCommandBuffer(ConfigCommand.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT, 7);
                ByteUtil.writeShort(ProtocolMaps.codeByGroup.get(group), interval, 3);
                interval[2] = 5;
                ByteUtil.writeShort((short) 1000, interval, 5);
                outgoing = codec.wrapPayload(interval);
                break;
            }

            case 18: {
                ParameterGroup group = ParameterGroup.GROUP_HUB_WIFI;
                byte[] interval = codec.newCommandBuffer(ConfigCommand.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT, 7);
                ByteUtil.writeShort(ProtocolMaps.codeByGroup.get(group), interval, 3);
                interval[2] = 8;
                ByteUtil.writeShort((short) 1000, interval, 5);
                outgoing = codec.wrapPayload(interval);
                break;
            }

            case 19:
                // The helper sends the packet itself, so outgoing stays null and the send after
                // the switch does nothing.
                configureGroupOutput(ParameterGroup.GROUP_HUB_TECHNICAL_ALERT);
                break;

            case 20: {
                ParameterGroup group = ParameterGroup.GROUP_HUB_PAIRED_SENSOR_INFO;
                byte[] interval = codec.newCommandBuffer(ConfigCommand.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT, 7);
                ByteUtil.writeShort(ProtocolMaps.codeByGroup.get(group), interval, 3);
                interval[2] = 4;
                ByteUtil.writeShort((short) 1000, interval, 5);
                outgoing = codec.wrapPayload(interval);
                break;
            }

            case 21: {
                ParameterGroup group = ParameterGroup.GROUP_HUB_STATUS;
                byte[] interval = codec.newCommandBuffer(ConfigCommand.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT, 7);
                ByteUtil.writeShort(ProtocolMaps.codeByGroup.get(group), interval, 3);
                interval[2] = 9;
                ByteUtil.writeShort((short) 1000, interval, 5);
                outgoing = codec.wrapPayload(interval);
                break;
            }

            case 24: {
                WifiNetworkRequest wifiRequest = (WifiNetworkRequest) request;
                codec.newCommandBuffer(ConfigCommand.CONFIGURE_WIFI_NETWORK, 99);
                Charset charset = StandardCharsets.UTF_8;
                throw null;
            }

            case 26: {
                EnterpriseWifiRequest enterpriseRequest = (EnterpriseWifiRequest) request;
                codec.newCommandBuffer(ConfigCommand.CONFIGURE_ENTERPRISE_WIFI, 68)[3] = 0;
                throw null;
            }

            case 27:
                // A three-byte buffer carries only what newCommandBuffer fills in, with no
                // argument bytes.
                outgoing = codec.wrapPayload(codec.newCommandBuffer(ConfigCommand.CLEAR_BROKER_CONFIG, 3));
                break;

            case 28: {
                CloudBrokerUriRequest brokerRequest = (CloudBrokerUriRequest) request;
                codec.newCommandBuffer(ConfigCommand.CONFIGURE_CLOUD_BROKER_URI, 99);
                Charset charset = StandardCharsets.UTF_8;
                throw null;
            }

            case 29: {
                CloudTopicUriRequest topicRequest = (CloudTopicUriRequest) request;
                codec.newCommandBuffer(ConfigCommand.CONFIGURE_CLOUD_TOPIC_BASE_URI, 99);
                Charset charset = StandardCharsets.UTF_8;
                throw null;
            }

            case 30: {
                AlertGroupRequest groupRequest = (AlertGroupRequest) request;
                java.util.Objects.requireNonNull(null);
                throw null;
            }

            case 31: {
                ParameterGroupRequest groupRequest = (ParameterGroupRequest) request;
                java.util.Objects.requireNonNull(null);
                throw null;
            }

            case 32: {
                ConfigureSensorRequest sensorRequest = (ConfigureSensorRequest) request;
                java.util.Objects.requireNonNull(null);
                throw null;
            }

            case 33: {
                HubGroupRequest groupRequest = (HubGroupRequest) request;
                java.util.Objects.requireNonNull(null);
                throw null;
            }

            case 34: {
                PrAlertRequest alertRequest = (PrAlertRequest) request;
                java.util.Objects.requireNonNull(null);
                throw null;
            }

            case 35: {
                SensorInfoRequest infoRequest = (SensorInfoRequest) request;
                java.util.Objects.requireNonNull(null);
                throw null;
            }

            case 36: {
                CloudCredentialsRequest credentialsRequest = (CloudCredentialsRequest) request;
                codec.newCommandBuffer(ConfigCommand.CONFIGURE_CLOUD_USER_NAME_PASSWORD, 36)[3] = 1;
                Charset charset = StandardCharsets.UTF_8;
                throw null;
            }

            case 37: {
                // The request must be a SensorStopRequest or the cast throws ClassCastException.
                // The loop copies whatever shortToBytes returns into consecutive bytes from index
                // 3, and the five-byte buffer leaves room for exactly two.
                short value = ((SensorStopRequest) request).value;
                byte[] data = codec.newCommandBuffer(ConfigCommand.CONFIGURE_NON_CONNECTABLE_ADVERTISING, 5);
                byte[] valueBytes = ByteUtil.shortToBytes(value);
                int position = 3;
                for (int i = 0; i < valueBytes.length; i++) {
                    data[position] = valueBytes[i];
                    position++;
                }
                outgoing = codec.wrapPayload(data);
                break;
            }

            case 38: {
                // Branches on the action's ControlCommand ordinal, and the request must be the
                // subclass matching that ordinal or the cast throws. Ordinal 5 gets a six-byte
                // buffer with a trailing zero byte, ordinal 8 a seven-byte buffer with a zero
                // short in bytes 5 and 6, and any ordinal other than 5, 7 and 8 a five-byte buffer
                // holding only the action value. The value is written as a short in bytes 3 and 4,
                // cut to 16 bits.
                ControlCommand hubAction = ((HubActionRequest) request).hubAction;
                int actionOrdinal = hubAction.ordinal();
                if (actionOrdinal == 5) {
                    HubActionRequest actionRequest = (StartHubActionRequest) request;
                    byte[] data = codec.newCommandBuffer(ConfigCommand.INITIATE_HUB_ACTION, 6);
                    ByteUtil.writeShort((short) actionRequest.hubAction.value, data, 3);
                    data[5] = (byte) 0;
                    outgoing = codec.wrapPayload(data);
                } else if (actionOrdinal == 7) {
                    HubActionRequest actionRequest = (StopHubActionRequest) request;
                    byte[] data = codec.newCommandBuffer(ConfigCommand.INITIATE_HUB_ACTION, 6);
                    ByteUtil.writeShort((short) actionRequest.hubAction.value, data, 3);
                    throw null;
                } else if (actionOrdinal == 8) {
                    HubActionRequest actionRequest = (ResetHubActionRequest) request;
                    byte[] data = codec.newCommandBuffer(ConfigCommand.INITIATE_HUB_ACTION, 7);
                    ByteUtil.writeShort((short) actionRequest.hubAction.value, data, 3);
                    ByteUtil.writeShort((short) 0, data, 5);
                    outgoing = codec.wrapPayload(data);
                } else {
                    byte[] data = codec.newCommandBuffer(ConfigCommand.INITIATE_HUB_ACTION, 5);
                    ByteUtil.writeShort((short) hubAction.value, data, 3);
                    outgoing = codec.wrapPayload(data);
                }
                break;
            }

            case 39: {
                // The single argument byte is -1, which is 0xFF as sent; cases 40, 42 and 43 use
                // the same one-byte argument with their own commands.
                byte[] data = codec.newCommandBuffer(ConfigCommand.INITIATE_HUB_ALERT_SUSPEND, 4);
                data[3] = -1;
                outgoing = codec.wrapPayload(data);
                break;
            }

            case 40: {
                byte[] data = codec.newCommandBuffer(ConfigCommand.INITIATE_HUB_ALERT_ACKNOWLEDGE, 4);
                data[3] = -1;
                outgoing = codec.wrapPayload(data);
                break;
            }

            case 41: {
                // Same inline layout as case 16, but byte 2 is 11 and the interval is 5000 instead
                // of 1000; onState sends this group with the same interval.
                ParameterGroup group = ParameterGroup.GROUP_SENSOR_INFO;
                byte[] interval = codec.newCommandBuffer(ConfigCommand.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT, 7);
                ByteUtil.writeShort(ProtocolMaps.codeByGroup.get(group), interval, 3);
                interval[2] = 11;
                ByteUtil.writeShort((short) 5000, interval, 5);
                outgoing = codec.wrapPayload(interval);
                break;
            }

            case 42: {
                byte[] data = codec.newCommandBuffer(ConfigCommand.INITIATE_SENSOR_ALERT_SUSPEND, 4);
                data[3] = -1;
                outgoing = codec.wrapPayload(data);
                break;
            }

            case 43: {
                byte[] data = codec.newCommandBuffer(ConfigCommand.INITIATE_SENSOR_ALERT_ACKNOWLEDGE, 4);
                data[3] = -1;
                outgoing = codec.wrapPayload(data);
                break;
            }

            case 44: {
                // The parameter and digit values are each cast to one byte, so only their low
                // eight bits are sent.
                ConfigureSignificantDigitsRequest digitsRequest = (ConfigureSignificantDigitsRequest) request;
                ParameterId parameter = digitsRequest.measurement;
                SignificantDigits digits = digitsRequest.significantDigits;
                byte[] data = codec.newCommandBuffer(ConfigCommand.CONFIGURE_MEASUREMENT_SIGNIFICANT_DIGITS, 5);
                data[3] = (byte) parameter.value;
                data[4] = (byte) digits.value;
                outgoing = codec.wrapPayload(data);
                break;
            }

            case 45: {
                ConfigurePrecisionRequest precisionRequest = (ConfigurePrecisionRequest) request;
                // An invalid precision request sends nothing, because outgoing stays null.
                // ModeTable.ordinal converts the numeric precision into the byte written at offset
                // 4.
                if (precisionRequest.valid) {
                    ParameterId parameter = precisionRequest.measurement;
                    int precision = precisionRequest.precision;
                    byte[] data = codec.newCommandBuffer(ConfigCommand.CONFIGURE_MEASUREMENT_PRECISION, 5);
                    data[3] = (byte) parameter.value;
                    data[4] = (byte) ModeTable.ordinal(precision);
                    outgoing = codec.wrapPayload(data);
                }
                break;
            }

            case 48:
                outgoing = codec.wrapPayload(codec.newCommandBuffer(ConfigCommand.STARTUP_ON_PATIENT, 3));
                break;

            case 49:
                outgoing = codec.wrapPayload(codec.newCommandBuffer(ConfigCommand.ENTER_STANDBY_MODE, 3));
                break;

            case 60:
                // The codec builds and wraps the whole packet for both alert-configuration request
                // types, so no buffer is filled here.
                outgoing = codec.encodeConfigureAlertRequest((ConfigureAlertUIRequest) request);
                break;

            case 61:
                outgoing = codec.encodeConfigureAlertRequest((ConfigureAlertEmptyRequest) request);
                break;

            case 62:
                // Enabling and disabling share the same layout and per-group byte; the only
                // difference is the interval, 1000 when enabling and 0 when disabling.
                configureGroupOutput(ParameterGroup.GROUP_SP02_ALERT_CONFIG);
                break;

            case 63:
                configureGroupOutput(ParameterGroup.GROUP_PR_ALERT_CONFIG);
                break;

            case 64:
                disableGroupOutput(ParameterGroup.GROUP_SP02_ALERT_CONFIG);
                break;

            case 65:
                disableGroupOutput(ParameterGroup.GROUP_PR_ALERT_CONFIG);
                break;

            case 66: {
                // PARAMETER_GROUP packets carry only the group code in bytes 3 and 4, with no
                // per-group byte 2 value and no interval field.
                byte[] data = codec.newCommandBuffer(ConfigCommand.PARAMETER_GROUP, 5);
                ByteUtil.writeShort(ProtocolMaps.codeByGroup.get(ParameterGroup.GROUP_SP02_ALERT_CONFIG), data, 3);
                outgoing = codec.wrapPayload(data);
                break;
            }

            case 67: {
                byte[] data = codec.newCommandBuffer(ConfigCommand.PARAMETER_GROUP, 5);
                ByteUtil.writeShort(ProtocolMaps.codeByGroup.get(ParameterGroup.GROUP_PR_ALERT_CONFIG), data, 3);
                outgoing = codec.wrapPayload(data);
                break;
            }

            // Ordinals without a case, among them 22, 23, 25, 46, 47 and 50 to 59, send nothing.
            default:
                break;
        }
        sendPacket(outgoing);
    }

    /**
     * Null packets are ignored, which lets handleItem call this unconditionally. The short at
     * offset 3 of the wrapped data is looked up in commandByCode for the log line only, and its
     * name is taken without a null check, so that short must be a known command code. After the
     * bytes go to the connection, each listener receives a ByteDataConsumer over the same array
     * from offset 0.
     */
    public final void sendPacket(ProtocolPacket packet) {
        if (packet == null) {
            return;
        }
        short originalAirCommand = ByteUtil.readShort(packet.data, 3);
        Object[] args = new Object[2];
        args[0] = ByteUtil.describeCode(originalAirCommand);
        args[1] = ProtocolMaps.commandByCode.get(originalAirCommand).name();
        LOG.logger.debug(LogFormatter.format("Sending Packet...Command = %s, RequestType = %s ", args));
        byte[] packetBytes = packet.data;
        connection.send(packetBytes, packetBytes.length);
        listeners.forEach(new ByteDataConsumer(packetBytes, 0));
    }

    /**
     * Enables periodic output of one parameter group: bytes 3 and 4 hold the group code, byte 2 a
     * value chosen from the group's ordinal, and bytes 5 and 6 the interval 1000. The same table
     * appears in disableGroupOutput and onState, so a change to one copy must be repeated in the
     * others, and all of them depend on ParameterGroup's declaration order.
     */
    public final void configureGroupOutput(ParameterGroup group) {
        ConfigCommand command = ConfigCommand.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT;
        int frequencyCode = 7;
        byte[] dataRequest = codec.newCommandBuffer(command, 7);
        ByteUtil.writeShort(ProtocolMaps.codeByGroup.get(group), dataRequest, 3);
        // Frequency code by group ordinal
        switch (group.ordinal()) {
            case 0:
                frequencyCode = 1;
                break;
            case 2:
                frequencyCode = 11;
                break;
            case 3:
                frequencyCode = 2;
                break;
            case 4:
                frequencyCode = 3;
                break;
            case 5:
                frequencyCode = 10;
                break;
            case 6:
                frequencyCode = 9;
                break;
            case 7:
                frequencyCode = 8;
                break;
            case 8:
                frequencyCode = 5;
                break;
            case 9:
                frequencyCode = 4;
                break;
            // Ordinal 10 keeps the initial 7, while ordinal 1 and every ordinal from 12 up fall to
            // the default and get 0. Example: ordinal 3 writes 2 into byte 2, ordinal 10 writes 7.
            case 10:
                break;
            case 11:
                frequencyCode = 6;
                break;
            default:
                frequencyCode = 0;
                break;
        }
        // Every value in the table fits in one byte; the largest is 11.
        dataRequest[2] = (byte) frequencyCode;
        ByteUtil.writeShort((short) 1000, dataRequest, 5);
        sendPacket(codec.wrapPayload(dataRequest));
    }

    public final void enableWaveforms(EnumSet<WaveformDataType> requests) {
        // While raw waveforms are active nothing is merged or sent, so requests made during that
        // time are dropped rather than applied later.
        if (waveformsSuspended) {
            return;
        }

        // Requested types are only added, never removed, so the mask can grow here but not shrink.
        // An empty request still resends the current mask.
        for (WaveformDataType requestedWaveform : requests) {
            if (!enabledWaveforms.contains(requestedWaveform)) {
                enabledWaveforms.add(requestedWaveform);
            }
        }

        EnumSet<WaveformDataType> plotted = enabledWaveforms;
        ConfigCommand command = ConfigCommand.CONFIGURE_PERIODIC_WAVEFORM_OUTPUT;
        byte[] data = codec.newCommandBuffer(command, 5);
        byte dataTypeMask = 0;
        // The mask covers the whole enabled set, not only the newly requested types. Example:
        // enabled {A} plus request {B}, with codes 2 and 8, gives byte 3 = 10; byte 4 is fixed at
        // 32.
        for (WaveformDataType dataType : plotted) {
            dataTypeMask |= ProtocolMaps.codeByDataType.get(dataType);
        }
        data[3] = dataTypeMask;
        data[4] = (byte) 32;
        sendPacket(codec.wrapPayload(data));
    }

    public final void resetFileTransfer() {
        LOG.logger.debug(LogFormatter.format("Resetting FileTransfer state", new Object[0]));
        // Any live subscription is disposed so no further transfer work runs through it. Setting
        // packetNumber to -1 makes the next continuing acknowledgment number its event 0.
        Disposable current = transfer;
        if (current != null) {
            current.dispose();
        }
        fileTransferId = null;
        packetNumber = -1;
    }

    public final void requestParameterInfo() {
        // Precision 5 for SPO2 is requested first. When the request object reports itself valid,
        // the precision command goes out and the parameter group is enabled later, from the
        // significant-digits acknowledgment or from a rejection of either command. When it is
        // invalid, the group is enabled at once and the chain is skipped.
        ConfigurePrecisionRequest request = new ConfigurePrecisionRequest(ParameterId.SPO2, 5);
        if (request.valid) {
            ParameterId parameter = request.measurement;
            int precision = request.precision;
            byte[] data = codec.newCommandBuffer(ConfigCommand.CONFIGURE_MEASUREMENT_PRECISION, 5);
            data[3] = (byte) parameter.value;
            data[4] = (byte) ModeTable.ordinal(precision);
            sendPacket(codec.wrapPayload(data));
        }

        // This test is the exact complement of the first, so exactly one of the two sends happens.
        if (!request.valid) {
            configureGroupOutput(ParameterGroup.GROUP_PARAMETER_INFO);
        }
    }

    public final void disableGroupOutput(ParameterGroup group) {
        // Mirrors configureGroupOutput, with the same ordinal-to-byte table, but writes an
        // interval of 0 in bytes 5 and 6.
        ConfigCommand command = ConfigCommand.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT;
        int frequencyCode = 7;
        byte[] dataRequest = codec.newCommandBuffer(command, 7);
        ByteUtil.writeShort(ProtocolMaps.codeByGroup.get(group), dataRequest, 3);
        // Frequency code by group ordinal
        switch (group.ordinal()) {
            case 0:
                frequencyCode = 1;
                break;
            case 2:
                frequencyCode = 11;
                break;
            case 3:
                frequencyCode = 2;
                break;
            case 4:
                frequencyCode = 3;
                break;
            case 5:
                frequencyCode = 10;
                break;
            case 6:
                frequencyCode = 9;
                break;
            case 7:
                frequencyCode = 8;
                break;
            case 8:
                frequencyCode = 5;
                break;
            case 9:
                frequencyCode = 4;
                break;
            case 10:
                break;
            case 11:
                frequencyCode = 6;
                break;
            default:
                frequencyCode = 0;
                break;
        }
        dataRequest[2] = (byte) frequencyCode;
        ByteUtil.writeShort((short) 0, dataRequest, 5);
        sendPacket(codec.wrapPayload(dataRequest));
    }

    @Override
    public void onData(ProtocolPacket packet) {
        short messageType = ByteUtil.readShort(packet.data, 0);
        BaseMessage incoming = null;

        if (messageType == 1537) {
            // ACK
            ByteUtil.readShort(packet.data, 0);
            // Acknowledgment layout: byte 2 is a reference id and bytes 3 and 4 are the code of
            // the acknowledged command. An unknown code leaves originalCommand null and the
            // ordinal call below throws.
            byte[] ackData = packet.data;
            byte referenceId = ackData[2];
            short requestCode = ByteUtil.readShort(ackData, 3);
            codec.logger.logger.debug(LogFormatter.format("Ack Received %s", new Object[]{ByteUtil.describeCode(requestCode)}));
            ConfigCommand originalCommand = ProtocolMaps.commandByCode.get(requestCode);
            LOG.logger.debug(LogFormatter.format("ACK Received...%s", new Object[]{"AckResponse{originalAirRequestType=" + originalCommand
                    + ", originalReferenceID=" + (int) referenceId + "}"}));

            // Branches on the ConfigCommand ordinal of the acknowledged command; several branches
            // send follow-up commands, which is how the startup chain advances.
            switch (originalCommand.ordinal()) {
                case 1:
                    // For this command the reference id picks the follow-up: 1 enables the alert
                    // group and 2 the sensor-technical-alert group, both only when alertsAllowed,
                    // while 3 enables the default waveforms. Other ids do nothing, and no message
                    // is reported.
                    if (referenceId == 1) {
                        if (alertsAllowed) {
                            configureGroupOutput(ParameterGroup.GROUP_ALERT);
                        }
                    } else if (referenceId == 2) {
                        if (alertsAllowed) {
                            configureGroupOutput(ParameterGroup.GROUP_SENSOR_TECHNICAL_ALERT);
                        }
                    } else if (referenceId == 3) {
                        enableWaveforms(EnumSet.of(WaveformDataType.CLIPPED_AUTOSCALE_DATA, WaveformDataType.SIGNAL_IQ_DATA));
                    }
                    break;

                case 2:
                    // No message is reported; the acknowledgment only triggers enabling hub
                    // technical-alert output.
                    configureGroupOutput(ParameterGroup.GROUP_HUB_TECHNICAL_ALERT);
                    break;

                case 12: {
                    // Reports the precision acknowledgment and then sends the next step of the
                    // startup chain, two significant digits for SPO2, built with the same bytes as
                    // handleItem's case 44.
                    incoming = new AckMessage(AckRequestType.CONFIGURE_MEASUREMENT_PRECISION);
                    ConfigureSignificantDigitsRequest request = new ConfigureSignificantDigitsRequest(ParameterId.SPO2, SignificantDigits.TWO_DIGITS);
                    ParameterId parameter = request.measurement;
                    SignificantDigits digits = request.significantDigits;
                    byte[] data = codec.newCommandBuffer(ConfigCommand.CONFIGURE_MEASUREMENT_SIGNIFICANT_DIGITS, 5);
                    data[3] = (byte) parameter.value;
                    data[4] = (byte) digits.value;
                    sendPacket(codec.wrapPayload(data));
                    break;
                }

                case 13:
                    // Last step of the startup chain: once significant digits are acknowledged,
                    // periodic parameter-group output is enabled.
                    incoming = new AckMessage(AckRequestType.CONFIGURE_MEASUREMENT_SIGNIFICANT_DIGITS);
                    configureGroupOutput(ParameterGroup.GROUP_PARAMETER_INFO);
                    break;

                case 15:
                    incoming = new AckMessage(AckRequestType.CONFIGURE_WIFI_NETWORK);
                    break;

                case 16:
                    incoming = new AckMessage(AckRequestType.CONFIGURE_ENTERPRISE_WIFI);
                    break;

                case 17:
                    incoming = new AckMessage(AckRequestType.CLEAR_BROKER_CONFIG);
                    break;

                case 18:
                    incoming = new AckMessage(AckRequestType.CONFIGURE_CLOUD_BROKER_URI);
                    break;

                case 19:
                    incoming = new AckMessage(AckRequestType.CONFIGURE_CLOUD_TOPIC_BASE_URI);
                    break;

                case 20: {
                    // File-transfer acknowledgments pack state into the reference id: the codec
                    // derives the certificate type from it, and a low nibble of exactly 1 marks
                    // the final packet (state 2), while any other low nibble marks a continuation
                    // (state 1). Example: 0x21 is final; 0x20 and 0x23 are continuations.
                    MqttCertType certType = codec.parseCertificateType(referenceId);
                    int transferState = (byte) (referenceId & 0xf) != 1 ? 1 : 2;
                    AckRequestType transferRequest = ProtocolMaps.transferByCertType.get(certType);
                    // Finishing needs both the final marker and a certificate type with a mapped
                    // request; a final marker for an unmapped type falls through and is counted as
                    // progress. On finish the transfer state is reset before the completion is
                    // reported.
                    if (transferRequest != null && transferState == 2) {
                        LOG.log("Finishing file transfer : " + transferRequest);
                        AckMessage finished = new AckMessage(transferRequest);
                        resetFileTransfer();
                        incoming = finished;
                        break;
                    }
                    // The counter is incremented before the event is built, so after a reset the
                    // first progress event carries 0. The reference id is masked with 0xff so a
                    // negative byte becomes 0 to 255, e.g. -1 gives 255. The same event goes both
                    // to fileTransferProgressSubject subscribers and, through incoming, to
                    // notifyState.
                    packetNumber++;
                    LOG.log("Dispatching FileTransferProgressAckEvent (continuing, packet #" + packetNumber + ")");
                    FileTransferProgressAckEvent progressEvent = new FileTransferProgressAckEvent(fileTransferId, packetNumber, referenceId & 0xff);
                    fileTransferProgressSubject.onNext(progressEvent);
                    incoming = progressEvent;
                    break;
                }

                case 21:
                    incoming = new AckMessage(AckRequestType.CONFIGURE_CLOUD_USER_NAME_PASSWORD);
                    break;

                case 24:
                    // The raw reference id travels into the PrimaryAlert along with the
                    // alert-configuration request type.
                    incoming = new PrimaryAlert(AckRequestType.CONFIGURE_ALERT, referenceId);
                    break;

                case 26:
                    incoming = new AckMessage(AckRequestType.INITIATE_HUB_ACTION);
                    break;

                case 27:
                    incoming = new AckMessage(AckRequestType.INITIATE_HUB_ALERT_SUSPEND);
                    break;

                case 28:
                    incoming = new AckMessage(AckRequestType.INITIATE_HUB_ALERT_ACKNOWLEDGE);
                    break;

                case 29:
                    incoming = new AckMessage(AckRequestType.INITIATE_SENSOR_ALERT_SUSPEND);
                    break;

                case 30:
                    incoming = new AckMessage(AckRequestType.INITIATE_SENSOR_ALERT_ACKNOWLEDGE);
                    break;

                case 32: {
                    // Switches output to the raw IR and red waveforms, with byte 4 set to 16.
                    // waveformsSuspended is set first, so from then on enableWaveforms returns
                    // without sending for as long as the flag stays true; enabledWaveforms itself
                    // is left unchanged. No message is reported for this acknowledgment.
                    byte dataTypeMask = 0;
                    EnumSet<WaveformDataType> rawWaveforms = EnumSet.of(WaveformDataType.RAW_IR, WaveformDataType.RAW_RED);
                    waveformsSuspended = true;
                    byte[] data = codec.newCommandBuffer(ConfigCommand.CONFIGURE_PERIODIC_WAVEFORM_OUTPUT, 5);
                    for (WaveformDataType dataType : rawWaveforms) {
                        dataTypeMask |= ProtocolMaps.codeByDataType.get(dataType);
                    }
                    data[3] = dataTypeMask;
                    data[4] = (byte) 16;
                    sendPacket(codec.wrapPayload(data));
                    break;
                }

                // Acknowledgments of other commands are ignored and leave incoming null.
                default:
                    break;
            }
        } else if (messageType == 1538) {
            // NAK
            DecodedResponse nakResponse = codec.decodeResponse(packet);
            LOG.logger.debug(LogFormatter.format("Nak Received...%s", new Object[]{nakResponse.toString()}));

            switch (nakResponse.status.ordinal()) {
                // Even when precision or significant digits are rejected, parameter-group output
                // is still enabled, so a rejection at either step still leads to parameter-group
                // output.
                case 12:
                    configureGroupOutput(ParameterGroup.GROUP_PARAMETER_INFO);
                    incoming = new NackMessage(AckRequestType.CONFIGURE_MEASUREMENT_PRECISION);
                    break;

                case 13:
                    configureGroupOutput(ParameterGroup.GROUP_PARAMETER_INFO);
                    incoming = new NackMessage(AckRequestType.CONFIGURE_MEASUREMENT_SIGNIFICANT_DIGITS);
                    break;

                case 15:
                    incoming = new NackMessage(AckRequestType.CONFIGURE_WIFI_NETWORK);
                    break;

                case 16:
                    incoming = new NackMessage(AckRequestType.CONFIGURE_ENTERPRISE_WIFI);
                    break;

                case 17:
                    incoming = new NackMessage(AckRequestType.CLEAR_BROKER_CONFIG);
                    break;

                case 18:
                    incoming = new NackMessage(AckRequestType.CONFIGURE_CLOUD_BROKER_URI);
                    break;

                case 19:
                    incoming = new NackMessage(AckRequestType.CONFIGURE_CLOUD_TOPIC_BASE_URI);
                    break;

                case 20: {
                    // The packet is decoded a second time so the certificate type can be read from
                    // the response value. The transfer is reset before reporting, and the
                    // NackMessage carries whatever transferByCertType returns for that type.
                    DecodedResponse fileTransferResponse = codec.decodeResponse(packet);
                    MqttCertType type = codec.parseCertificateType(fileTransferResponse.value);
                    AckRequestType request = ProtocolMaps.transferByCertType.get(type);
                    LOG.logger.debug(LogFormatter.format("Nak response received, disposing FileTransferProgress subscription", new Object[0]));
                    resetFileTransfer();
                    incoming = new NackMessage(request);
                    break;
                }

                case 21:
                    incoming = new NackMessage(AckRequestType.CONFIGURE_CLOUD_USER_NAME_PASSWORD);
                    break;

                case 24: {
                    // The rejection's value byte is handed to SecondaryAlert, much as the
                    // acknowledgment hands its reference id to PrimaryAlert.
                    byte alertCode = nakResponse.value;
                    incoming = new SecondaryAlert(AckRequestType.CONFIGURE_ALERT, alertCode);
                    break;
                }

                case 26:
                    incoming = new NackMessage(AckRequestType.INITIATE_HUB_ACTION);
                    break;

                case 27:
                    incoming = new NackMessage(AckRequestType.INITIATE_HUB_ALERT_SUSPEND);
                    break;

                case 28:
                    incoming = new NackMessage(AckRequestType.INITIATE_HUB_ALERT_ACKNOWLEDGE);
                    break;

                case 29:
                    incoming = new NackMessage(AckRequestType.INITIATE_SENSOR_ALERT_SUSPEND);
                    break;

                case 30:
                    incoming = new NackMessage(AckRequestType.INITIATE_SENSOR_ALERT_ACKNOWLEDGE);
                    break;

                default:
                    break;
            }
        } else if (messageType == 1584) {
            // Parameter group data
            byte[] groupData = packet.data;
            ByteUtil.readShort(groupData, 0);
            byte triggerCode = packet.data[2];
            short groupCode = ByteUtil.readShort(groupData, 3);
            UpdateTrigger trigger = ProtocolMaps.transmitModeByCode.get(triggerCode);
            ParameterGroup group = ProtocolMaps.groupByCode.get(groupCode);
            byte[] payload = Arrays.copyOfRange(packet.data, 5, packet.data.length);
            Object dataGroup;

            // First of two switches on the group ordinal: this one parses the payload into a
            // data-group object, and the second turns it into messages. The casts in the second
            // switch rely on both switches pairing the same ordinal with the same type, so a
            // change to one must be matched in the other.
            switch (group.ordinal()) {
                case 0: {
                    // The timestamp comes from the local clock at parse time, not from the packet.
                    long currentTimeMillis = System.currentTimeMillis();
                    ArrayList<AlertConfig> readings = new ArrayList<>();
                    int offset = 0;
                    // Each supported type consumes a fixed number of bytes in supportedTypes
                    // order, so the offsets hold only if that order matches the sender's. Ordinal
                    // 1 takes 5 bytes with value u16/10; ordinal 2 takes 5 with value u16
                    // unscaled; ordinal 3 takes 7 with value u16/1000 plus 2 skipped bytes;
                    // ordinals 10 and 13 take 4 with value u8. Each then has a u8 quality divided
                    // by 10 and a u16 exception mask. Example: raw 975 and quality 15 under
                    // ordinal 1 give 97.5 and 1.5.
                    for (ParameterType parameter : ProtocolMaps.supportedTypes) {
                        int ordinal = parameter.ordinal();
                        float value;
                        float quality;
                        Set<ExceptionId> exceptions;
                        if (ordinal == 1) {
                            value = ByteUtil.readUnsigned(payload, offset, 2) / 10.0F;
                            offset += 2;
                            quality = ByteUtil.readUnsigned(payload, offset, 1) / 10.0F;
                            offset += 1;
                            exceptions = codec.getAlertTypes((short) ByteUtil.readUnsigned(payload, offset, 2));
                            offset += 2;
                        } else if (ordinal == 2) {
                            value = ByteUtil.readUnsigned(payload, offset, 2);
                            offset += 2;
                            quality = ByteUtil.readUnsigned(payload, offset, 1) / 10.0F;
                            offset += 1;
                            exceptions = codec.getAlertTypes((short) ByteUtil.readUnsigned(payload, offset, 2));
                            offset += 2;
                        } else if (ordinal == 3) {
                            value = ByteUtil.readUnsigned(payload, offset, 2) / 1000.0F;
                            offset += 2;
                            quality = ByteUtil.readUnsigned(payload, offset, 1) / 10.0F;
                            offset += 1;
                            exceptions = codec.getAlertTypes((short) ByteUtil.readUnsigned(payload, offset, 2));
                            offset += 2;
                            ByteUtil.readUnsigned(payload, offset, 2);
                            offset += 2;
                        } else if (ordinal == 10 || ordinal == 13) {
                            value = ByteUtil.readUnsigned(payload, offset, 1);
                            offset += 1;
                            quality = ByteUtil.readUnsigned(payload, offset, 1) / 10.0F;
                            offset += 1;
                            exceptions = codec.getAlertTypes((short) ByteUtil.readUnsigned(payload, offset, 2));
                            offset += 2;
                        } else {
                            // Any other type consumes no bytes and is recorded with zero value and
                            // quality and null exceptions.
                            value = 0.0F;
                            quality = 0.0F;
                            exceptions = null;
                        }
                        readings.add(new AlertConfig(parameter, exceptions, value, quality));
                    }
                    // After the per-type records come ten bytes: u16 alert flags, u32 system
                    // exception bits, then one byte each for board failure, sensor failure, air
                    // RSSI, receiver RSSI and battery. offset is not advanced after the receiver
                    // RSSI, so the battery byte is read at offset + 1.
                    short alertFlags = (short) ByteUtil.readUnsigned(payload, offset, 2);
                    offset += 2;
                    int exceptionBits = ByteUtil.readUnsigned(payload, offset, 4);
                    offset += 4;
                    byte boardCode = (byte) ByteUtil.readUnsigned(payload, offset, 1);
                    offset += 1;
                    byte sensorCode = (byte) ByteUtil.readUnsigned(payload, offset, 1);
                    offset += 1;
                    byte airRssi = (byte) ByteUtil.readUnsigned(payload, offset, 1);
                    offset += 1;
                    byte receiverRssi = (byte) ByteUtil.readUnsigned(payload, offset, 1);
                    byte batteryCode = (byte) ByteUtil.readUnsigned(payload, offset + 1, 1);
                    Set<ExceptionId> systemExceptions = codec.getAlertTypes(exceptionBits);
                    SystemFailureCode boardFailure = ProtocolMaps.failureByCode.get((int) boardCode);
                    SensorFailureCode sensorFailure = ProtocolMaps.ledFailureByCode.get((int) sensorCode);
                    BatteryStatus batteryStatus = null;
                    // Linear search by value; a battery byte with no matching constant leaves
                    // batteryStatus null.
                    for (BatteryStatus status : BatteryStatus.values()) {
                        if (status.value == batteryCode) {
                            batteryStatus = status;
                            break;
                        }
                    }
                    dataGroup = new ParameterDataGroup(readings, alertFlags, systemExceptions, boardFailure, sensorFailure,
                            airRssi, receiverRssi, batteryStatus, currentTimeMillis);
                    break;
                }

                case 1: {
                    // Nine bytes: seven one-byte codes at offsets 0 to 6, each turned into an enum
                    // through its own ProtocolMaps lookup, then a u16 at offset 7.
                    byte powerCode = (byte) ByteUtil.readUnsigned(payload, 0, 1);
                    byte probeCode = (byte) ByteUtil.readUnsigned(payload, 1, 1);
                    byte onOffCode = (byte) ByteUtil.readUnsigned(payload, 2, 1);
                    byte filterCode = (byte) ByteUtil.readUnsigned(payload, 3, 1);
                    byte speedCode = (byte) ByteUtil.readUnsigned(payload, 4, 1);
                    byte averagingCode = (byte) ByteUtil.readUnsigned(payload, 5, 1);
                    byte channelCode = (byte) ByteUtil.readUnsigned(payload, 6, 1);
                    short systemValue = (short) ByteUtil.readUnsigned(payload, 7, 2);
                    PowerState powerState = ProtocolMaps.switchByCode.get(powerCode);
                    ProbeDetectionMode probeMode = ProtocolMaps.probeModeByCode.get(probeCode);
                    OnOff onOff = ProtocolMaps.toggleByCode.get(onOffCode);
                    RespirationSignalFilter filter = ProtocolMaps.respirationByCode.get(filterCode);
                    SpeedMode speedMode = ProtocolMaps.modeByCode.get(speedCode);
                    AveragingMode averagingMode = ProtocolMaps.averagingByCode.get(averagingCode);
                    ChannelCount channelCount = ProtocolMaps.rangeByCode.get(channelCode);
                    dataGroup = new HubSystemDataGroup(powerState, probeMode, onOff, filter, speedMode, averagingMode, channelCount, systemValue);
                    break;
                }

                case 2: {
                    // Twelve bytes at fixed offsets: a two-byte version rendered as a string by
                    // readVersion, then one-byte and two-byte identifiers up to offset 11.
                    String version = ByteUtil.readVersion(payload, 0, 2);
                    byte airBoardType = (byte) ByteUtil.readUnsigned(payload, 2, 1);
                    byte airHostComProtocolRevision = (byte) ByteUtil.readUnsigned(payload, 3, 1);
                    short receiverFirmwareVersion = (short) ByteUtil.readUnsigned(payload, 4, 2);
                    byte receiverBoardType = (byte) ByteUtil.readUnsigned(payload, 6, 1);
                    byte receiverHostComProtocolRevision = (byte) ByteUtil.readUnsigned(payload, 7, 1);
                    byte airSensorFamilyMember = (byte) ByteUtil.readUnsigned(payload, 8, 1);
                    byte airSensorCalCurveBin = (byte) ByteUtil.readUnsigned(payload, 9, 1);
                    short airSensorEpromVersion = (short) ByteUtil.readUnsigned(payload, 10, 2);
                    dataGroup = new SensorInfoDataGroup(version, airBoardType, airHostComProtocolRevision, receiverFirmwareVersion, receiverBoardType, receiverHostComProtocolRevision, airSensorFamilyMember, airSensorCalCurveBin, airSensorEpromVersion);
                    break;
                }

                case 3: {
                    // Alert records per supported type, walked in supportedTypes order as in case
                    // 0. Ordinals 1 and 2 take 11 bytes: u32 status bits, u16 suspend countdown,
                    // one byte with priority in the low nibble and status in the high nibble, a
                    // u16 value, and a u16 signal status whose low 4 bits are kept. Ordinals 3, 10
                    // and 13 take 9 bytes with no signal field. Values are divided by 10 for
                    // ordinal 1 and by 1000 for ordinal 3. Example: a priority byte 0x23 gives
                    // priority 3 and status 2.
                    ArrayList<Alert> alerts = new ArrayList<>();
                    int offset = 0;
                    for (ParameterType parameter : ProtocolMaps.supportedTypes) {
                        int ordinal = parameter.ordinal();
                        int countdown;
                        float value;
                        ParameterAlertStatus alertStatus;
                        AlertStatus aggregateStatus;
                        AlertPriority aggregatePriority;
                        SignalStatus signalStatus;
                        if (ordinal == 1) {
                            int bits = ByteUtil.readUnsigned(payload, offset, 4);
                            // Bit 31 is the suspend flag; the right shift keeps the sign, so the &
                            // 1 is needed to reduce it to 0 or 1 when the 32-bit value reads as
                            // negative.
                            SuspendState suspend = SuspendState.fromValue(bits >> 31 & 1);
                            List<ViolationState> states = codec.decodeStatusStates(bits);
                            alertStatus = new ParameterAlertStatus(ParameterType.FUNC_SPO2, states, suspend);
                            offset += 4;
                            countdown = ByteUtil.readUnsigned(payload, offset, 2);
                            offset += 2;
                            int priorityBits = ByteUtil.readUnsigned(payload, offset, 1);
                            aggregatePriority = AlertPriority.fromValue(priorityBits & 0xf);
                            aggregateStatus = AlertStatus.fromValue(priorityBits >> 4 & 0xf);
                            offset += 1;
                            value = ByteUtil.readUnsigned(payload, offset, 2) / 10.0F;
                            offset += 2;
                            signalStatus = SignalStatus.fromValue(ByteUtil.readUnsigned(payload, offset, 2) & 0xf);
                            offset += 2;
                        } else if (ordinal == 2) {
                            int bits = ByteUtil.readUnsigned(payload, offset, 4);
                            SuspendState suspend = SuspendState.fromValue(bits >> 31 & 1);
                            List<ViolationState> states = codec.decodeStatusStates(bits);
                            alertStatus = new ParameterAlertStatus(ParameterType.PR, states, suspend);
                            offset += 4;
                            countdown = ByteUtil.readUnsigned(payload, offset, 2);
                            offset += 2;
                            int priorityBits = ByteUtil.readUnsigned(payload, offset, 1);
                            aggregatePriority = AlertPriority.fromValue(priorityBits & 0xf);
                            aggregateStatus = AlertStatus.fromValue(priorityBits >> 4 & 0xf);
                            offset += 1;
                            value = ByteUtil.readUnsigned(payload, offset, 2);
                            offset += 2;
                            signalStatus = SignalStatus.fromValue(ByteUtil.readUnsigned(payload, offset, 2) & 0xf);
                            offset += 2;
                        } else if (ordinal == 3) {
                            int bits = ByteUtil.readUnsigned(payload, offset, 4);
                            SuspendState suspend = SuspendState.fromValue(bits >> 31 & 1);
                            List<ViolationState> states = codec.decodeStatusStates(bits);
                            alertStatus = new ParameterAlertStatus(ParameterType.PI, states, suspend);
                            offset += 4;
                            countdown = ByteUtil.readUnsigned(payload, offset, 2);
                            offset += 2;
                            int priorityBits = ByteUtil.readUnsigned(payload, offset, 1);
                            aggregatePriority = AlertPriority.fromValue(priorityBits & 0xf);
                            aggregateStatus = AlertStatus.fromValue(priorityBits >> 4 & 0xf);
                            offset += 1;
                            value = ByteUtil.readUnsigned(payload, offset, 2) / 1000.0F;
                            offset += 2;
                            signalStatus = null;
                        } else if (ordinal == 10) {
                            int bits = ByteUtil.readUnsigned(payload, offset, 4);
                            SuspendState suspend = SuspendState.fromValue(bits >> 31 & 1);
                            List<ViolationState> states = codec.decodeStatusStates(bits);
                            alertStatus = new ParameterAlertStatus(ParameterType.PVI, states, suspend);
                            offset += 4;
                            countdown = ByteUtil.readUnsigned(payload, offset, 2);
                            offset += 2;
                            int priorityBits = ByteUtil.readUnsigned(payload, offset, 1);
                            aggregatePriority = AlertPriority.fromValue(priorityBits & 0xf);
                            aggregateStatus = AlertStatus.fromValue(priorityBits >> 4 & 0xf);
                            offset += 1;
                            value = ByteUtil.readUnsigned(payload, offset, 2);
                            offset += 2;
                            signalStatus = null;
                        } else if (ordinal == 13) {
                            int bits = ByteUtil.readUnsigned(payload, offset, 4);
                            SuspendState suspend = SuspendState.fromValue(bits >> 31 & 1);
                            List<ViolationState> states = codec.decodeStatusStates(bits);
                            alertStatus = new ParameterAlertStatus(ParameterType.RRP, states, suspend);
                            offset += 4;
                            countdown = ByteUtil.readUnsigned(payload, offset, 2);
                            offset += 2;
                            int priorityBits = ByteUtil.readUnsigned(payload, offset, 1);
                            aggregatePriority = AlertPriority.fromValue(priorityBits & 0xf);
                            aggregateStatus = AlertStatus.fromValue(priorityBits >> 4 & 0xf);
                            offset += 1;
                            value = ByteUtil.readUnsigned(payload, offset, 2);
                            offset += 2;
                            signalStatus = null;
                        } else {
                            countdown = 0;
                            value = 0.0F;
                            alertStatus = null;
                            aggregateStatus = null;
                            aggregatePriority = null;
                            signalStatus = null;
                        }
                        alerts.add(new Alert(parameter, alertStatus, countdown, aggregateStatus, aggregatePriority, value, signalStatus));
                    }
                    dataGroup = new AlertDataGroup(alerts);
                    break;
                }

                // Fixed 16-byte layout: bit 0 of byte 0 is the monitoring state and byte 1 a
                // priority/status nibble pair; bytes 2 to 8 hold the sensor-exception status bits,
                // countdown and nibble pair, and bytes 9 to 15 repeat that shape for the battery.
                case 4: {
                    int stateBit = ByteUtil.readUnsigned(payload, 0, 1) & 1;
                    MonitoringState monitoringState = null;
                    for (MonitoringState candidate : MonitoringState.values()) {
                        if (candidate.value == stateBit) {
                            monitoringState = candidate;
                            break;
                        }
                    }
                    int monitoringBits = ByteUtil.readUnsigned(payload, 1, 1);
                    AlertPriority monitoringPriority = AlertPriority.fromValue(monitoringBits & 0xf);
                    AlertStatus monitoringStatus = AlertStatus.fromValue(monitoringBits >> 4 & 0xf);
                    int exceptionBits = ByteUtil.readUnsigned(payload, 2, 4);
                    SuspendState exceptionSuspend = SuspendState.fromValue(exceptionBits >> 31 & 1);
                    List<ViolationState> exceptionStates = codec.decodeStatusStates(exceptionBits);
                    ParameterAlertStatus exceptionAlertStatus = new ParameterAlertStatus(ParameterType.SENSOR_EXCEPTION, exceptionStates, exceptionSuspend);
                    int exceptionCountdown = ByteUtil.readUnsigned(payload, 6, 2);
                    int exceptionPriorityBits = ByteUtil.readUnsigned(payload, 8, 1);
                    AlertPriority exceptionPriority = AlertPriority.fromValue(exceptionPriorityBits & 0xf);
                    AlertStatus exceptionStatus = AlertStatus.fromValue(exceptionPriorityBits >> 4 & 0xf);
                    int batteryBits = ByteUtil.readUnsigned(payload, 9, 4);
                    SuspendState batterySuspend = SuspendState.fromValue(batteryBits >> 31 & 1);
                    List<ViolationState> batteryStates = codec.decodeStatusStates(batteryBits);
                    ParameterAlertStatus batteryAlertStatus = new ParameterAlertStatus(ParameterType.BATTERY, batteryStates, batterySuspend);
                    int batteryCountdown = ByteUtil.readUnsigned(payload, 13, 2);
                    int batteryPriorityBits = ByteUtil.readUnsigned(payload, 15, 1);
                    AlertPriority batteryPriority = AlertPriority.fromValue(batteryPriorityBits & 0xf);
                    AlertStatus batteryStatus = AlertStatus.fromValue(batteryPriorityBits >> 4 & 0xf);
                    dataGroup = new SensorAlertDataGroup(monitoringState, monitoringPriority, monitoringStatus, exceptionAlertStatus,
                            exceptionCountdown, exceptionStatus, exceptionPriority, batteryAlertStatus, batteryCountdown,
                            batteryStatus, batteryPriority);
                    break;
                }

                case 5: {
                    // Fourteen bytes: a two-byte version, build number, board type, and a 10-byte
                    // string from offset 4.
                    String version = ByteUtil.readVersion(payload, 0, 2);
                    byte buildNumber = (byte) ByteUtil.readUnsigned(payload, 2, 1);
                    byte boardType = (byte) ByteUtil.readUnsigned(payload, 3, 1);
                    String text = ByteUtil.readString(payload, 4, 10);
                    dataGroup = new HubFirmwareDataGroup(version, buildNumber, boardType, text);
                    break;
                }

                case 6: {
                    byte stateCode = (byte) ByteUtil.readUnsigned(payload, 0, 1);
                    DeviceState hubState = null;
                    for (DeviceState candidate : DeviceState.values()) {
                        if (candidate.value == stateCode) {
                            hubState = candidate;
                            break;
                        }
                    }
                    // A fault flag is included only when every bit of its mask is set. Example:
                    // flagBits 0b0110 includes a flag with mask 0b0010 but not one with mask
                    // 0b1001. Byte 5 is kept as a raw byte.
                    int flagBits = ByteUtil.readUnsigned(payload, 1, 4);
                    byte alertAndPriorityStatus = (byte) ByteUtil.readUnsigned(payload, 5, 1);
                    HashSet<FaultFlags> flags = new HashSet<>();
                    for (FaultFlags flag : FaultFlags.values()) {
                        int mask = flag.value;
                        if ((flagBits & mask) == mask) {
                            flags.add(flag);
                        }
                    }
                    dataGroup = new HubStatusDataGroup(hubState, flags, alertAndPriorityStatus);
                    break;
                }

                case 7: {
                    // The SSID field is 32 bytes, cut at the first NUL character; with no NUL the
                    // whole 32-character string is kept.
                    String rawSsid = ByteUtil.readString(payload, 0, 32);
                    String ssid = rawSsid.indexOf(0) >= 0 ? rawSsid.subSequence(0, rawSsid.indexOf(0)).toString() : rawSsid;
                    ProvisioningStage wifiState;
                    // Byte 32 selects the provisioning stage and byte 33 the connection error;
                    // codes outside 0 to 7 and 0 to 8 respectively give null.
                    switch ((byte) ByteUtil.readUnsigned(payload, 32, 1)) {
                        case 0:
                            wifiState = ProvisioningStage.UNKNOWN;
                            break;
                        case 1:
                            wifiState = ProvisioningStage.IDLE;
                            break;
                        case 2:
                            wifiState = ProvisioningStage.ASSOCIATION;
                            break;
                        case 3:
                            wifiState = ProvisioningStage.CONFIGURATION;
                            break;
                        case 4:
                            wifiState = ProvisioningStage.READY;
                            break;
                        case 5:
                            wifiState = ProvisioningStage.ONLINE;
                            break;
                        case 6:
                            wifiState = ProvisioningStage.DISCONNECT;
                            break;
                        case 7:
                            wifiState = ProvisioningStage.FAILURE;
                            break;
                        default:
                            wifiState = null;
                            break;
                    }
                    WifiConnectionError wifiError;
                    switch ((byte) ByteUtil.readUnsigned(payload, 33, 1)) {
                        case 0:
                            wifiError = WifiConnectionError.UNKNOWN;
                            break;
                        case 1:
                            wifiError = WifiConnectionError.OUT_OF_RANGE;
                            break;
                        case 2:
                            wifiError = WifiConnectionError.PIN_MISSING;
                            break;
                        case 3:
                            wifiError = WifiConnectionError.DHCP_FAILED;
                            break;
                        case 4:
                            wifiError = WifiConnectionError.CONNECT_FAILED;
                            break;
                        case 5:
                            wifiError = WifiConnectionError.LOGIN_FAILED;
                            break;
                        case 6:
                            wifiError = WifiConnectionError.AUTHENTICATION_FAILED;
                            break;
                        case 7:
                            wifiError = WifiConnectionError.INVALID_KEY;
                            break;
                        case 8:
                            wifiError = WifiConnectionError.BLOCKED;
                            break;
                        default:
                            wifiError = null;
                            break;
                    }
                    byte[] addressBytes = new byte[4];
                    System.arraycopy(payload, 34, addressBytes, 0, 4);
                    String hostAddress;
                    try {
                        hostAddress = InetAddress.getByAddress(addressBytes).getHostAddress();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        hostAddress = null;
                    }
                    byte rssi = (byte) ByteUtil.readUnsigned(payload, 38, 1);
                    dataGroup = new HubWifiDataGroup(ssid, wifiState, wifiError, hostAddress, rssi);
                    break;
                }

                case 8: {
                    // Three NUL-terminated text fields of 96, 96 and 32 bytes at offsets 0, 96 and
                    // 192, followed by a state byte at offset 224; an unmatched state code leaves
                    // cloudState null.
                    String rawFirst = ByteUtil.readString(payload, 0, 96);
                    String first = rawFirst.indexOf(0) >= 0 ? rawFirst.substring(0, rawFirst.indexOf(0)) : rawFirst;
                    String rawSecond = ByteUtil.readString(payload, 96, 96);
                    String second = rawSecond.indexOf(0) >= 0 ? rawSecond.substring(0, rawSecond.indexOf(0)) : rawSecond;
                    String rawThird = ByteUtil.readString(payload, 192, 32);
                    String third = rawThird.indexOf(0) >= 0 ? rawThird.substring(0, rawThird.indexOf(0)) : rawThird;
                    byte stateCode = (byte) ByteUtil.readUnsigned(payload, 224, 1);
                    CloudConnectionState cloudState = null;
                    for (CloudConnectionState candidate : CloudConnectionState.values()) {
                        if (candidate.value == stateCode) {
                            cloudState = candidate;
                            break;
                        }
                    }
                    dataGroup = new HubCloudInfoDataGroup(first, second, third, cloudState);
                    break;
                }

                case 9: {
                    byte stateCode = (byte) ByteUtil.readUnsigned(payload, 0, 1);
                    SensorConnectionState sensorState = null;
                    for (SensorConnectionState candidate : SensorConnectionState.values()) {
                        if (candidate.value == stateCode) {
                            sensorState = candidate;
                            break;
                        }
                    }
                    // Bytes 1 to 6 are formatted as colon-separated upper-case hex. %02X on a Byte
                    // adds 256 to negative values, so -1 prints as FF; example: 0x0A then 0x1B
                    // start the string as "0A:1B". The capacity of 18 covers the 17 characters
                    // produced.
                    byte[] macBytes = new byte[6];
                    System.arraycopy(payload, 1, macBytes, 0, 6);
                    StringBuilder builder = new StringBuilder(18);
                    for (int i = 0; i < 6; i++) {
                        byte macByte = macBytes[i];
                        if (builder.length() > 0) {
                            builder.append(':');
                        }
                        builder.append(String.format("%02X", Byte.valueOf(macByte)));
                    }
                    String macAddress = builder.toString();
                    byte sensorRssi = (byte) ByteUtil.readUnsigned(payload, 7, 1);
                    dataGroup = new HubPairedSensorInfoDataGroup(sensorState, macAddress, sensorRssi);
                    break;
                }

                case 10: {
                    // Two one-byte settings at offsets 0 and 1.
                    byte ledBrightness = (byte) ByteUtil.readUnsigned(payload, 0, 1);
                    byte audioLevel = (byte) ByteUtil.readUnsigned(payload, 1, 1);
                    dataGroup = new HubSettingDataGroup(ledBrightness, audioLevel);
                    break;
                }

                case 11: {
                    // Five bytes: u32 status bits with bit 31 as the suspend flag, then a
                    // priority/status nibble pair.
                    int bits = ByteUtil.readUnsigned(payload, 0, 4);
                    SuspendState suspend = SuspendState.fromValue(bits >> 31 & 1);
                    List<ViolationState> states = codec.decodeStatusStates(bits);
                    ParameterAlertStatus alertStatus = new ParameterAlertStatus(ParameterType.CONNECTION_MONITORING, states, suspend);
                    int priorityBits = ByteUtil.readUnsigned(payload, 4, 1);
                    AlertPriority priority = AlertPriority.fromValue(priorityBits & 0xf);
                    AlertStatus status = AlertStatus.fromValue(priorityBits >> 4 & 0xf);
                    dataGroup = new HubTechnicalAlertDataGroup(alertStatus, status, priority);
                    break;
                }

                case 14: {
                    // Bytes 0 and 1 are an alert code. parseAlertConfigSet receives everything
                    // from byte 2 on, and byte 2 is also read on its own as the element count, so
                    // it is both the count and the first byte of the parsed slice; case 15 follows
                    // the same layout.
                    short alertCode = ByteUtil.readShort(payload, 0);
                    List<AlertConfigSet> limits = AlertConfigCodec.parseAlertConfigSet(SensorExceptionType.FUNC_SPO2, Arrays.copyOfRange(payload, 2, payload.length));
                    byte elementCount = payload[2];
                    dataGroup = new Sp02AlertConfigDataGroup(alertCode, SensorExceptionType.FUNC_SPO2, elementCount, limits);
                    break;
                }

                case 15: {
                    short alertCode = ByteUtil.readShort(payload, 0);
                    List<AlertConfigSet> limits = AlertConfigCodec.parseAlertConfigSet(SensorExceptionType.PR, Arrays.copyOfRange(payload, 2, payload.length));
                    byte elementCount = payload[2];
                    dataGroup = new PrAlertConfigDataGroup(alertCode, SensorExceptionType.PR, elementCount, limits);
                    break;
                }

                default:
                    // Unhandled groups yield null here, and the second switch's default then
                    // reports nothing.
                    dataGroup = null;
                    break;
            }

            switch (group.ordinal()) {
                case 0: {
                    // Builds two messages: a DeviceEvent sent at once through notifyState, and a
                    // ParameterDataEvent reported at the end of onData, so listeners see the
                    // device event first. The failure codes and battery status are dereferenced
                    // without null checks, so each raw code must have a mapping.
                    ParameterDataGroup parameterGroup = (ParameterDataGroup) dataGroup;
                    incoming = new ParameterDataEvent(parameterGroup.systemExceptions, parameterGroup.parameterInfo);

                    // Each failure code is wrapped by name in its own one-element set.
                    HashSet<String> boardFailure = new HashSet<>();
                    boardFailure.add(parameterGroup.boardFailureCode.name());

                    HashSet<String> sensorFailure = new HashSet<>();
                    sensorFailure.add(parameterGroup.sensorFailureCode.name());

                    notifyState(new DeviceEvent(parameterGroup.systemExceptions, boardFailure, sensorFailure,
                            parameterGroup.airRssi, parameterGroup.receiverRssi, parameterGroup.batteryStatus.toString()));
                    break;
                }

                case 2: {
                    SensorInfoDataGroup sensorInfoDataGroup = (SensorInfoDataGroup) dataGroup;
                    // A VersionInfoEvent whose two leading arguments are 0 is sent right away; the
                    // DeviceInfoRecordEvent for the same data follows at the end of onData.
                    notifyState(new VersionInfoEvent(0, 0, sensorInfoDataGroup));
                    incoming = new DeviceInfoRecordEvent(sensorInfoDataGroup);
                    break;
                }

                case 3: {
                    // Converts each decoded alert into a GroupAlertMessage, collected into one
                    // AlertViolationEvent.
                    AlertDataGroup alertGroup = (AlertDataGroup) dataGroup;
                    ArrayList<GroupAlertMessage> adaptedAlerts = new ArrayList<>();
                    for (Alert alert : alertGroup.alerts) {
                        List workingList = (List) alert.alertStatus.violationStates;
                        if (workingList.isEmpty()) {
                            break;
                        }
                        // Scans the violation states from the last index down, skipping NONE. At
                        // indices 1 and up, the first VIOLATION_ACTIVE found stops the scan with x
                        // and i both at its index; other non-NONE states only move x down to their
                        // index. Without such a hit the scan ends with i at 0. Example: [NONE,
                        // VIOLATION_ACKNOWLEDGED, VIOLATION_ACTIVE] gives x = 2 and i = 2; [NONE,
                        // VIOLATION_ACKNOWLEDGED, NONE] gives x = 1 and i = 0.
                        int i = workingList.size() - 1;
                        int x = 0;
                        while (true) {
                            if (i >= 0) {
                                if (workingList.get(i) == ViolationState.NONE) {
                                    i--;
                                    continue;
                                }
                                if (i != 0 || x == 0) {
                                    if (workingList.get(i) == ViolationState.VIOLATION_ACTIVE) {
                                        x = i;
                                        break;
                                    }
                                    x = i;
                                    i--;
                                    continue;
                                }
                            }
                            i = 0;
                            break;
                        }

                        // The aggregate status ordinal maps 1 to VIOLATION_ACKNOWLEDGED, 2 to
                        // VIOLATION_ACTIVE_DELAY_ACTIVE, 3 and 4 to VIOLATION_ACTIVE, and anything
                        // else to NONE, so the result depends on AlertStatus's declaration order.
                        int statusOrdinal = alert.aggregateAlertStatus.ordinal();
                        ViolationState alertState = statusOrdinal != 1
                                ? statusOrdinal != 2
                                ? statusOrdinal != 3 && statusOrdinal != 4 ? ViolationState.NONE : ViolationState.VIOLATION_ACTIVE
                                : ViolationState.VIOLATION_ACTIVE_DELAY_ACTIVE
                                : ViolationState.VIOLATION_ACKNOWLEDGED;

                        AlertPriority aggPriority = alert.aggregateAlertPriority;
                        // The priority's value indexes Severity.ALL directly, so it must be a
                        // valid index into that array. The codec derives the audible state from
                        // the state at the scan's stopping index i, while the message carries x as
                        // its index.
                        ExceptionData.Severity severity = ExceptionData.Severity.ALL[aggPriority.value];
                        AlarmVolume alarmVolume = codec.mapAudibleState(alert.alertStatus, aggPriority, (ViolationState) workingList.get(i));
                        adaptedAlerts.add(new GroupAlertMessage(alert.parameterId, "LOW_LIMIT_VIOLATION", x, severity,
                                alert.alertSuspendCountdown, alarmVolume, alertState));
                    }
                    incoming = new AlertViolationEvent(adaptedAlerts);
                    break;
                }

                case 4: {
                    // Monitoring states are named by position: index 0 is SENSOR_OFF_PATIENT,
                    // index 1 DEFECTIVE_SENSOR, and any later index ends the loop. Every entry
                    // shares the group's monitoring priority, severity and countdown and carries
                    // its own index.
                    SensorAlertDataGroup nonparsedSensorAlert = (SensorAlertDataGroup) dataGroup;
                    ArrayList<AlertInfo> sensorAlertList = new ArrayList<>();

                    List deviceList = (List) nonparsedSensorAlert.sensorMonitoringAlertStatus.violationStates;
                    for (int deviceCounter = 0; deviceCounter < deviceList.size(); deviceCounter++) {
                        ExceptionId alertName;
                        if (deviceCounter == 0) {
                            alertName = ExceptionId.SENSOR_OFF_PATIENT;
                        } else if (deviceCounter == 1) {
                            alertName = ExceptionId.DEFECTIVE_SENSOR;
                        } else {
                            break;
                        }
                        ViolationState deviceAlertState = (ViolationState) deviceList.get(deviceCounter);
                        AlertPriority alertPriority = nonparsedSensorAlert.sensorMonitoringAggPriority;
                        ExceptionData.Severity alertSeverity = ExceptionData.Severity.ALL[alertPriority.value];
                        AlarmVolume alarmVolume = codec.mapAudibleState(nonparsedSensorAlert.sensorMonitoringAlertStatus, alertPriority, deviceAlertState);
                        int countdown = nonparsedSensorAlert.sensorMonitoringAlertSuspendCountdown;
                        sensorAlertList.add(new AlertInfo(alertName, deviceCounter, alertSeverity, countdown, alarmVolume, deviceAlertState));
                    }

                    // Battery-status positions map the same way: 0 is OBSTRUCTION, 1 LOW_BATTERY,
                    // 2 BATTERY_EMPTY, and later indices end the loop.
                    List batteryList = (List) nonparsedSensorAlert.sensorBatteryAlertStatus.violationStates;
                    for (int batteryCounter = 0; batteryCounter < batteryList.size(); batteryCounter++) {
                        ExceptionId alertName;
                        if (batteryCounter == 0) {
                            alertName = ExceptionId.OBSTRUCTION;
                        } else if (batteryCounter == 1) {
                            alertName = ExceptionId.LOW_BATTERY;
                        } else if (batteryCounter == 2) {
                            alertName = ExceptionId.BATTERY_EMPTY;
                        } else {
                            break;
                        }
                        ParameterAlertStatus batteryStatus = nonparsedSensorAlert.sensorBatteryAlertStatus;
                        ViolationState batteryAlertState = (ViolationState) batteryList.get(batteryCounter);
                        AlertPriority alertPriority = nonparsedSensorAlert.sensorBatteryAggPriority;
                        ExceptionData.Severity alertSeverity = ExceptionData.Severity.ALL[alertPriority.value];
                        AlarmVolume alarmVolume = codec.mapAudibleState(batteryStatus, alertPriority, batteryAlertState);
                        int countdown = nonparsedSensorAlert.sensorBatteryAlertSuspendCountdown;
                        sensorAlertList.add(new AlertInfo(alertName, batteryCounter, alertSeverity, countdown, alarmVolume, batteryAlertState));
                    }

                    // The flag is true only for MonitoringState.ACTIVE; a null state from an
                    // unmatched byte gives false.
                    boolean systemActive = nonparsedSensorAlert.alertSystemState == MonitoringState.ACTIVE;
                    SensorTechnicalAlertMessage sensorTechnicalAlertMessage = new SensorTechnicalAlertMessage(systemActive, sensorAlertList);
                    incoming = new SensorAlertData(sensorTechnicalAlertMessage, nonparsedSensorAlert);
                    break;
                }

                // Groups 5 to 10 are reported unchanged, each wrapped in a DeviceInfoRecordEvent.
                case 5:
                    incoming = new DeviceInfoRecordEvent((HubFirmwareDataGroup) dataGroup);
                    break;

                case 6:
                    incoming = new DeviceInfoRecordEvent((HubStatusDataGroup) dataGroup);
                    break;

                case 7:
                    incoming = new DeviceInfoRecordEvent((HubWifiDataGroup) dataGroup);
                    break;

                case 8:
                    incoming = new DeviceInfoRecordEvent((HubCloudInfoDataGroup) dataGroup);
                    break;

                case 9:
                    incoming = new DeviceInfoRecordEvent((HubPairedSensorInfoDataGroup) dataGroup);
                    break;

                case 10:
                    incoming = new DeviceInfoRecordEvent((HubSettingDataGroup) dataGroup);
                    break;

                case 11: {
                    HubTechnicalAlertDataGroup hubTechnicalAlert = (HubTechnicalAlertDataGroup) dataGroup;
                    // The codec turns the decoded hub technical-alert group into an AlertHub,
                    // which becomes the reported event.
                    AlertHub alertHub = codec.buildStatusSet(hubTechnicalAlert);
                    incoming = new HubTechnicalAlertEvent(alertHub);
                    break;
                }

                // Group 14 is wrapped in Spo2AlertSetting and group 15 in Spo2AlertConfig, each
                // taking the decoded config group unchanged.
                case 14:
                    incoming = new Spo2AlertSetting((Sp02AlertConfigDataGroup) dataGroup);
                    break;

                case 15:
                    incoming = new Spo2AlertConfig((PrAlertConfigDataGroup) dataGroup);
                    break;

                default:
                    break;
            }
        } else if (messageType == 10784) {
            // Waveform data
            byte[] waveData = packet.data;
            // Waveform layout: byte 2 is the sample count, bytes 3 to 6 a sequence number, and
            // samples start at byte 7.
            ByteUtil.readShort(waveData, 0);
            byte sampleCount = (byte) ByteUtil.readUnsigned(waveData, 2, 1);
            int sequence = ByteUtil.readUnsigned(waveData, 3, 4);
            // The count is cast to a signed byte, so 0 and counts of 128 or more, which turn
            // negative, produce no event; neither does a packet too short for its count.
            if (sampleCount > 0) {
                // Samples are 11 bytes when the bytes after the header divided by the count give
                // exactly 11 in integer division, and 3 bytes otherwise. Example: count 4 with 51
                // bytes gives 44 / 4 = 11, extended; with 20 bytes it gives 13 / 4 = 3, compact,
                // and the one spare byte is ignored.
                boolean extendedSamples = (waveData.length - 7) / sampleCount == 11;
                int sampleSize = extendedSamples ? 11 : 3;
                if (waveData.length - 7 >= sampleCount * sampleSize) {
                    WaveformData pleth = new WaveformData(VitalParameter.PLETH, new float[sampleCount]);
                    WaveformData signalIq = new WaveformData(VitalParameter.SIQ, new float[sampleCount]);
                    int offset = 7;
                    for (int i = 0; i < sampleCount; i++) {
                        // An extended sample has 8 leading bytes that are skipped; both sizes end
                        // with a signed 16-bit pleth value and a signal-IQ byte.
                        if (extendedSamples) {
                            offset += 8;
                        }
                        // The pleth value is negated, so a raw 258 becomes -258. Only the low 7
                        // bits of the signal-IQ byte count, scaled by 1/100: 0xC8 masks to 72 and
                        // gives 0.72.
                        pleth.waveform[i] = ByteUtil.readShort(waveData, offset) * -1;
                        offset += 2;
                        signalIq.waveform[i] = (waveData[offset] & 0x7f) / 100.0F;
                        offset++;
                    }
                    ArrayList<WaveformData> wavedata = new ArrayList<>();
                    wavedata.add(pleth);
                    wavedata.add(signalIq);
                    incoming = new WaveformDataEvent(wavedata, sequence);
                }
            }
        }

        if (logRawPackets) {
            // The event gets its own copy of the bytes, so later changes to packet.data do not
            // show through it; it is published before the decoded message.
            byte[] clonedPacket = packet.data.clone();
            notifyState(new PacketDataEvent(clonedPacket));
        }

        notifyState(incoming);
    }

    @Override
    public void onPacket(String name, byte[] data) {
        super.onPacket(name, data);
    }

    @Override
    public void onState(ConnectionState state) {
        // When the connection state's ordinal is 2, periodic sensor-info output is enabled with
        // interval 5000, the same request as handleItem's case 41. sendPacket does not check
        // connectionState, so this goes out before super.onState runs. The switch below repeats
        // configureGroupOutput's table; with a constant group only one branch is taken.
        if (state.ordinal() == 2) {
            ParameterGroup group = ParameterGroup.GROUP_SENSOR_INFO;
            ConfigCommand command = ConfigCommand.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT;
            int frequencyCode = 7;
            byte[] dataRequest = codec.newCommandBuffer(command, 7);
            ByteUtil.writeShort(ProtocolMaps.codeByGroup.get(group), dataRequest, 3);
            // Frequency code by group ordinal
            switch (group.ordinal()) {
                case 0:
                    frequencyCode = 1;
                    break;
                case 2:
                    frequencyCode = 11;
                    break;
                case 3:
                    frequencyCode = 2;
                    break;
                case 4:
                    frequencyCode = 3;
                    break;
                case 5:
                    frequencyCode = 10;
                    break;
                case 6:
                    frequencyCode = 9;
                    break;
                case 7:
                    frequencyCode = 8;
                    break;
                case 8:
                    frequencyCode = 5;
                    break;
                case 9:
                    frequencyCode = 4;
                    break;
                case 10:
                    break;
                case 11:
                    frequencyCode = 6;
                    break;
                default:
                    frequencyCode = 0;
                    break;
            }
            dataRequest[2] = (byte) frequencyCode;
            ByteUtil.writeShort((short) 5000, dataRequest, 5);
            sendPacket(codec.wrapPayload(dataRequest));
        }
        super.onState(state);
    }

    @Override
    public void onText(String key, String value) {
    }
}
