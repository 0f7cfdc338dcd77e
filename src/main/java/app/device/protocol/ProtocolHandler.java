package app.device.protocol;

import app.commands.DatabasePageRequest;
import app.commands.DatabaseSessionInfoRequest;
import app.commands.PeriodicGroupCommand;
import app.data.ParameterType;
import app.event2.BatteryStatus;
import app.event2.ChargingState;
import app.event2.DatabaseInfoEvent;
import app.event2.DatabaseSessionInfoEvent;
import app.event2.DeviceStatusEvent;
import app.event2.DownloadDataCollectionEvent;
import app.event2.ParameterDataEvent;
import app.groups.ParameterGroup;
import app.protocol.CodeTables;
import app.protocol.PacketCodec;
import app.report.sink.ReportListener;
import ble.link.ByteDataConsumer;
import ble.link.StreamConfig;
import ble.link.StreamingCommunication;
import bytes.ByteUtil;
import data.AlertConfig;
import data.DatabaseRecord;
import data.ProtocolPacket;
import device.protocol.CommandType;
import device.protocol.MessageType;
import health.data.ParameterDataGroup;
import io.reactivex.rxjava3.core.Observable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import link.Connection;
import messages.Message2;
import messages.NackMessage;
import request.Request;
import requests.AckRequestType;
import usb.io.ActionConsumer;

/**
 * The STK module's communication, used when STK is enabled (CommunicationFactory). The sensor
 * answers in STK frames (0xA1, length, payload, CRC-16), which the StkFrameDecoder turns into
 * packets for the registered PacketListeners. It is also the session's communication extension
 * (CommManager hands it to the CommunicationExtListeners): the firmware update (OtaHandler) writes
 * its frames through onEvent, posts its status through onStateChanged and follows the link through
 * onRecord/onSummary. It keeps the handshake state that the time sync (ActionConsumer kind 2,
 * scheduled when streaming starts) sets before it sends SYNC_TIME. It sends the sensor's database
 * requests of the backfill (BackFillRequestManager, SessionBackfillCoroutine), framed as OtaHandler's
 * frames (PacketCodec.buildPacket), and turns their answers, decoded like every reply, into events.
 *
 * Database payloads (after the 2-byte code and the reference byte; numbers big-endian, times in the
 * sensor's seconds since 2000): requests 0x6040 info (nothing), 0x6041 session info (database u8,
 * session id u16), 0x6044 pages by ordinal (database u8, session id u16, first u32, last u32);
 * answers 0x6140 info (count u8, then per database: index u8, oldest session id u16, session
 * count u16), 0x6141 session info (database u8, session id u16, status u8, start u32, first page
 * ordinal u32, page count u16), 0x6142 page (status u8, 0 = no data; ordinal u32; count u8, then
 * per value: parameter id u16, value x10 u16, alarm flags u16), NAK 0x0602 (command u16, error u16).
 *
 * Live stream (startStreaming): SYNC_TIME as SET_REAL_TIME_CLOCK 0x08C0 (year u16, month, day, hour,
 * minute, second, the millisecond field as OtaHandler writes it), START_STREAM as the periodic output
 * of the parameter info group (PacketCodec.buildRequest: 0x0440, group 0x6000, 1000 ms); the sensor
 * sends PARAMETER_GROUP 0x0630 (reference u8, group code u16, then the group as PacketCodec.parseStatus
 * reads it), handed on as ParameterDataEvents, and with it the step count group 0x600E as its device
 * status (step count u32, charging state u8, battery percentage u8, battery status u8; the codes of
 * ChargingState and BatteryStatus), handed on as DeviceStatusEvents.
 */
public class ProtocolHandler extends StreamingCommunication implements ReportListener {
    /** Set when the time sync starts the handshake. */
    public boolean handshaking;
    /** Set once a SYNC_TIME request has been sent. */
    public boolean syncTimeSent;
    /** Switched on while an extension user (the firmware update) holds the link; only then are its frames written. */
    public boolean enabled;
    /** Builds the STK frames and command buffers (as OtaHandler's) and reads the sensor's alarm flags. */
    public final PacketCodec codec = new PacketCodec();

    public ProtocolHandler(Connection connection, StreamConfig config) {
        super(connection, new StkFrameDecoder(), config);
    }

    /** The decoder hands its packets to this communication, which passes them to the PacketListeners. */
    @Override
    public void start() {
        dataSink.setListener(this);
        dataSink.open();
        super.start();
    }

    @Override
    public void stop() {
        dataSink.setListener(null);
        dataSink.close();
        super.stop();
    }

    /** The live stream: the time sync (ActionConsumer kind 2 sets the flags and sends SYNC_TIME), then START_STREAM. */
    @Override
    public void startStreaming() {
        super.startStreaming();
        disposables.add(Observable.timer(0L, TimeUnit.MILLISECONDS).subscribe(new ActionConsumer(this, 2)));
        send(new Request(AckRequestType.START_STREAM));
    }

    /** Queues a request like any app request (sendItem). */
    public void send(Request request) {
        sendItem(request);
    }

    /** Writes a frame the extension's user built (PacketCodec.buildPacket) to the link, as the drivers' sendPacket does. */
    @Override
    public void onEvent(ProtocolPacket packet) {
        if (!enabled) return;
        connection.send(packet.data, packet.data.length);
        listeners.forEach(new ByteDataConsumer(packet.data, 0));
    }

    @Override
    public void onStateChanged(Message2 message) {
        notifyState(message);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The listener follows the link's state, as this communication does. */
    @Override
    public void onRecord(Connection.ConnectionListener listener) {
        connection.addListener(listener);
    }

    @Override
    public void onSummary(Connection.ConnectionListener listener) {
        connection.removeListener(listener);
    }

    @Override
    public void onText(String topic, String message) {
        // the STK link carries no text messages
    }

    @Override
    public void handleItem(Request request) {
        byte[] data;
        switch (request.getType()) {
            case SYNC_TIME: // the sensor's clock, written as OtaHandler sets it
                data = OtaHandler.clockCommand(codec);
                break;
            case START_STREAM: { // the parameter info group, periodic (PacketCodec.buildRequest: every 1000 ms)
                byte[] frame = codec.buildRequest(new PeriodicGroupCommand(ParameterGroup.GROUP_PARAMETER_INFO, (short) 1000)).data;
                connection.send(frame, frame.length);
                return;
            }
            case GET_DATABASE_INFO:
                data = codec.createCommand(CommandType.REQUEST_DATABASE_INFO, 3);
                break;
            case GET_DATABASE_SESSION_INFO: {
                // sessionId carries the database, index the session in it (the caller's order)
                DatabaseSessionInfoRequest info = (DatabaseSessionInfoRequest) request;
                data = codec.createCommand(CommandType.REQUEST_DATABASE_SESSION_INFO, 6);
                data[3] = (byte) info.sessionId;
                ByteUtil.writeShort((short) info.index, data, 4);
                break;
            }
            case REQUEST_DATABASE_PAGE_BY_ORDINAL: {
                // pageNumber carries the session, count the database (SessionBackfillCoroutine)
                DatabasePageRequest page = (DatabasePageRequest) request;
                data = codec.createCommand(CommandType.REQUEST_DATABASE_PAGE_BY_ORDINAL, 14);
                data[3] = (byte) page.count;
                ByteUtil.writeShort((short) page.pageNumber, data, 4);
                ByteUtil.writeShort((short) (page.startTime >> 16), data, 6);
                ByteUtil.writeShort((short) page.startTime, data, 8);
                ByteUtil.writeShort((short) (page.endTime >> 16), data, 10);
                ByteUtil.writeShort((short) page.endTime, data, 12);
                break;
            }
            default:
                super.handleItem(request);
                return;
        }
        byte[] frame = codec.buildPacket(data).data;
        connection.send(frame, frame.length);
    }

    @Override
    public void onData(ProtocolPacket packet) {
        byte[] d = packet.data;
        MessageType type = CodeTables.packetTypesByCode.get(ByteUtil.readShort(d, 0));
        if (type == MessageType.PARAMETER_GROUP && CodeTables.groupsByCode.get(ByteUtil.readShort(d, 3)) == ParameterGroup.GROUP_PARAMETER_INFO) {
            // live values: code, reference, group code, then the group as PacketCodec.parseStatus reads it
            ParameterDataGroup status = codec.parseStatus(Arrays.copyOfRange(d, 5, d.length));
            notifyState(new ParameterDataEvent(status.mSystemExceptions, status.mParameterInfo));
        } else if (type == MessageType.PARAMETER_GROUP && CodeTables.groupsByCode.get(ByteUtil.readShort(d, 3)) == ParameterGroup.GROUP_STEP_COUNT) {
            ChargingState charging = ChargingState.UNKNOWN;
            for (ChargingState state : ChargingState.values()) if (state.code == d[9]) charging = state;
            BatteryStatus battery = BatteryStatus.UNKNOWN;
            for (BatteryStatus state : BatteryStatus.values()) if (state.code == d[11]) battery = state;
            notifyState(new DeviceStatusEvent((int) ByteUtil.readUnsignedInt(d, 5), charging, d[10] & 0xFF, battery));
        } else if (type == MessageType.DATABASE_INFO) {
            DatabaseRecord[] records = new DatabaseRecord[d[3] & 0xFF];
            for (int i = 0; i < records.length; i++) {
                int at = 4 + 5 * i;
                records[i] = new DatabaseRecord(d[at] & 0xFF, ByteUtil.readUnsigned(d, at + 1, 2), ByteUtil.readUnsigned(d, at + 3, 2));
            }
            notifyState(new DatabaseInfoEvent(records, records.length, d[2], 0));
        } else if (type == MessageType.DATABASE_SESSION_INFO) {
            notifyState(new DatabaseSessionInfoEvent(d[6] & 0xFF, ByteUtil.readUnsigned(d, 4, 2), ByteUtil.readUnsignedInt(d, 7),
                    ByteUtil.readUnsigned(d, 15, 2), d[3] & 0xFF, ByteUtil.readUnsignedInt(d, 11)));
        } else if (type == MessageType.DATABASE_PAGE) {
            List<AlertConfig> values = new ArrayList<>();
            for (int i = 0, at = 9; i < (d[8] & 0xFF); i++, at += 6) {
                values.add(new AlertConfig(ParameterType.values()[ByteUtil.readUnsigned(d, at, 2)],
                        codec.getTypesByMask(ByteUtil.readUnsigned(d, at + 4, 2)), ByteUtil.readUnsigned(d, at + 2, 2) / 10f, 0f));
            }
            notifyState(new DownloadDataCollectionEvent(ByteUtil.readUnsignedInt(d, 4),
                    new ParameterDataEvent(Collections.emptySet(), values), d[3] & 0xFF));
        } else if (type == MessageType.NAK && databaseRequest(CodeTables.commandsByCode.get(ByteUtil.readShort(d, 3))) != null) {
            notifyState(new NackMessage(databaseRequest(CodeTables.commandsByCode.get(ByteUtil.readShort(d, 3)))));
        } else {
            super.onData(packet);
        }
    }

    /** The request a database command answers (BackFillRequestManager's NAK cases), else null. */
    private static AckRequestType databaseRequest(CommandType command) {
        if (command == CommandType.REQUEST_DATABASE_INFO) return AckRequestType.GET_DATABASE_INFO;
        if (command == CommandType.REQUEST_DATABASE_SESSION_INFO) return AckRequestType.GET_DATABASE_SESSION_INFO;
        if (command == CommandType.REQUEST_DATABASE_PAGE_BY_ORDINAL) return AckRequestType.GET_DATABASE_PAGE;
        return null;
    }
}
