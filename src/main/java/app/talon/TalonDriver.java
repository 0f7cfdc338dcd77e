/*
 * Drives a sensor over a streaming connection. Outgoing requests become command packets built by
 * an AlarmPacketCodec. Incoming packets are parsed by command id into ack/nak, device-info,
 * parameter, trend and waveform events, which are passed to notifyState. A device-info reply
 * cancels the pending one-second resend timer, stores the sensor id in the codec and, if no stream
 * subscription exists, starts streaming on the IO scheduler. An ack of the enable-stream command
 * clears that subscription and sends the current clock. start resets the shared packet sequence
 * and opens the data sink before the base start.
 */
package app.talon;

import app.ack.AckNakEvent;
import app.ack.AckPacket;
import app.ack.NakPacket;
import app.alarms.AlarmMappings;
import app.alarms.AlarmPacketCodec;
import app.chart.scale.ConnectionState;
import app.codec.ByteCodec;
import com.dalvono.merlin.library.sensor.TalonConst;
import app.data.ExceptionId;
import app.data.ParameterType;
import app.data.VitalParameter;
import app.device.DeviceInfoRecord;
import io.reactivex.disposables.Disposable;
import app.event2.DeviceInfoRecordEvent;
import app.event2.ParameterDataEvent;
import app.event2.TrendRecordEvent;
import app.event2.WaveformDataEvent;
import app.log.TaggedLogger;
import data.DataList;
import data.ProtocolPacket;
import data.AlertConfig;
import data.WaveformData;
import io.reactivex.Observable;
import requests.AckRequestType;
import request.Request;
import requests.ParameterTrendRequest;
import app.rx.RxEmptyFunctions;
import schedulers.SchedulerFactory;
import app.trend.ParameterEntry;

import ble.link.StreamConfig;
import ble.link.StreamingCommunication;

import link.Connection;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class TalonDriver extends StreamingCommunication {

    /**
     * The logger is static, so every driver instance logs under the same tag.
     */
    public static final TaggedLogger LOG = new TaggedLogger("TALON:COMM");

    /**
     * The codec builds every outgoing packet. Its sensorId is set from each device-info reply, and
     * its supports and decodeFlags drive the parsing of parameter and trend packets.
     */
    public final AlarmPacketCodec codec = new AlarmPacketCodec();
    /**
     * The pending one-second resend timer. The ordinal-12 request sets it; the next such request
     * or a device-info reply long enough to parse disposes it.
     */
    public Disposable keepAliveSubscription;
    /**
     * Non-null once a device-info reply has started streaming. It stays set until an ack of the
     * enable-stream command or stop clears it, so repeated device-info replies don't start
     * streaming again.
     */
    public Disposable streamSubscription;

    public TalonDriver(Connection connection, StreamConfig config) {
        super(connection, new TalonItemSource(), config);
    }

    /**
     * Runs when the one-second timer after a device-info request completes without a reply: the
     * request goes out again (GET_DEVICE_INFO sends command 1 without a new timer).
     */
    public final void dispatchHeartbeatMessage() {
        // Goes through sendItem, so nothing is sent if the connection is no longer CONNECTED when
        // the timer fires.
        sendItem(new Request(AckRequestType.GET_DEVICE_INFO));
    }

    public final void onFailedStreaming(Throwable error) {
        LOG.error("Unable to start streaming: %s", error);
    }

    @Override
    public void sendItem(Request item) {
        // Requests made while not connected are logged and dropped; nothing is queued for later.
        if (connectionState != ConnectionState.CONNECTED) {
            LOG.info(
                    "Unable to dispatch request %s, connectionState is not connected. ConnectionState = %s",
                    item.getType().name(),
                    connectionState.name());
            return;
        }

        // packet stays null for the ordinal-12 branch, which sends on its own, and for unsupported
        // types. sendPacket ignores null, so those cases send nothing at the end.
        ProtocolPacket packet = null;
        // Requests are dispatched by the ordinal of their type
        switch (item.getType().ordinal()) {
            // Sends the device-info command at once, then replaces any pending timer with a fresh
            // one. Only the latest request's timer can fire.
            case 12:
                sendPacket(codec.buildPacket(TalonConst.CMD_GET_DEVICE_INFO, new byte[0]));
                if (keepAliveSubscription != null) {
                    keepAliveSubscription.dispose();
                    keepAliveSubscription = null;
                }

                // If no device-info reply disposes it within 1000 ms, completion on the IO
                // scheduler calls dispatchHeartbeatMessage.
                keepAliveSubscription = Observable.timer(1000L, TimeUnit.MILLISECONDS)
                        .subscribeOn(SchedulerFactory.IO)
                        // The heartbeat is dispatched once the timer completes.
                        .doOnComplete(this::dispatchHeartbeatMessage)
                        .subscribe();
                break;
            // Builds the same device-info command but arms no timer, so nothing is resent if the
            // device stays silent.
            case 16:
                packet = codec.buildPacket(TalonConst.CMD_GET_DEVICE_INFO, new byte[0]);
                break;
            case 22:
                ParameterTrendRequest trendRequest = (ParameterTrendRequest) item;
                // The trend request payload is a four-byte integer set to zero.
                byte[] valueArray = new byte[Integer.BYTES];
                ByteCodec.writeInt(0x00, valueArray, 0);

                packet = codec.buildPacket(TalonConst.CMD_GET_TREND_RECORD, valueArray);
                break;
            case 23:
                // Clearing all trend data sends the command with an empty payload.
                packet = codec.buildPacket(TalonConst.CMD_CLEAR_ALL_TREND, new byte[0]);
                break;
            default:
                LOG.error("Request Type '%s' not supported", item.getType());
                break;
        }

        sendPacket(packet);
    }

    @Override
    public void start() {
        // ByteCodec.sequence is static, so resetting it to zero here affects every user of
        // ByteCodec, not just this driver.
        ByteCodec.sequence = 0x0000;

        // The sink is opened and given this driver as its listener before the base start runs.
        if (dataSink != null) {
            dataSink.open();
            dataSink.setListener(this);
        }

        super.start();
    }

    @Override
    public void startStreaming() {
        // The start-stream request is sent before the base logic runs; like any request, it is
        // dropped when not connected.
        sendItem(new Request(AckRequestType.START_STREAM));
        super.startStreaming();
    }

    @Override
    public void stop() {
        // Clearing streamSubscription lets a device-info reply after a later start begin streaming
        // again.
        if (streamSubscription != null) {
            streamSubscription.dispose();
            streamSubscription = null;
        }

        if (dataSink != null) {
            dataSink.setListener(this);
            dataSink.close();
        }

        super.stop();
    }

    public final void sendPacket(ProtocolPacket packet) {
        // A null packet means there is nothing to send, so it is ignored.
        if (packet == null) {
            return;
        }

        // The log reads data[2], so a packet shorter than three bytes throws
        // ArrayIndexOutOfBoundsException here before anything is sent.
        final byte[] data = packet.data;
        // The command id sits at offset 2 of an outgoing packet
        LOG.debug(
                "Sending Packet...Command %s",
                String.format("0x%02X", data[2]));

        connection.send(data, data.length);
    }

    @Override
    public void onData(ProtocolPacket protocolPacket) {
        // Dispatch uses commandArray[0]; all offsets below index into protocolPacket.data.
        final byte commandId = protocolPacket.commandArray[0];
        final byte[] protocolPacketData = protocolPacket.data;
        final int totalLength = protocolPacketData.length;

        LOG.debug("Receiving Protocol Message with Command " + String.format("0x%02X", commandId));

        switch (commandId) {
            case TalonConst.CMD_ACK:
                LOG.debug("ACK Received");
                // An ack needs the acknowledged command byte at offset 1; a shorter packet is
                // logged and dropped without an event.
                if (!hasBytes(protocolPacketData, 1, 1)) {
                    LOG.error("Packet for command 0x%02X too short (%d bytes)", commandId, totalLength);
                    return;
                }
                final byte ackedCommand = protocolPacketData[1];
                AckPacket ack = new AckPacket(1, ackedCommand);
                notifyState(new AckNakEvent(ack));
                // On an ack of the enable-stream command, streamSubscription is cleared and the
                // device clock is set to the current time in whole seconds. For example, 1234567
                // ms is sent as 1234.
                if (ackedCommand == TalonConst.CMD_ENABLE_STREAM) {
                    if (streamSubscription != null) {
                        streamSubscription.dispose();
                        streamSubscription = null;
                    }

                    final long args = System.currentTimeMillis();
                    final byte[] valueArray = new byte[Integer.BYTES];
                    ByteCodec.writeInt((int) (args / 1000L), valueArray, 0);

                    final ProtocolPacket packet = codec.buildPacket(TalonConst.CMD_SET_CLOCK, valueArray);
                    sendPacket(packet);
                }
                break;
            case TalonConst.CMD_NACK:
                LOG.debug("NAK Received");
                // A nak needs bytes at offsets 1 and 2, both of which go to NakPacket.
                if (!hasBytes(protocolPacketData, 1, 2)) {
                    LOG.error("Packet for command 0x%02X too short (%d bytes)", commandId, totalLength);
                    return;
                }
                final NakPacket nak = new NakPacket(2, protocolPacketData[1], protocolPacketData[2]);
                notifyState(new AckNakEvent(nak));
                break;
            case TalonConst.CMD_GET_DEVICE_INFO:
                // The record spans offsets 1 through 18, so 19 bytes from offset 0 are required.
                // The timer is cancelled only after this check passes, so a too-short reply still
                // lets the resend fire.
                if (!hasBytes(protocolPacketData, 0, 15 + Integer.BYTES)) {
                    LOG.error("Packet for command 0x%02X too short (%d bytes)", commandId, totalLength);
                    return;
                }
                if (keepAliveSubscription != null) {
                    keepAliveSubscription.dispose();
                    keepAliveSubscription = null;
                }

                // Multi-byte fields are read through ByteCodec, so their byte order is whatever
                // ByteCodec defines.
                final short valueAt1 = ByteCodec.readShort(protocolPacketData, 1);
                final short sensorId = ByteCodec.readShort(protocolPacketData, 3);
                final byte valueAt5 = protocolPacketData[5];
                final short valueAt6 = ByteCodec.readShort(protocolPacketData, 6);
                final short valueAt8 = ByteCodec.readShort(protocolPacketData, 8);
                final byte valueAt10 = protocolPacketData[10];
                final int valueAt15 = ByteCodec.readInt(protocolPacketData, 15);
                // Falls back to the value at offset 15 when the byte at offset 10 is zero
                final int valueAt11 = valueAt10 == 0 ? valueAt15 : ByteCodec.readInt(protocolPacketData, 11);
                final DeviceInfoRecord infoRecord = new DeviceInfoRecord(
                        valueAt1, sensorId, valueAt5, valueAt6, valueAt8, valueAt10, valueAt15, valueAt11);
                final DeviceInfoRecordEvent deviceInfoRecord = new DeviceInfoRecordEvent(infoRecord);
                // Each reply overwrites the codec's sensorId, even while streaming is already
                // running.
                codec.sensorId = sensorId;

                // Streaming is started only when no subscription exists. A stream ack or stop
                // clears it, which opens this path again.
                if (streamSubscription == null) {
                    // The first version wrapped this source in a retry operator (app.bus.ObservableMapper,
                    // -1, 250: retry without limit, 250 ms apart); a just() source never fails, so the
                    // record goes straight to startStreaming.
                    Observable<DeviceInfoRecord> stream = Observable.just((DeviceInfoRecord) deviceInfoRecord.infoRecord);
                    streamSubscription = stream
                            .subscribeOn(SchedulerFactory.IO)
                            .subscribe(record -> startStreaming(), this::onFailedStreaming);
                }

                // The device-info event is published after the streaming subscription has been set
                // up.
                notifyState(deviceInfoRecord);
                break;
            case TalonConst.CMD_PARAMETERS:
                final AlarmPacketCodec alarmPacketCodecB = codec;
                final long currentTime = System.currentTimeMillis();

                // The payload begins at offset 1 with a four-byte packet-level flags field.
                int pos = 1;
                if (!hasBytes(protocolPacketData, pos, Integer.BYTES)) {
                    LOG.error("Packet for command 0x%02X too short (%d bytes)", commandId, totalLength);
                    return;
                }
                final int fields = ByteCodec.readInt(protocolPacketData, pos);
                pos += Integer.BYTES;
                Set<ExceptionId> flags = alarmPacketCodecB.decodeFlags(fields);

                List<AlertConfig> commands = new ArrayList<>();
                // Parameters are read in AlarmMappings.orderedBits order. Unsupported ones are
                // skipped without consuming bytes, so the packet layout must match the codec's
                // supported set exactly.
                for (ParameterType parameter : AlarmMappings.orderedBits) {
                    if (!alarmPacketCodecB.supports(parameter)) {
                        alarmPacketCodecB.logger.error("Device does not support ParameterData %s", parameter.name());
                        continue;
                    }

                    // Each supported parameter takes one flag byte plus its value: two bytes for
                    // ordinal 3 and one byte otherwise, so a record is 2 or 3 bytes long.
                    final int valueSize = parameter.ordinal() == 3 ? Short.BYTES : 1;
                    if (!hasBytes(protocolPacketData, pos, 1 + valueSize)) {
                        LOG.error("Packet for command 0x%02X too short (%d bytes)", commandId, totalLength);
                        return;
                    }

                    byte exception = protocolPacketData[pos];
                    pos++;

                    Set<ExceptionId> exe = alarmPacketCodecB.decodeFlags(exception);
                    // max is fixed at 1.0 for every entry.
                    float max = 1.0f;
                    float value = 0.0F;
                    // The parameter's ordinal selects how its value is encoded
                    switch (parameter.ordinal()) {
                        // Ordinal 2 reads the byte as unsigned; for example, 0xC8 gives 200.0.
                        case 2:
                            value = (float) (0xFF & protocolPacketData[pos]);
                            pos++;
                            break;
                        // Ordinal 3 is a signed short in hundredths; for example, 3675 gives
                        // 36.75.
                        case 3:
                            value = ((float) ByteCodec.readShort(protocolPacketData, pos)) / 100.0F;
                            pos += 2;
                            break;
                        // Other ordinals read the byte as signed, so 0xC8 gives -56.0.
                        default:
                            value = (float) protocolPacketData[pos];
                            pos++;
                            break;
                    }

                    commands.add(new AlertConfig(parameter, exe, value, max));
                }

                // The timestamp is taken when parsing starts, before any field is read.
                final ParameterDataEvent parameterData = new ParameterDataEvent(flags, commands, currentTime);
                notifyState(parameterData);
                break;
            case TalonConst.CMD_GET_TREND_RECORD:
                final AlarmPacketCodec alarmPacketCodec = codec;
                pos = 1;
                // The header holds three four-byte integers from offset 1: start, end and count,
                // in that order. DataList receives them as start, count, end.
                if (!hasBytes(protocolPacketData, pos, 3 * Integer.BYTES)) {
                    LOG.error("Packet for command 0x%02X too short (%d bytes)", commandId, totalLength);
                    return;
                }

                int start = ByteCodec.readInt(protocolPacketData, pos);
                pos += Integer.BYTES;

                int end = ByteCodec.readInt(protocolPacketData, pos);
                pos += Integer.BYTES;

                int count = ByteCodec.readInt(protocolPacketData, pos);
                pos += Integer.BYTES;

                List<ParameterEntry> entries = new ArrayList<>();
                for (ParameterType param : AlarmMappings.orderedBits) {
                    if (!alarmPacketCodec.supports(param)) {
                        continue;
                    }

                    // Each supported parameter consumes exactly four bytes.
                    if (!hasBytes(protocolPacketData, pos, 4)) {
                        LOG.error("Packet for command 0x%02X too short (%d bytes)", commandId, totalLength);
                        return;
                    }

                    String[] values = new String[4];
                    for (int x = 0; x < 4; x = x + 1) {
                        byte temp = protocolPacketData[pos + x];
                        int v = temp & 0xFF;
                        // Bytes are read as unsigned. 0xFF becomes "--" and any other value its
                        // decimal text; for example, 0x48 gives "72".
                        values[x] = v != 0xFF ? String.valueOf(v) : "--";
                    }

                    pos = pos + 4;
                    entries.add(new ParameterEntry(param, values[0], values[1], values[2], values[3]));
                }

                // The DataList's first argument is always 0.
                DataList trendList = new DataList(0L, start, count, end, entries);
                notifyState(new TrendRecordEvent(trendList));
                break;
            case TalonConst.CMD_READ_SETTING:
            // Setting reads and writes are accepted without producing any event.
            case TalonConst.CMD_WRITE_SETTING:
                // no-op
                break;
            case TalonConst.CMD_WAVEFORMS:
                // There is one sample per two bytes from offset 2, rounding up. For example, 9
                // bytes give ceil(7/2) = 4 samples, and a length below 3 gives 0.
                final int sampleCount = Math.max(0, (int) Math.ceil((totalLength - 2) / 2.0));
                final WaveformData pleth = new WaveformData(VitalParameter.PLETH, new float[sampleCount]);
                final WaveformData siq = new WaveformData(VitalParameter.SIQ, new float[sampleCount]);
                int sample = 0;
                for (int offset = 2; offset < totalLength; offset += 2) {
                    // Even-offset bytes are signed, scaled to the short range and inverted. For
                    // example, byte 64 gives -16383.5 and byte -128 gives 32767.
                    pleth.waveform[sample] = protocolPacketData[offset] / 128.0F * 32767.0F * -1.0F;
                    if (offset + 1 < totalLength) {
                        // Odd-offset bytes keep their low seven bits divided by 100, so 0xC8 gives
                        // 72/100 = 0.72. With an odd total length, the last SIQ sample stays 0.
                        siq.waveform[sample] = (protocolPacketData[offset + 1] & 0x7f) / 100.0F;
                    }
                    sample++;
                }
                ArrayList<WaveformData> waves = new ArrayList<>();
                waves.add(pleth);
                waves.add(siq);
                notifyState(new WaveformDataEvent(waves));
                break;
            default:
                // Unknown command ids are logged and produce no event.
                LOG.error("CommandId %x not supported", commandId);
                break;
        }
    }

    private static boolean hasBytes(byte[] data, int offset, int count) {
        // Returns false for null data or negative arguments. It compares length minus offset
        // rather than offset plus count, so a large count cannot overflow the check.
        return data != null && offset >= 0 && count >= 0 && data.length - offset >= count;
    }

    @Override
    public void onText(String topic, String message) { /* no op for Talon devices */ }
}
