/*
 * Converts alert settings and status words between Java objects and the device's binary protocol.
 * Decoding alert settings reads a count byte and then nine-byte records. Encoding writes the same
 * nine-byte records after a five-byte header from newCommandBuffer, and wrapPayload then adds a
 * start byte, length, checksum and end byte around them. Status decoding turns flag bits into
 * ExceptionId values, splits 2-bit fields into ViolationState values, and builds an AlertHub whose
 * volumes come from mapAudibleState. All methods share only the static lookup tables in
 * ProtocolMaps and the logger.
 */
package device.lookup;

import app.data.ExceptionId;


import data.AlertInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.alerts.AlertHub;
import app.chart.scale.AlarmVolume;
import app.chart.scale.Pair2;
import app.device.data.HubTechnicalAlertDataGroup;
import app.exception.ExceptionData;
import app.exception.ExceptionSource;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.mqtt.MqttCertType;
import configure.ConfigureAlertRequest;
import data.ProtocolPacket;
import data.ViolationState;
import device.protocol2.AlertConfigSet;
import device.protocol2.AlertConfigType;
import device.protocol2.AlertPriority;
import device.protocol2.ParameterAlertStatus;
import device.protocol2.ConfigCommand;
import device.protocol2.PacketError;
import device.protocol2.SensorExceptionType;
import device.protocol2.SuspendState;
import bytes.ByteUtil;
import response.DecodedResponse;

public class AlertConfigCodec {
    /**
     * Used only by encodeConfigureAlertRequest, to print the payload length and the payload as hex
     * at debug level.
     */
    public final TaggedLogger logger = new TaggedLogger("AIR:TRANS");


    /**
     * Each nine-byte record holds the alert index, a type byte, a 4-byte threshold, a 2-byte delay
     * and a priority byte. Any bad length, unknown type byte or unknown priority throws
     * IllegalArgumentException, so the caller never gets a partial list.
     */
    public static List<AlertConfigSet> parseAlertConfigSet(SensorExceptionType type, byte[] payload) {
        if (payload == null || payload.length == 0) {
            throw new IllegalArgumentException("Wrong buffer for creating AlertConfigSet.");
        }

        // The count is a signed byte, so a count byte of 0x80 or above is negative and fails the
        // length check below.
        byte alertCount = payload[0];
        // For example, a count of 2 needs exactly 19 bytes. A count of 0 with a one-byte payload
        // passes and returns an empty list.
        if (alertCount * 9 + 1 != payload.length) {
            throw new IllegalArgumentException("Wrong buffer length for creating AlertConfigSet.");
        }

        List<AlertConfigSet> alertConfigSets = new ArrayList<>();

        // A byte index is enough here because the count is at most 127 once the length check has
        // passed.
        for (byte index = 0; index < alertCount; index++) {
            // Record 0 starts at offset 1, record 1 at offset 10, and so on.
            final int offset = 1 + index * 9;

            final byte alertIndex = payload[offset];
            byte alertTypeByte = payload[offset + 1];
            final byte[] thresholdArray = {payload[offset + 2], payload[offset + 3], payload[offset + 4], payload[offset + 5]};
            // threshold is stored big-endian
            int threshold = 0;
            for (byte thresholdByte : thresholdArray) {
                // Masking with 0xFF stops sign extension of negative bytes, so 00 00 01 F4 gives
                // 500 rather than a negative number.
                threshold = (threshold << 8) | (thresholdByte & 0xFF);
            }
            // Read with ByteUtil.readShort so that it matches the ByteUtil.writeShort call in the
            // encoder.
            short alertDelay = ByteUtil.readShort(payload, offset + 6);
            byte alertPriorityByte = payload[offset + 8];

            // Set by any type byte that is not in the table for its sensor type, and by sensor
            // types with no table at all. The throw happens after the switch.
            boolean manageError = false;
            AlertConfigType alertConfigType = null;
            // The same raw type byte means different alerts per sensor type, so 0 is SENSOR_OFF
            // for SENSOR_EXCEPTION but HIGH_LIMIT for FUNC_SPO2. These tables must match the encoder in
            // encodeConfigureAlertRequest.
            switch (type) {
                case SENSOR_EXCEPTION:
                    switch (alertTypeByte) {
                        case 0:
                            alertConfigType = AlertConfigType.SENSOR_OFF;
                            break;
                        case 1:
                            alertConfigType = AlertConfigType.SENSOR_DEFECTIVE;
                            break;
                        default:
                            manageError = true;
                            break;
                    }
                    break;
                case SENSOR_BATTERY:
                    switch (alertTypeByte) {
                        case 0:
                            alertConfigType = AlertConfigType.OBSTRUCTED_BATTERY_PORTS;
                            break;
                        case 1:
                            alertConfigType = AlertConfigType.LOW_BATTERY;
                            break;
                        case 2:
                            alertConfigType = AlertConfigType.DEPLETED_BATTERY;
                            break;
                        default:
                            manageError = true;
                            break;
                    }
                    break;
                // FUNC_SPO2 and PR share one table: limit high, limit low and invalid parameter.
                case FUNC_SPO2:
                case PR:
                    switch (alertTypeByte) {
                        case 0:
                            alertConfigType = AlertConfigType.HIGH_LIMIT;
                            break;
                        case 1:
                            alertConfigType = AlertConfigType.LOW_LIMIT;
                            break;
                        case 2:
                            alertConfigType = AlertConfigType.INVALID_PARAMETER;
                            break;
                        default:
                            manageError = true;
                            break;
                    }
                    break;
                case CONNECTION_MONITORING:
                    switch (alertTypeByte) {
                        case 0:
                            alertConfigType = AlertConfigType.SERVER_DISCONNECTED;
                            break;
                        case 1:
                            alertConfigType = AlertConfigType.SENSOR_DISCONNECTED;
                            break;
                        case 2:
                            alertConfigType = AlertConfigType.AUDIBLE_SENSOR_ALERT_INTERRUPTED;
                            break;
                        default:
                            manageError = true;
                            break;
                    }
                    break;
                default:
                    manageError = true;
                    break;
            }

            if (manageError) {
                throw new IllegalArgumentException("Unknown rawByte for " + type.name());
            }

            AlertPriority alertPriority;
            // Bytes 0 to 3 map to NONE through HIGH_PRIORITY, the same values the encoder writes
            // at offset + 8.
            switch (alertPriorityByte) {
                case 0:
                    alertPriority = AlertPriority.NONE;
                    break;
                case 1:
                    alertPriority = AlertPriority.LOW_PRIORITY;
                    break;
                case 2:
                    alertPriority = AlertPriority.MEDIUM_PRIORITY;
                    break;
                case 3:
                    alertPriority = AlertPriority.HIGH_PRIORITY;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown rawByte for AlertPriority");
            }

            AlertConfigSet alertConfigSet = new AlertConfigSet(alertIndex, alertConfigType, threshold, alertDelay, alertPriority);
            alertConfigSets.add(alertConfigSet);
        }


        return alertConfigSets;
    }

    /**
     * A flag matches only when all of its bits are set. With statusFlags 0x05, key 0x04 matches
     * but key 0x06 does not, because 0x05 & 0x06 is 0x04. A key of 0 would always match. Using a
     * set merges flags that map to the same ExceptionId, and map entries that are null or have a
     * null id are skipped.
     */
    public final Set<ExceptionId> getAlertTypes(int statusFlags) {
        Set<ExceptionId> result = new HashSet<>();

        for (Integer flag : ProtocolMaps.statusFlagMap.keySet()) {
            if ((statusFlags & flag) == flag) {
                Pair2<ExceptionSource, ExceptionId> exceptionSourceIdPair = ProtocolMaps.statusFlagMap.get(flag);
                ExceptionId exceptionId = exceptionSourceIdPair != null
                        ? exceptionSourceIdPair.second
                        : null;
                if (exceptionId != null) {
                    result.add(exceptionId);
                }
            }
        }

        return result;
    }

    // Frame layout: 0xA1, payload length (2 bytes), payload, checksum (2 bytes), 0xAF
    public final ProtocolPacket wrapPayload(final byte[] payload) {
        final byte[] buffer = new byte[6 + payload.length];
        buffer[0] = (byte) 0xA1;
        ByteUtil.writeShort((short) payload.length, buffer, 1);
        int offset = 3;
        for (int i = 0; i < payload.length; i++) {
            buffer[offset] = payload[i];
            offset++;
        }
        // The checksum covers only the payload, not the start byte or length. The cast keeps its
        // low 16 bits.
        short checksum = (short) ByteUtil.checksum(payload);
        ByteUtil.writeShort(checksum, buffer, offset);
        offset += 2;
        buffer[offset] = (byte) 0xAF;
        // The command is taken from the first two payload bytes, where newCommandBuffer writes the
        // command code.
        short command = ByteUtil.readShort(payload, 0);
        ProtocolPacket message = new ProtocolPacket(buffer);
        message.messageLength = buffer.length;
        message.commandArray = ByteUtil.shortToBytes(command);
        return message;
    }

    /**
     * Suspension takes precedence over any violation. Only VIOLATION_ACTIVE gives an audible
     * level, chosen from the priority's ordinal. Every other state, and any ordinal above 3,
     * leaves NONE.
     */
    public final AlarmVolume mapAudibleState(ParameterAlertStatus alertStatus, AlertPriority aggregateAlertPriority, ViolationState status) {
        AlarmVolume alarmVolume = AlarmVolume.NONE;
        if ((SuspendState) alertStatus.suspendState == SuspendState.SUSPENDED) {
            alarmVolume = AlarmVolume.SUSPEND;
        } else if (status == ViolationState.VIOLATION_ACTIVE) {
            // priority levels are ordered none, low, medium, high
            switch (aggregateAlertPriority.ordinal()) {
                case 0:
                    alarmVolume = AlarmVolume.NONE;
                    break;
                case 1:
                    alarmVolume = AlarmVolume.LOW_AUDIBLE;
                    break;
                case 2:
                    alarmVolume = AlarmVolume.MEDIUM_AUDIBLE;
                    break;
                case 3:
                    alarmVolume = AlarmVolume.HIGH_AUDIBLE;
                    break;
            }
        }
        return alarmVolume;
    }

    /**
     * Bytes 0 and 1 hold the command code and byte 2 is zeroed. The remaining bytes start as zero,
     * as in every new Java array, and are filled in by the caller. A command missing from
     * codeByCommand makes the unboxing to short throw NullPointerException.
     */
    public final byte[] newCommandBuffer(ConfigCommand command, int length) {
        short cmdArg = ProtocolMaps.codeByCommand.get(command);

        final byte[] buffer = new byte[length];
        ByteUtil.writeShort(cmdArg, buffer, 0);
        buffer[2] = 0;
        return buffer;
    }

    /**
     * Reads five 2-bit fields from bits 0 to 9, lowest field first. For example, 0x1B gives values
     * 3, 2, 1, 0, 0. A value with no matching ViolationState adds null, so the list always has
     * five entries in field order.
     */
    public final List<ViolationState> decodeStatusStates(final int statusFlags) {
        final List<ViolationState> result = new ArrayList<>();

        for (int px = 0; px <= 8; px += 2) {
            final int pos = (statusFlags >> px) & 0x3;

            ViolationState decodedStatus = null;
            for (ViolationState v : ViolationState.values()) {
                if (v.value == pos) {
                    decodedStatus = v;
                    break;
                }
            }

            result.add(decodedStatus);
        }

        return result;
    }

    /**
     * Only the first three violation states become alerts, in the order DISCONNECT,
     * NO_SENSOR_CONNECTED, INTERFERENCE_DETECTED. The loop stops at the fourth entry, and a
     * shorter list yields fewer alerts. The list index i is also passed into each AlertInfo.
     */
    public AlertHub buildStatusSet(HubTechnicalAlertDataGroup hubTechnicalAlertDataGroup) {
        List<AlertInfo> alertInfoList = new ArrayList<>();
        List<ViolationState> violationStateList = (List<ViolationState>) hubTechnicalAlertDataGroup.alertStatus.violationStates;
        for (int i = 0; i < violationStateList.size(); i++) {
            ViolationState violationState = violationStateList.get(i);
            ExceptionId exceptionId;
            if (i == 0) {
                exceptionId = ExceptionId.DISCONNECT;
            } else if (i == 1) {
                exceptionId = ExceptionId.NO_SENSOR_CONNECTED;
            } else if (i == 2) {
                exceptionId = ExceptionId.INTERFERENCE_DETECTED;
            } else {
                break;
            }
            // Each alert gets its own violation state, but all three share the group's suspend
            // state and aggregate priority.
            AlarmVolume alarmVolume = mapAudibleState(hubTechnicalAlertDataGroup.alertStatus, hubTechnicalAlertDataGroup.aggregateAlertPriority, violationStateList.get(i));

            // The severity is looked up by the aggregate priority's value, so every alert in the
            // group has the same severity. A value outside Severity.ALL throws
            // ArrayIndexOutOfBoundsException.
            AlertInfo alertInfo = new AlertInfo(exceptionId, i, ExceptionData.Severity.ALL[hubTechnicalAlertDataGroup.aggregateAlertPriority.value], 0, alarmVolume, violationState);
            alertInfoList.add(alertInfo);
        }

        return new AlertHub(alertInfoList);
    }

    /**
     * The payload is a five-byte header (command code, zero byte, category, count) followed by
     * nine bytes per alert. For example, 2 alerts give 5 + 18 = 23 bytes, and the framed packet is
     * 29 bytes.
     */
    public ProtocolPacket encodeConfigureAlertRequest(ConfigureAlertRequest configureAlertRequest) {
        int payloadLength = 5 + configureAlertRequest.getAlertCount() * 9;
        logger.logger.debug(LogFormatter.format("###payload length: %d", payloadLength));

        // Checked before any bytes are written, so a count that disagrees with the list fails
        // early instead of leaving a short or misaligned buffer.
        if (configureAlertRequest.getAlertCount() != configureAlertRequest.getAlertConfigSets().size()) {
            throw new IllegalArgumentException("ConfigureAlertRequest alertCount != alertConfigSetList.size");
        }

        byte[] buffer;

        // Only hub alert and sensor alert configuration requests are encoded. Any other request
        // type throws.
        switch (configureAlertRequest.getType()) {
            case CONFIGURE_HUB_ALERT:
                buffer = newCommandBuffer(ConfigCommand.CONFIGURE_HUB_ALERT, payloadLength);
                break;
            case CONFIGURE_ALERT:
                buffer = newCommandBuffer(ConfigCommand.CONFIGURE_ALERT, payloadLength);
                break;
            default:
                throw new IllegalArgumentException("translateConfigureAlertRequest : wrong request type");
        }

        buffer[2] = 0;
        buffer[3] = configureAlertRequest.getAlertCategory().value;
        // The count is written as a single byte and drives the loop below, so it must equal the
        // list size checked above.
        buffer[4] = configureAlertRequest.getAlertCount();

        for (byte alertIdx = 0; alertIdx < configureAlertRequest.getAlertCount(); alertIdx++) {
            AlertConfigSet alertConfigSet = configureAlertRequest.getAlertConfigSets().get(alertIdx);

            // Matches the decoder's record layout, shifted by the four extra header bytes before
            // the records.
            final int offset = 5 + alertIdx * 9;

            buffer[offset] = alertConfigSet.alertIndex;

            // The type byte alone is ambiguous: LOW_BATTERY and LOW_LIMIT are both written as 1.
            // The receiver tells them apart by sensor type, as parseAlertConfigSet does, so these
            // values must stay in step with its tables.
            switch (alertConfigSet.alertConfigType) {
                case SENSOR_OFF:
                    buffer[offset + 1] = 0;
                    break;
                case SENSOR_DEFECTIVE:
                    buffer[offset + 1] = 1;
                    break;
                case OBSTRUCTED_BATTERY_PORTS:
                    buffer[offset + 1] = 0;
                    break;
                case LOW_BATTERY:
                    buffer[offset + 1] = 1;
                    break;
                case DEPLETED_BATTERY:
                    buffer[offset + 1] = 2;
                    break;
                case HIGH_LIMIT:
                    buffer[offset + 1] = 0;
                    break;
                case LOW_LIMIT:
                    buffer[offset + 1] = 1;
                    break;
                case INVALID_PARAMETER:
                    buffer[offset + 1] = 2;
                    break;
                case SERVER_DISCONNECTED:
                    buffer[offset + 1] = 0;
                    break;
                case SENSOR_DISCONNECTED:
                    buffer[offset + 1] = 1;
                    break;
                case AUDIBLE_SENSOR_ALERT_INTERRUPTED:
                    buffer[offset + 1] = 2;
                    break;
                default:
                    throw new IllegalArgumentException("Wrong AlertConfigType to translate");
            }

            int threshold = alertConfigSet.threshold;
            // Written big-endian, the reverse of the decoder's shift loop, so 500 becomes 00 00 01
            // F4.
            buffer[offset + 2] = (byte) ((threshold >> 24) & 0xFF);
            buffer[offset + 3] = (byte) ((threshold >> 16) & 0xFF);
            buffer[offset + 4] = (byte) ((threshold >> 8) & 0xFF);
            buffer[offset + 5] = (byte) (threshold & 0xFF);

            ByteUtil.writeShort(alertConfigSet.alertDelay, buffer, offset + 6);

            // Priority bytes 0 to 3 match the decoder's mapping.
            switch (alertConfigSet.alertPriority) {
                case NONE:
                    buffer[offset + 8] = 0;
                    break;
                case LOW_PRIORITY:
                    buffer[offset + 8] = 1;
                    break;
                case MEDIUM_PRIORITY:
                    buffer[offset + 8] = 2;
                    break;
                case HIGH_PRIORITY:
                    buffer[offset + 8] = 3;
                    break;
                default:
                    throw new IllegalArgumentException("Wrong AlertPriority to translate");
            }
        }


        logger.logger.debug(LogFormatter.format("Payload bytestream: %s, of length: %s", ByteUtil.toHexString(buffer), buffer.length));

        ProtocolPacket packet = wrapPayload(buffer);

        // The frame length is the payload plus six framing bytes, for example 29 for a 23-byte
        // payload.
        packet.messageLength = 6 + buffer.length;
        short command = ByteUtil.readShort(buffer, 0);
        packet.commandArray = ByteUtil.shortToBytes(command);

        return packet;
    }

    /**
     * Only the high nibble selects the type, and the low nibble is ignored. For example, 0x25
     * gives 2, which is MQTT_CLIENT_PRIVATE_KEY. Masking after the shift keeps negative bytes in
     * the range 0 to 15, so 0xF3 gives 15. Nibbles 0 and 7 to 15 map to NONE.
     */
    public MqttCertType parseCertificateType(byte certType) {
        MqttCertType decodedCertType;

        switch ((byte) (((certType & (byte) 0xF0) >> 4) & 0x0f)) {
            case 0x01:
                decodedCertType = MqttCertType.MQTT_CLIENT_X509_CERTIFICATE;
                break;
            case 0x02:
                decodedCertType = MqttCertType.MQTT_CLIENT_PRIVATE_KEY;
                break;
            case 0x03:
                decodedCertType = MqttCertType.MQTT_WPA_CERTIFICATE_AUTHORITY;
                break;
            case 0x04:
                decodedCertType = MqttCertType.MQTT_WPA_CLIENT_CERTIFICATE;
                break;
            case 0x05:
                decodedCertType = MqttCertType.MQTT_WPA_CLIENT_PRIVATE_KEY;
                break;
            case 0x06:
                decodedCertType = MqttCertType.MQTTS_CERTIFICATE_AUTHORITY;
                break;
            default:
                decodedCertType = MqttCertType.NONE;
                break;
        }

        return decodedCertType;
    }

    /**
     * After the two leading bytes, byte 2 holds the sub-message id, bytes 3 and 4 the answered
     * command code, and bytes 5 and 6 the error code. A code missing from either map leaves that
     * field null in the result.
     */
    public DecodedResponse decodeResponse(ProtocolPacket message) {
        ConfigCommand command = null;
        PacketError error = null;
        ByteUtil.readShort(message.data, 0);
        final byte subMsgId = message.data[2];
        final short cmdArg = ByteUtil.readShort(message.data, 3);
        final short errArg = ByteUtil.readShort(message.data, 5);
        command = ProtocolMaps.commandByCode.get(cmdArg);
        error = ProtocolMaps.errorByCode.get(errArg);
        return new DecodedResponse(command, error, subMsgId);
    }
}
