/*
 * Drives a device link on top of StreamingCommunication: requests go out through handleItem, and
 * parsed packets from a FrameParser come back through onData, where they become app events.
 * handleItem writes to the connection only while connectionState is CONNECTED. onState attaches
 * the parser to this object on one connection state, and on two others it resets and detaches it
 * and clears initialized, so the next StatusFrame publishes product info again. onData turns each
 * StatusFrame into a ParameterDataEvent, plus a DeviceInfoRecordEvent for the first one, and each
 * WaveformSample into a WaveformDataEvent; all of these go to notifyState.
 */
package device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.data.ExceptionId;
import app.data.ParameterType;
import app.data.VitalParameter;
import app.event2.DeviceInfoRecordEvent;
import app.event2.ParameterDataEvent;
import app.event2.WaveformDataEvent;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.chart.scale.ConnectionState;
import ble.link.StreamConfig;
import ble.link.StreamingCommunication;
import bytes.ByteUtil;
import data.AlertConfig;
import data.ProtocolPacket;
import data.WaveformData;
import flags.StatusFlags;
import frames.ProductInfo;
import frames.StatusFrame;
import frames.WaveformSample;
import link.Connection;
import messages.BaseMessage;
import messages.ConnectionStateMessage;

import requests.AckRequestType;
import request.Request;

/**
 * Highest level API for the BLE device communication.
 */
public class DeviceCommunication extends StreamingCommunication {
    public static final TaggedLogger commLogger = new TaggedLogger("MS:COMM");
    public final int sessionId;

    /**
     * Set by the first StatusFrame and cleared in onState when the parser is reset; it makes sure
     * the DeviceInfoRecordEvent is sent once per connection.
     */
    public boolean initialized = false;

    public DeviceCommunication(Connection connection, StreamConfig streamConfig) {
        super(connection, new FrameParser(), streamConfig);
        // The parser given to super is read back from dataSink; the cast throws if dataSink is
        // some other type, and requireNonNull throws if it is null.
        Objects.requireNonNull((FrameParser) dataSink);
        // A fixed value, written into bytes 2 and 8 of the first command frame that handleItem
        // sends.
        this.sessionId = 0x03;
    }

    @Override
    public void handleItem(Request request) {
        // A request that arrives while not connected is logged and returns here without being sent
        // or kept.
        if (this.connectionState != ConnectionState.CONNECTED) {
            commLogger.logger.info(LogFormatter.format("Unable to dispatch request %s, connectionState is not connected. ConnectionState = %s", request.getType().name(), this.connectionState.name()));
        } else if (request.getType().ordinal() == 12) {
            // Only a request whose type has ordinal 12 sends anything; every other type is ignored
            // here even when connected.
            int sessionId = this.sessionId;
            // Two fixed 10-byte command frames; the first carries the session id in bytes 2 and 8
            byte[] setAuthIdMessage = new byte[10];
            setAuthIdMessage[0] = 0x02;
            setAuthIdMessage[1] = 0x00;
            setAuthIdMessage[2] = (byte) sessionId;
            setAuthIdMessage[3] = 0x00;
            setAuthIdMessage[4] = 0x00;
            setAuthIdMessage[5] = 0x00;
            setAuthIdMessage[6] = 0x00;
            setAuthIdMessage[7] = 0x00;
            setAuthIdMessage[8] = (byte) sessionId;
            setAuthIdMessage[9] = 0x03;
            this.connection.send(setAuthIdMessage, 10);

            // Sent straight after the first frame on the same connection, so the two frames go out
            // back to back in this order.
            byte[] dataReqMessage = new byte[10];
            dataReqMessage[0] = 0x02;
            dataReqMessage[1] = 0x01;
            dataReqMessage[2] = 0x1d;
            dataReqMessage[3] = 0x4c;
            dataReqMessage[4] = 0x00;
            dataReqMessage[5] = 0x00;
            dataReqMessage[6] = 0x00;
            dataReqMessage[7] = 0x00;
            dataReqMessage[8] = 0x6a;
            dataReqMessage[9] = 0x03;
            this.connection.send(dataReqMessage, 10);
        }
    }

    @Override
    public void start() {
        // Resets the static counter in ByteUtil before the base class starts, so each start counts
        // from zero.
        ByteUtil.counter = 0;
        super.start();
    }

    @Override
    public void startStreaming() {
        // The START_STREAM request is queued through sendItem before the base class begins
        // streaming.
        sendItem(new Request(AckRequestType.START_STREAM));
        super.startStreaming();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void onData(ProtocolPacket protocolPacket) {
        BaseMessage result = null;

        if (protocolPacket instanceof StatusFrame) {
            // Only the first StatusFrame after initialized is cleared produces a
            // DeviceInfoRecordEvent; later frames skip straight to the parameter data.
            if (!initialized) {
                initialized = true;
                StatusFrame respMessage = (StatusFrame) protocolPacket;
                ProductInfo productInfoData = new ProductInfo(
                        respMessage.productId,
                        respMessage.protocolVersion,
                        respMessage.productVersion);
                notifyState(new DeviceInfoRecordEvent(productInfoData));
            }
            StatusFrame respMessage = (StatusFrame) protocolPacket;

            // One AlertConfig per parameter, always in the order SpO2, pulse rate, perfusion
            // index; a zero alarm word gives an empty set without calling StatusFlags.decode.
            List<AlertConfig> alertConfigSets = new ArrayList<>();
            alertConfigSets.add(new AlertConfig(
                    ParameterType.FUNC_SPO2,
                    respMessage.spo2Alarms != 0 ? StatusFlags.decode(StatusFlags.spo2AlarmBits, respMessage.spo2Alarms) : Collections.emptySet(),
                    respMessage.spo2,
                    respMessage.spo2Secondary));
            alertConfigSets.add(new AlertConfig(
                    ParameterType.PR,
                    respMessage.pulseRateAlarms != 0 ? StatusFlags.decode(StatusFlags.pulseRateAlarmBits, respMessage.pulseRateAlarms) : Collections.emptySet(),
                    respMessage.pulseRate,
                    respMessage.pulseRateSecondary));
            alertConfigSets.add(new AlertConfig(
                    ParameterType.PI,
                    respMessage.perfusionIndexAlarms != 0 ? StatusFlags.decode(StatusFlags.perfusionIndexAlarmBits, respMessage.perfusionIndexAlarms) : Collections.emptySet(),
                    respMessage.perfusionIndex,
                    respMessage.perfusionIndexSecondary));
            int exceptionFlags = respMessage.exceptions;
            Set<ExceptionId> exceptions = EnumSet.noneOf(ExceptionId.class);
            for(Map.Entry<Short, ExceptionId> entry : StatusFlags.exceptionBits.entrySet()) {
                // An entry counts only when all of its key bits are set; exceptions 0x0006 matches
                // keys 0x0002, 0x0004 and 0x0006 but not 0x0001.
                if( (exceptionFlags & entry.getKey()) == entry.getKey()) {
                    exceptions.add(entry.getValue());
                }
            }
            result = new ParameterDataEvent(exceptions, alertConfigSets);
        } else if (protocolPacket instanceof WaveformSample) {
            // Each sample becomes two waveforms of one value each, PLETH from pleth and SIQ from
            // siq, in that list order.
            WaveformSample spo2Sample = (WaveformSample) protocolPacket;

            WaveformData ppmData = new WaveformData(VitalParameter.PLETH, new float[]{spo2Sample.pleth});
            WaveformData spo2Data = new WaveformData(VitalParameter.SIQ, new float[]{spo2Sample.siq});
            List<WaveformData> waveformDatas = new ArrayList<>();
            waveformDatas.add(ppmData);
            waveformDatas.add(spo2Data);

            result = new WaveformDataEvent(waveformDatas);
        }

        // For any other packet type, result is still null and is passed to notifyState as null.
        notifyState(result);
    }

    @Override
    public void onState(ConnectionState connectionState) {
        // A repeated notice of the current state is ignored, so parser setup and the
        // ConnectionStateMessage happen once per real change.
        if (this.connectionState == connectionState) {
            return;
        }
        commLogger.logger.debug(LogFormatter.format("Connection State Changed from '%s' to '%s", this.connectionState.name(), connectionState.name()));
        // Ordinal 2 makes this object the parser's listener and opens the parser; ordinals 3 and 4
        // reset the parser, detach the listener and clear initialized; other states only update
        // the field.
        switch (connectionState.ordinal()) {
            case 2:
                dataSink.setListener(this);
                dataSink.open();
                break;
            case 3:
            case 4:
                dataSink.reset();
                dataSink.setListener(null);
                initialized = false;
                break;
        }
        // The field changes only after the parser work above, and then listeners get the
        // ConnectionStateMessage.
        this.connectionState = connectionState;
        notifyState(new ConnectionStateMessage(connectionState));
    }

    @Override
    public void onText(String topic, String message) {
        commLogger.debug("onNewData() called with: topic = [" + topic + "], message = [" + message + "]");
    }
}
