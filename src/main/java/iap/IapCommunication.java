/*
 * Runs one device session over a byte Connection: a handshake state machine, a keep-alive,
 * per-request retries and a read watchdog on the way out, and decoding of device reports into
 * application events on the way in. Incoming bytes go from onData into dataSink, which calls back
 * the IapProtocol.Listener methods here. Those methods turn report maps keyed by ReportKey into
 * summaries, sessions and limits, and publish them to alertHub listeners and through notifyState.
 * Outgoing commands pass through sendFrame, which builds them in the shared frameBuffer under the
 * object lock that also guards commState. The handshake starts in onState and moves through
 * setCommState: protocol revision, the version check in onDeviceInfo, authentication or pairing
 * for some versions, device info, and RUNNING once the first system report reaches onSystem.
 */
package iap;

import com.dalvono.android.common.app.DalvonoAndroidApplication;

import alarm.AlarmMapping;
import alarm.AlarmMapping.ReportKey;
import bytes.ByteUtil;
import app.alerts.AlertHub;
import app.alerts.AlertListener;
import app.ble.BleConnection;
import app.chart.scale.ConnectionState;
import app.chart.scale.PodId;
import app.chart.scale.TimedValue;
import app.data.DeviceModel;
import app.data.ExceptionId;
import app.data.ParameterType;
import app.data.SignalType;
import app.data.VitalParameter;
import app.event2.ChannelInfoEvent;
import app.event2.DeviceInfoEvent;
import app.event2.ParameterDataEvent;
import app.event2.WaveformConfigurationEvent;
import app.event2.WaveformDataEvent;
import app.exception.DeviceSession2;
import app.exception.BaselineSession;
import app.exception.BodyArcSession;
import app.exception.CounterSession;
import app.exception.ErrorSession;
import app.exception.ExceptionData;
import app.exception.ExceptionData.AllArgsBuilder;
import app.exception.ExceptionData.Severity;
import app.exception.ExtendedSessionParams;
import app.exception.LinkedSession;
import app.exception.ParameterAverages;
import app.exception.ParameterSession;
import app.exception.PeriodSession;
import app.exception.RainbowSession;
import app.exception.ReportSession;
import app.exception.SafetyNetSession;
import app.exception.SessionBase;
import app.exception.SessionDetails;
import app.exception.SessionParams;
import app.exception.SessionSummary;
import app.exception.SessionWithFrame;
import app.exception.TimedSession;
import io.reactivex.disposables.Disposable;
import requests.AckRequestType;
import request.Request;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import messages.AlarmLimitMessage;
import messages.ConnectionStateMessage;
import messages.ParameterTrendMessage;
import app.rx.RxEmptyFunctions;
import app.storage.SessionStore;
import ble.link.LinkStatus;
import ble.link.StreamConfig;
import ble.link.StreamingCommunication;
import config.PairingOptions;
import data.AlertConfig;
import data.WaveformConfiguration;
import data.WaveformData;
import events.ParameterAveragesEvent;
import events.ParameterEvent;
import io.reactivex.functions.Consumer;
import link.Connection;
import mdc.units.MdcUnit;
import protocol.ProtocolCommands;
import io.reactivex.Observable;
import requests.ParameterTrendRequest;
import schedulers.SchedulerFactory;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class IapCommunication extends StreamingCommunication implements IapProtocol.Listener {

    /**
     * Scratch area reused for every outgoing frame. length counts the command byte plus the
     * payload, so a frame occupies length + 4 bytes. With 254 bytes available, the payload can be
     * at most 249 bytes.
     */
    public class FrameBuffer {
        public byte[] buffer = new byte[254];
        public int length;
    }

    /**
     * Timer task that sends ProtocolCommands.cmd_17 on the Timer's own thread each time it runs.
     * setCommState schedules it with no delay and a 2000 ms period on entering
     * REQUEST_PROTOCOL_REV, and entering IDLE cancels the timer.
     */
    public class KeepAliveTask extends TimerTask {

        public KeepAliveTask() {
        }

        @Override
        public void run() {
            sendFrame(ProtocolCommands.cmd_17);
        }
    }

    /**
     * Two bytes copied, in order, after command byte 42 in the frame that onDeviceInfo sends to
     * devices reporting a version of 1031 or more.
     */
    public static final byte[] PROTOCOL_PREFIX = new byte[]{(byte) 16, (byte) 66};

    /**
     * Handshake and session states. setCommState and StateRetryHandler branch on ordinal(), so the
     * order of these constants is part of the logic: reordering or inserting one changes which
     * command each state sends.
     */
    public enum CommState {
        REQUEST_PROTOCOL_REV,
        REQUEST_DEVICE_INFO,
        REQUEST_ACCESS_AUTHENTICATION_TYPE,
        RUNNING,
        IDLE,
        READ_TIMEOUT
    }

    public final TaggedLogger logger = new TaggedLogger("IAPCommunication");

    /**
     * Current handshake state. It is written only in the synchronized setCommState and read only
     * through the synchronized isInCommState, so timer threads, Rx threads and decoder callbacks
     * see a consistent value.
     */
    public CommState commState;
    /**
     * Shared by every outgoing frame; sendFrame holds the object lock while it is filled and sent.
     */
    public FrameBuffer frameBuffer;
    public AlertHub alertHub;
    /**
     * Pairing key as a string of decimal digits, taken from PairingOptions. A null or empty value
     * makes onPairingRequest ask the listeners for a key instead of sending one.
     */
    public String pairingKey;
    /**
     * Read watchdog: a one-shot 6000 ms timer that onData disposes and re-arms on each chunk of
     * bytes, and that cancelPendingTasks disposes.
     */
    public Disposable responseTimeout;
    /**
     * Periodic resend task for REQUEST_PROTOCOL_REV or REQUEST_DEVICE_INFO, started by
     * scheduleRequest. At most one is held here, because scheduleRequest cancels the previous one
     * first.
     */
    public Disposable retryTask;
    /**
     * Keep-alive timer, null when not running. setCommState checks for null so that entering
     * REQUEST_PROTOCOL_REV again does not start a second timer.
     */
    public Timer timer;
    /**
     * Runs when the watchdog fires, which means 6000 ms passed with no incoming data. It moves to
     * READ_TIMEOUT, which stops the link, only when connectionState is CONNECTED; in any other
     * connection state the expiry is ignored.
     */
    public final Consumer<Long> readTimeoutHandler = new Consumer<Long>() {

        @Override
        public void accept(Long ignored) {
            if (connectionState == ConnectionState.CONNECTED) {
                setCommState(CommState.READ_TIMEOUT);
            }
        }
    };

    /**
     * Tick handler for retryTask, bound to the state it was scheduled for. Observable.interval
     * passes tick indexes 0, 1, 2 and so on, one every 2000 ms.
     */
    public final class StateRetryHandler implements Consumer {
        public final CommState state;

        public StateRetryHandler(CommState state2) {
            this.state = state2;
        }

        @Override
        public void accept(Object obj) {
            // A state change makes this task inert rather than disposing it. For example,
            // REQUEST_ACCESS_AUTHENTICATION_TYPE schedules no new retry, so the old task keeps
            // ticking but returns here.
            if (!isInCommState(this.state)) {
                return;
            }
            // Ticks 0 to 4 resend the request for the bound state, at 2, 4, 6, 8 and 10 seconds;
            // only ordinals 0 and 1 have a request to resend. Tick 5, after 12 seconds without
            // leaving the state, gives up.
            if (((Long) obj).longValue() < 5) {
                int ordinal = this.state.ordinal();
                if (ordinal == 0) {
                    sendFrame(ProtocolCommands.cmd_16);
                } else if (ordinal == 1) {
                    sendFrame(ProtocolCommands.cmd_33_41);
                }
            } else {
                // Disposes its own subscription before stopping so that no further ticks arrive,
                // then reports COMMUNICATION_ERROR.
                Disposable disposable = retryTask;
                if (disposable != null) {
                    disposable.dispose();
                    retryTask = null;
                }
                stop();
                alertHub.dispatch(LinkStatus.COMMUNICATION_ERROR);
            }
        }
    }

    /**
     * Records the new state and performs its entry action at once, inside the object lock, so each
     * call sends that state's request immediately. REQUEST_PROTOCOL_REV and REQUEST_DEVICE_INFO
     * also schedule a retry, and entering RUNNING or IDLE cancels pending retry and watchdog
     * tasks.
     */
    public final synchronized void setCommState(CommState commState2) {
        this.commState = commState2;
        int ordinal = commState2.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal != 4) {
                            if (ordinal != 5) {
                                TaggedLogger taggedLogger = this.logger;
                                // Reached only if CommState gains a constant that the branches
                                // here do not cover.
                                taggedLogger.logger.error(LogFormatter.format("IAP communication state '%s' is not handled.", new Object[]{commState2}));
                                return;
                            }
                            // READ_TIMEOUT ends the session and reports a communication error.
                            stop();
                            this.alertHub.dispatch(LinkStatus.COMMUNICATION_ERROR);
                            return;
                        }
                        // IDLE cancels the retry and the watchdog and publishes
                        // ConnectionState.IDLE. It also cancels and discards the keep-alive timer,
                        // so the next REQUEST_PROTOCOL_REV creates a fresh one; a cancelled
                        // java.util.Timer cannot be scheduled again.
                        cancelPendingTasks();
                        Timer timer2 = this.timer;
                        if (timer2 != null) {
                            timer2.cancel();
                            this.timer.purge();
                            this.timer = null;
                        }
                        notifyState(new ConnectionStateMessage(ConnectionState.IDLE));
                    } else {
                        // RUNNING means the handshake is done. The superclass is told CONNECTED
                        // only here, not when the transport first connects.
                        cancelPendingTasks();
                        super.onState(ConnectionState.CONNECTED);
                        this.alertHub.dispatch(LinkStatus.COMMUNICATION_ESTABLISHED);
                    }
                } else {
                    // REQUEST_ACCESS_AUTHENTICATION_TYPE sends the installation identifier; no
                    // retry is scheduled for this state.
                    sendInstallationId();
                }
            } else {
                // REQUEST_DEVICE_INFO sends the device-info request; onSystem moves on to RUNNING
                // when a system report arrives.
                sendFrame(ProtocolCommands.cmd_33_41);
                scheduleRequest(CommState.REQUEST_DEVICE_INFO);
            }
        } else {
            // REQUEST_PROTOCOL_REV sends the revision request, whose reply arrives in
            // onDeviceInfo.
            sendFrame(ProtocolCommands.cmd_16);
            // The keep-alive starts with the first revision request and keeps running through
            // later states until IDLE.
            if (this.timer == null) {
                Timer timer3 = new Timer();
                this.timer = timer3;
                timer3.schedule(new KeepAliveTask(), 0L, 2000L);
            }
            scheduleRequest(CommState.REQUEST_PROTOCOL_REV);
        }
    }

    /**
     * Disposes the watchdog and the retry task and clears both fields, so neither fires after a
     * state change. Does nothing for a field that is already null.
     */
    public final void cancelPendingTasks() {
        Disposable disposable = this.responseTimeout;
        if (disposable != null) {
            disposable.dispose();
            this.responseTimeout = null;
        }
        Disposable disposable2 = this.retryTask;
        if (disposable2 != null) {
            disposable2.dispose();
            this.retryTask = null;
        }
    }

    /**
     * Synchronized like setCommState, so the comparison sees the latest state written from another
     * thread.
     */
    public final synchronized boolean isInCommState(CommState commState2) {
        return this.commState == commState2;
    }

    /**
     * Compares a version string with a minimum numerically, and any non-digit character returns
     * false. Example: 1030 against 1025 parses to 1030 >= 1025 and returns true, while 1024
     * returns false. An empty string passes the digit loop and makes Integer.parseInt throw
     * NumberFormatException, as does a digit string beyond the int range.
     */
    public final boolean isVersionAtLeast(String str, String str2) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        if (Integer.parseInt(str) >= Integer.parseInt(str2)) {
            return true;
        }
        return false;
    }

    /**
     * Builds one frame in frameBuffer and writes it to the connection. Returns the frame size in
     * bytes, or -1 with nothing sent when the payload is null, length is negative or there is no
     * connection. Expects length to equal the payload length, since that many bytes are copied. It
     * is not synchronized itself; sendFrame supplies the lock that keeps two frames from
     * overlapping in the shared buffer.
     */
    public final int sendMessage(byte command, byte[] payload, int length) {
        int result = -1;
        int code;
        if (payload == null || length < 0) {
            TaggedLogger taggedLogger = this.logger;
            taggedLogger.logger.debug(LogFormatter.format("Invalid message buffer.", new Object[0]));
            code = 1;
        } else if (this.connection == null) {
            TaggedLogger taggedLogger2 = this.logger;
            taggedLogger2.logger.debug(LogFormatter.format("Connection is null.", new Object[0]));
            code = 2;
        } else {
            result = 0;
            code = 0;
        }

        if (code != 0) {
            return result;
        }

        // Frame layout: 0xC3, length, command, payload, checksum, 0xC6
        this.frameBuffer.length = length + 1;
        byte[] buffer = this.frameBuffer.buffer;
        buffer[0] = -61;
        buffer[1] = (byte) this.frameBuffer.length;
        buffer[2] = command;
        // The checksum is the byte sum of the command and all payload bytes, wrapping modulo 256.
        // Example: command 58 with payload 1, 0, 0, 0, 5 gives 58 + 1 + 5 = 64.
        byte checksum = command;
        for (int i = 0; i < this.frameBuffer.length - 1; i++) {
            this.frameBuffer.buffer[i + 3] = payload[i];
            checksum = (byte) (checksum + payload[i]);
        }

        byte[] buffer2 = this.frameBuffer.buffer;
        // The checksum goes right after the payload, at index payload length + 3, and the end byte
        // follows it. In the example above frameBuffer.length is 6, so the checksum lands at index
        // 8 and the end byte at index 9.
        int i2 = this.frameBuffer.length + 2;
        buffer2[i2] = checksum;
        buffer2[i2 + 1] = -58;

        // Copies exactly length + 4 bytes (10 in the example), so bytes left in the shared buffer
        // by a longer earlier frame are not sent.
        byte[] data = Arrays.copyOf(this.frameBuffer.buffer, this.frameBuffer.length + 4);
        this.connection.send(data, data.length);
        // The pairing key frame carries the key itself and is not written to the log.
        String tx_msg_str = command == 59
                ? "<redacted>"
                : ByteUtil.toHexString(Arrays.copyOf(this.frameBuffer.buffer, this.frameBuffer.length + 4));
        this.logger.debug("Tx raw message: " + tx_msg_str);

        return data.length;
    }

    /**
     * Splits a command array into its first byte, the command, and the rest, the payload, then
     * frames and sends it. Synchronized so the keep-alive thread, retry ticks and callbacks take
     * turns with frameBuffer. Example: {58, 1, a, b, c, d} sends command 58 with a 5-byte payload.
     */
    public final synchronized void sendFrame(byte[] data) {
        byte[] payload;
        int length = data.length - 1;
        if (length == 0) {
            payload = new byte[0];
        } else {
            payload = Arrays.copyOfRange(data, 1, data.length);
        }
        sendMessage(data[0], payload, length);
    }

    /**
     * Sends command 58 with sub-byte 1, followed by a 4-byte value derived from this
     * installation's ID. The ID is read once from the INSTALLATION file in the app's files
     * directory, or comes from SessionStore.writeUuid when the file is absent, and is cached in
     * the static SessionStore.installationId. Requires SessionStore.instance to exist, and a file
     * error is rethrown as RuntimeException.
     */
    public final void sendInstallationId() {
        SessionStore store = SessionStore.instance;
        Objects.requireNonNull(store, "No instance create. Create one first with createInstance(Context)");
        String installationId;
        // Locks the store so that two threads cannot both see a null cache and each create the
        // file.
        synchronized (store) {
            if (SessionStore.installationId == null) {
                File file = new File(DalvonoAndroidApplication.getApplication().getFilesDir(), "INSTALLATION");
                try {
                    SessionStore.installationId = file.exists() ? SessionStore.readFile(file) : SessionStore.writeUuid(file);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            installationId = SessionStore.installationId;
        }
        // Only String.hashCode of the ID is sent. It is written big-endian, ByteBuffer's default
        // order, into bytes 2 to 5 of the 6-byte array.
        int code = installationId.hashCode();
        ByteBuffer buffer = ByteBuffer.allocate(6);
        buffer.put((byte) 58);
        buffer.put((byte) 1);
        buffer.putInt(code);
        sendFrame(buffer.array());
    }

    /**
     * Cancels any earlier retry and the watchdog, then starts a retry task that ticks every 2000
     * ms for the given state. StateRetryHandler holds the resend and give-up rules.
     */
    public final void scheduleRequest(CommState commState2) {
        cancelPendingTasks();
        this.retryTask = Observable.interval(2000L, TimeUnit.MILLISECONDS).subscribeOn(SchedulerFactory.IO).doOnNext(new StateRetryHandler(commState2)).subscribe();
    }

    /**
     * Creates the session with a new IapProtocol passed to the superclass, plus a fresh alert hub
     * and frame buffer.
     */
    public IapCommunication(Connection connection, StreamConfig streamConfig, PairingOptions options) {
        super(connection, new IapProtocol(), streamConfig);
        Object obj = AlarmMapping.sessionUuid;
        this.alertHub = new AlertHub();
        this.frameBuffer = new FrameBuffer();
        // options.pairingKey is cast to String, so it must be a String or null.
        this.pairingKey = (String) options.pairingKey;
        // From here on, decoded callbacks from dataSink arrive at this object's
        // IapProtocol.Listener methods.
        dataSink.setListener(this);
    }

    /**
     * Handles one queued request. scheduleNext is called on both paths, so the queue advances
     * whether or not the request was dispatched.
     */
    @Override
    public void handleItem(Request request) {
        // When not connected, the request is logged and passed over, not kept for later.
        if (this.connectionState != ConnectionState.CONNECTED) {
            scheduleNext();
            TaggedLogger taggedLogger2 = this.logger;
            taggedLogger2.logger.info(LogFormatter.format("Unable to dispatch request %s, connectionState is not connected. ConnectionState = %s", new Object[]{request.getType().name(), this.connectionState.name()}));
            return;
        }
        TaggedLogger taggedLogger = this.logger;
        taggedLogger.logger.info(LogFormatter.format("app request received %s", new Object[]{request.getType().name()}));
        // Only PARAMETER_TREND is acted on; other request types are logged and passed over. The
        // trend goes out through requestTrend only while dataSink is an IapProtocol, and its
        // resolution is narrowed to int.
        if (request.getType() == AckRequestType.PARAMETER_TREND) {
            BleConnection threadSink = this.dataSink;
            if (threadSink instanceof IapProtocol) {
                ParameterTrendRequest trendRequest = (ParameterTrendRequest) request;
                ((IapProtocol) threadSink).requestTrend(null, null, 0L, trendRequest.startTime, trendRequest.endTime, (int) trendRequest.resolution);
            }
        }
        scheduleNext();
    }

    /**
     * Outgoing data from the superclass is framed like any command: the first byte is the command
     * and the rest is the payload.
     */
    @Override
    public void send(byte[] data) {
        sendFrame(data);
    }

    /**
     * Reacts to transport state changes by the ordinal of ConnectionState. Ordinal 2 starts the
     * decoder and the handshake and is not forwarded to the superclass, which hears CONNECTED
     * later from setCommState on reaching RUNNING. Every other ordinal is forwarded after its
     * local action.
     */
    @Override
    public void onState(ConnectionState connectionState) {
        int ordinal = connectionState.ordinal();
        if (ordinal != 2) {
            // Ordinals 3 and 4 stop the decoder and go IDLE, which also stops the keep-alive.
            if (ordinal == 3 || ordinal == 4) {
                dataSink.stop();
                setCommState(CommState.IDLE);
            } else if (ordinal == 5 || ordinal == 6) {
                stop();
            } else if (ordinal == 7) {
                dataSink.stop();
            }
            super.onState(connectionState);
        } else {
            // The decoder starts before the first request is sent, so the reply can be decoded.
            dataSink.start();
            setCommState(CommState.REQUEST_PROTOCOL_REV);
        }
    }

    /**
     * Passes a waveform configuration to each alert listener, then publishes it as an event.
     */
    @Override
    public void onMessage(WaveformConfiguration configuration) {
        for (AlertListener alertListener : (List<AlertListener>) this.alertHub.listeners) {
            alertListener.onReadingReceived(configuration);
        }
        notifyState(new WaveformConfigurationEvent(configuration));
    }

    /**
     * Publishes one block of per-parameter samples twice. It goes first as ParameterAverages
     * wrapping the whole map, then as a WaveformDataEvent holding one WaveformData per parameter
     * in the map's key order, with i passed through unchanged.
     */
    @Override
    public void onWaveform(SignalType podId, Map<VitalParameter, float[]> map, int i) {
        ParameterAverages averages = new ParameterAverages(AlarmMapping.sessionUuid, AlarmMapping.clientUuid, podId, map);
        ArrayList arrayList = new ArrayList();
        Iterator<VitalParameter> it = map.keySet().iterator();
        while (it.hasNext()) {
            VitalParameter parameter = it.next();
            arrayList.add(new WaveformData(parameter, map.get(parameter)));
        }
        notifyState(new ParameterAveragesEvent(averages));
        notifyState(new WaveformDataEvent(arrayList, i));
    }

    /**
     * Turns a trend array into timestamped values spread evenly from beginTime. The gap is
     * abs(beginTime - endTime) divided by the sample count, truncated to a whole number. Example:
     * begin 1000, end 1600 and 3 samples give a step of 200 and timestamps 1000, 1200 and 1400, so
     * the last one falls one step before endTime. Timestamps rise from beginTime even when endTime
     * is earlier.
     */
    @Override
    public void onTrend(SignalType podId, ParameterType vitalSign, long beginTime, long endTime, float[] map) {
        TimedValue[] values;
        UUID sessionUuid = AlarmMapping.sessionUuid;
        if (map.length > 0) {
            int step = (int) (Math.abs(beginTime - endTime) / ((long) map.length));
            values = new TimedValue[map.length];
            long timestamp = beginTime;
            for (int i = 0; i < map.length; i++) {
                values[i] = new TimedValue(timestamp, map[i]);
                timestamp += (long) step;
            }
        } else {
            // With no samples, an empty array is still published.
            values = new TimedValue[0];
        }
        ParameterTrendMessage parameterTrendMessage = new ParameterTrendMessage(AlarmMapping.sessionUuid, AlarmMapping.clientUuid, podId, vitalSign, beginTime, endTime, values, 0L, 0, 0);
        // Listeners see the message as a command response before it goes to notifyState.
        for (AlertListener alertListener : (List<AlertListener>) this.alertHub.listeners) {
            alertListener.onCommandResponse(parameterTrendMessage);
        }
        notifyState(parameterTrendMessage);
    }

    /**
     * Feeds raw bytes to the decoder, then restarts the 6000 ms read watchdog, so the watchdog
     * fires only after 6 seconds with no incoming bytes at all.
     */
    @Override
    public void onData(byte[] data) {
        this.dataSink.write(data);
        Disposable disposable = this.responseTimeout;
        if (disposable != null) {
            disposable.dispose();
            this.responseTimeout = null;
        }
        this.responseTimeout = Observable.timer(6000L, TimeUnit.MILLISECONDS).subscribeOn(SchedulerFactory.IO).doOnNext(this.readTimeoutHandler).subscribe();
    }

    @Override
    public void onPacket(String requestType, byte[] data) {
    }

    @Override
    public void onText(String requestType, String name) {
    }

    /**
     * A report without a group id produces nothing. The group id selects the channel: 98 CENTROID,
     * 103 ECG, 83 NIBP, 84 THERMOMETER, 42 OPTICAL, 43 ACOUSTIC, 44 EMG, 45 CAPNOGRAPHY, and 74–77
     * regional by lookup. Any other id produces nothing. Within a channel, each listed bit of the
     * parameter mask adds ParameterTypes, and unlisted bits are ignored. The bit-to-parameter table
     * is rebuilt (see command.IapCommands): each bit is the channel parameter group of that rank.
     */
    @Override
    public void onParameter(HashMap<ReportKey, Number> hashMap) {
        Severity prioritySeverity;
        SessionSummary channel = null;
        UUID sessionUuid = AlarmMapping.sessionUuid;
        ReportKey key = ReportKey.KEY_GROUP_ID;
        if (hashMap.get(key) != null) {
            byte byteValue = hashMap.get(key).byteValue();
            Number number = hashMap.get(ReportKey.KEY_CHANNEL_EXCEPTION);
            Number number2 = hashMap.get(ReportKey.KEY_CHANNEL_ALARM_STATUS);
            Number number3 = hashMap.get(ReportKey.KEY_CHANNEL_BODY_SITE_ID);
            Number number4 = hashMap.get(ReportKey.KEY_CHANNEL_ALARM_PRIORITY);
            Number number5 = hashMap.get(ReportKey.KEY_CHANNEL_SUPPORTED_PARAMETERS);
            Number number6 = hashMap.get(ReportKey.KEY_CHANNEL_ACTIVE_PARAMETERS);
            // Values absent from the report default to 0, except the alarm priority, which
            // defaults to -1 so that it maps to no severity below.
            int intValue4 = number != null ? number.intValue() : 0;
            int intValue5 = number2 != null ? number2.intValue() : 0;
            short shortValue = number3 != null ? number3.shortValue() : 0;
            byte byteValue2 = number4 != null ? number4.byteValue() : -1;
            int intValue6 = number6 != null ? number6.intValue() : 0;
            // The active-parameter mask is preferred; the supported-parameter mask is used only
            // when the active one is absent. Example: an absent active mask and a supported mask
            // of 5 give a mask of 5.
            if (number6 == null) {
                intValue6 = number5 != null ? number5.intValue() : 0;
            }
            ArrayList<ExceptionData> arrayList = new ArrayList<>();
            // Fills arrayList with the channel's exceptions, taken from the exception and
            // alarm-status words, and returns their severity. The list is attached to the channel
            // whichever branch builds it.
            Severity alarmSeverity = AlarmMapping.collectDeviceAlarms(byteValue, intValue4, intValue5, arrayList);
            // Priorities 0 to 3 map to NONE, LOW, MEDIUM and HIGH. Any other value, including the
            // -1 default, leaves the severity from collectDeviceAlarms in force. Example: priority
            // 2 gives MEDIUM even when the alarms yield HIGH.
            if (byteValue2 == 0) {
                prioritySeverity = Severity.NONE;
            } else if (byteValue2 == 1) {
                prioritySeverity = Severity.LOW;
            } else if (byteValue2 == 2) {
                prioritySeverity = Severity.MEDIUM;
            } else {
                prioritySeverity = byteValue2 != 3 ? null : Severity.HIGH;
            }
            if (prioritySeverity == null) {
                prioritySeverity = alarmSeverity;
            }
            if (byteValue == 98) {
                Set p = EnumSet.noneOf(ParameterType.class);
                // Example: a mask of 5 sets bits 1 and 4 and adds CENTROIDBODYARCPOSITION and
                // CENTROIDRESPIRATIONRATE.
                if ((intValue6 & 1) == 1) {
                    p.add(ParameterType.CENTROIDBODYARCPOSITION);
                }
                if ((intValue6 & 2) == 2) {
                    p.add(ParameterType.CENTROIDHEADANGLE);
                }
                if ((intValue6 & 4) == 4) {
                    p.add(ParameterType.CENTROIDRESPIRATIONRATE);
                }
                if ((intValue6 & 8) == 8) {
                    p.add(ParameterType.CENTROIDHEARTRATE);
                }
                channel = new SessionSummary(AlarmMapping.sessionUuid, AlarmMapping.clientUuid, SignalType.CENTROID, p, arrayList, prioritySeverity);
            } else if (byteValue != 103) {
                if (byteValue == 83) {
                    Set p2 = EnumSet.noneOf(ParameterType.class);
                    if ((intValue6 & 1) == 1) {
                        p2.add(ParameterType.SYSTOLIC);
                    }
                    if ((intValue6 & 2) == 2) {
                        p2.add(ParameterType.DIASTOLIC);
                    }
                    if ((intValue6 & 4) == 4) {
                        p2.add(ParameterType.PR);
                    }
                    if ((intValue6 & 8) == 8) {
                        p2.add(ParameterType.MAP);
                    }
                    channel = new SessionSummary(AlarmMapping.sessionUuid, AlarmMapping.clientUuid, SignalType.NIBP, p2, arrayList, prioritySeverity);
                } else if (byteValue == 84) {
                    Set p3 = EnumSet.noneOf(ParameterType.class);
                    if ((intValue6 & 1) == 1) {
                        p3.add(ParameterType.TEMPERATURE);
                    }
                    channel = new SessionSummary(AlarmMapping.sessionUuid, AlarmMapping.clientUuid, SignalType.THERMOMETER, p3, arrayList, prioritySeverity);
                } else if (byteValue != 42) {
                    switch (byteValue) {
                        case 43: {
                            Set p7 = EnumSet.noneOf(ParameterType.class);
                            if ((intValue6 & 1) == 1) {
                                p7.add(ParameterType.RRA);
                            }
                            // The acoustic channel, like the optical one, is built as a
                            // RainbowSession instead of a SessionSummary.
                            channel = new RainbowSession(AlarmMapping.sessionUuid, AlarmMapping.clientUuid, p7, arrayList, prioritySeverity, SignalType.ACOUSTIC);
                            break;
                        }
                        case 44: {
                            Set p8 = EnumSet.noneOf(ParameterType.class);
                            if ((intValue6 & 1) == 1) {
                                p8.add(ParameterType.PSI);
                            }
                            if ((intValue6 & 2) == 2) {
                                p8.add(ParameterType.EMG);
                            }
                            if ((intValue6 & 4) == 4) {
                                p8.add(ParameterType.SUP);
                            }
                            // The EMG mask has no test for bit 8; 16 and 32 come next.
                            if ((intValue6 & 16) == 16) {
                                p8.add(ParameterType.SEFL);
                            }
                            if ((intValue6 & 32) == 32) {
                                p8.add(ParameterType.SEFR);
                            }
                            if ((intValue6 & 64) == 64) {
                                p8.add(ParameterType.ARTF);
                            }
                            channel = new SessionSummary(AlarmMapping.sessionUuid, AlarmMapping.clientUuid, SignalType.EMG, p8, arrayList, prioritySeverity);
                            break;
                        }
                        case 45: {
                            Set p9 = EnumSet.noneOf(ParameterType.class);
                            if ((intValue6 & 1) == 1) {
                                p9.add(ParameterType.FICO2);
                            }
                            if ((intValue6 & 2) == 2) {
                                p9.add(ParameterType.ETCO2);
                            }
                            if ((intValue6 & 4) == 4) {
                                p9.add(ParameterType.CAPNO_RR);
                            }
                            if ((intValue6 & 8) == 8) {
                                p9.add(ParameterType.FIN2O);
                            }
                            if ((intValue6 & 16) == 16) {
                                p9.add(ParameterType.ETN2O);
                            }
                            if ((intValue6 & 32) == 32) {
                                p9.add(ParameterType.FIO2);
                            }
                            if ((intValue6 & 64) == 64) {
                                p9.add(ParameterType.ETO2);
                            }
                            if ((intValue6 & 128) == 128) {
                                p9.add(ParameterType.FIAA1);
                            }
                            channel = new SessionSummary(AlarmMapping.sessionUuid, AlarmMapping.clientUuid, SignalType.CAPNOGRAPHY, p9, arrayList, prioritySeverity);
                            break;
                        }
                        case 74:
                        case 75:
                        case 76:
                        case 77:
                            Set p4 = EnumSet.noneOf(ParameterType.class);
                            // Some bits add more than one parameter: bit 1 adds RSO2 and AUC, and
                            // bit 64 adds three.
                            if ((intValue6 & 1) == 1) {
                                p4.add(ParameterType.RSO2);
                                p4.add(ParameterType.AUC);
                            }
                            if ((intValue6 & 2) == 2) {
                                p4.add(ParameterType.REGOXSPO2);
                            }
                            if ((intValue6 & 4) == 4) {
                                p4.add(ParameterType.PR);
                            }
                            if ((intValue6 & 8) == 8) {
                                p4.add(ParameterType.PI);
                            }
                            if ((intValue6 & 16) == 16) {
                                p4.add(ParameterType.RSO2_BASE_DELTA);
                            }
                            if ((intValue6 & 32) == 32) {
                                p4.add(ParameterType.SPO2_RSO2_DELTA);
                            }
                            if ((intValue6 & 64) == 64) {
                                p4.add(ParameterType.REGOXTPI);
                                p4.add(ParameterType.REGOXSTO2LOCATION);
                                p4.add(ParameterType.REGOXSTO2);
                            }
                            // A regional channel needs an entry in both alarmTypeById and
                            // podById; otherwise no channel is reported.
                            SignalType podId3 = (SignalType) AlarmMapping.alarmTypeById.get(Integer.valueOf(byteValue));
                            PodId podId4 = (PodId) AlarmMapping.podById.get(Integer.valueOf(byteValue));
                            if (podId3 != null && podId4 != null) {
                                UUID sessionId = AlarmMapping.sessionUuid;
                                UUID clientId = AlarmMapping.clientUuid;
                                int i2;
                                // Body site ids 1 to 16 are passed on increased by one. Anything
                                // else, including the default 0 when the site is absent, becomes
                                // 1. Example: site 5 gives 6.
                                if (shortValue == 1) {
                                    i2 = 2;
                                } else if (shortValue == 2) {
                                    i2 = 3;
                                } else if (shortValue == 3) {
                                    i2 = 4;
                                } else if (shortValue == 4) {
                                    i2 = 5;
                                } else if (shortValue == 5) {
                                    i2 = 6;
                                } else if (shortValue == 6) {
                                    i2 = 7;
                                } else if (shortValue == 7) {
                                    i2 = 8;
                                } else if (shortValue == 8) {
                                    i2 = 9;
                                } else if (shortValue == 9) {
                                    i2 = 10;
                                } else if (shortValue == 10) {
                                    i2 = 11;
                                } else if (shortValue == 11) {
                                    i2 = 12;
                                } else if (shortValue == 12) {
                                    i2 = 13;
                                } else if (shortValue == 13) {
                                    i2 = 14;
                                } else if (shortValue == 14) {
                                    i2 = 15;
                                } else if (shortValue == 15) {
                                    i2 = 16;
                                } else {
                                    i2 = shortValue == 16 ? 17 : 1;
                                }
                                // A regional channel also carries the PodId looked up for its
                                // group id and the derived site number.
                                channel = new SessionWithFrame(sessionId, clientId, podId3, p4, arrayList, prioritySeverity, podId4, i2);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    Set p5 = EnumSet.noneOf(ParameterType.class);
                    if ((intValue6 & 1) == 1) {
                        p5.add(ParameterType.FUNC_SPO2);
                    }
                    if ((intValue6 & 2) == 2) {
                        p5.add(ParameterType.PR);
                    }
                    if ((intValue6 & 4) == 4) {
                        p5.add(ParameterType.PI);
                    }
                    if ((intValue6 & 8) == 8) {
                        p5.add(ParameterType.SPCO);
                    }
                    if ((intValue6 & 16) == 16) {
                        p5.add(ParameterType.SPMET);
                    }
                    if ((intValue6 & 32) == 32) {
                        p5.add(ParameterType.FRAC_SPO2);
                    }
                    if ((intValue6 & 64) == 64) {
                        p5.add(ParameterType.SPHB);
                    }
                    if ((intValue6 & 2048) == 2048) {
                        p5.add(ParameterType.DESAT_INDEX);
                    }
                    if ((intValue6 & 8192) == 8192) {
                        p5.add(ParameterType.SPOC);
                    }
                    if ((intValue6 & 16384) == 16384) {
                        p5.add(ParameterType.PVI);
                    }
                    if ((intValue6 & 65536) == 65536) {
                        p5.add(ParameterType.SIGNALQUALITYINDEX);
                    }
                    if ((intValue6 & 16777216) == 16777216) {
                        p5.add(ParameterType.RRP);
                    }
                    if ((intValue6 & 33554432) == 33554432) {
                        p5.add(ParameterType.ORI);
                    }
                    if ((intValue6 & 67108864) == 67108864) {
                        p5.add(ParameterType.SPHCT);
                    }
                    channel = new RainbowSession(AlarmMapping.sessionUuid, AlarmMapping.clientUuid, p5, arrayList, prioritySeverity, SignalType.OPTICAL);
                }
            } else {
                Set p6 = EnumSet.noneOf(ParameterType.class);
                if ((intValue6 & 1) == 1) {
                    p6.add(ParameterType.ECG_HR);
                }
                if ((intValue6 & 2) == 2) {
                    p6.add(ParameterType.ECG_RR);
                }
                if ((intValue6 & 4) == 4) {
                    p6.add(ParameterType.ECG_PVC);
                }
                channel = new SessionSummary(AlarmMapping.sessionUuid, AlarmMapping.clientUuid, SignalType.ECG, p6, arrayList, prioritySeverity);
            }
        }
        // Listeners get onConfigChanged before the ChannelInfoEvent is published. Nothing is sent
        // when no channel was built.
        if (channel != null) {
            for (AlertListener alertListener : (List<AlertListener>) this.alertHub.listeners) {
                alertListener.onConfigChanged(channel);
            }
            notifyState(new ChannelInfoEvent(channel));
        }
    }

    /**
     * Turns one parameter report into one or more published sessions. The group id picks a session
     * subclass, the signal type and the parameter type, and nothing is published unless both type
     * lookups succeed. Each published session goes out as a ParameterEvent, followed, when it
     * carries a limits list, by a ParameterDataEvent with its exception ids and an
     * AlarmLimitMessage.
     */
    @Override
    public void onSystemParameter(HashMap<ReportKey, Number> hashMap) {
        SessionBase session;
        UUID sessionUuid = AlarmMapping.sessionUuid;
        ReportKey key = ReportKey.KEY_PARAMETER_ELAPSED_TIME;
        Number groupId = hashMap.get(ReportKey.KEY_GROUP_ID);
        if (groupId != null) {
            byte byteValue = groupId.byteValue();
            ArrayList<SessionParams> limits = new ArrayList<>();
            Number number2 = hashMap.get(ReportKey.KEY_PARAMETER_VALUE);
            Number number3 = hashMap.get(ReportKey.KEY_PARAMETER_PRECISION_DIVISOR);
            Number number4 = hashMap.get(ReportKey.KEY_PARAMETER_EXCEPTION);
            Number number5 = hashMap.get(ReportKey.KEY_PARAMETER_ALARM_STATUS);
            Number number6 = hashMap.get(ReportKey.KEY_PARAMETER_HIGH_LIMIT_CONFIG);
            Number number7 = hashMap.get(ReportKey.KEY_PARAMETER_HIGH_LIMIT_VALUE);
            Number number8 = hashMap.get(ReportKey.KEY_PARAMETER_LOW_LIMIT_CONFIG);
            Number number9 = hashMap.get(ReportKey.KEY_PARAMETER_LOW_LIMIT_VALUE);
            Number number10 = hashMap.get(ReportKey.KEY_PARAMETER_DIMENSION);
            Number number11 = hashMap.get(ReportKey.KEY_PARAMETER_ALARM_PRIORITY);
            // Missing values default to 0; the alarm priority defaults to -1, which later maps to
            // no severity.
            int intValue = number2 != null ? number2.intValue() : 0;
            short shortValue = number3 != null ? number3.shortValue() : 0;
            short shortValue2 = number4 != null ? number4.shortValue() : 0;
            short shortValue3 = number5 != null ? number5.shortValue() : 0;
            byte byteValue2 = number6 != null ? number6.byteValue() : 0;
            int intValue2 = number7 != null ? number7.intValue() : 0;
            byte byteValue3 = number8 != null ? number8.byteValue() : 0;
            int intValue3 = number9 != null ? number9.intValue() : 0;
            short shortValue4 = number10 != null ? number10.shortValue() : 0;
            byte byteValue4 = number11 != null ? number11.byteValue() : -1;
            // Every report gets a high limit (type 2) and a low limit (type 1), each with its on
            // or off flag from AlarmMapping.isFlagOn and its value. When the report holds neither,
            // both values are 0.
            limits.add(new ExtendedSessionParams(2, AlarmMapping.isFlagOn(byteValue2), intValue2));
            limits.add(new ExtendedSessionParams(1, AlarmMapping.isFlagOn(byteValue3), intValue3));
            // The group id chooses the session subclass. Groups without a branch leave session
            // null, and a plain SessionBase is created later if the type lookups succeed.
            if (byteValue == 16) {
                session = new ReportSession();
                Number number12 = hashMap.get(ReportKey.KEY_PARAMETER_PRECISION_MODE);
                if (number12 != null) {
                    number12.byteValue();
                }
            } else if (byteValue == 17 || byteValue == 18 || byteValue == 19 || byteValue == 85 || byteValue == 86) {
                session = new ErrorSession();
                Number number14 = hashMap.get(ReportKey.KEY_PARAMETER_MEASUREMENT_TIME);
                if (number14 != null) {
                    number14.intValue();
                }
            } else if (byteValue == 21) {
                session = new TimedSession();
                Number number35 = hashMap.get(ReportKey.KEY_PARAMETER_PERIOD);
                Number number36 = hashMap.get(ReportKey.KEY_PARAMETER_DELTA_THRESHOLD);
                if (number35 != null) {
                    number35.shortValue();
                }
                if (number36 != null) {
                    number36.shortValue();
                }
            } else if (byteValue == 33) {
                session = new PeriodSession();
                Number number33 = hashMap.get(ReportKey.KEY_PARAMETER_BREATH_TO_BREATH_TIME);
                Number number34 = hashMap.get(key);
                if (number33 != null) {
                    number33.shortValue();
                }
                if (number34 != null) {
                    number34.shortValue();
                }
            } else if (byteValue == 68) {
                // Group 68 builds a LinkedSession whose linked sub-session carries AUC and its own
                // value. When the key is present it also carries its own exceptions, computed with
                // an alarm status of 0.
                LinkedSession linkedSession = new LinkedSession();
                session = linkedSession;
                SessionBase aulSession = new SessionBase();
                aulSession.sessionMode = ParameterType.AUC;
                Number number30 = hashMap.get(ReportKey.KEY_PARAMETER_AUL_VALUE);
                Number number31 = hashMap.get(ReportKey.KEY_PARAMETER_AUL_EXCEPTION);
                Number number32 = hashMap.get(ReportKey.KEY_PARAMETER_PULSE_OX_MODE);
                if (number30 != null) {
                    aulSession.sessionCount = number30.intValue();
                }
                if (number31 != null) {
                    short shortValue6 = number31.shortValue();
                    ArrayList<ExceptionData> arrayList3 = new ArrayList<>();
                    Severity aulSeverity = AlarmMapping.collectParameterAlarms(byteValue, shortValue6, (short) 0, arrayList3);
                    aulSession.exceptionList = arrayList3;
                    aulSession.severity = aulSeverity;
                }
                linkedSession.linkedSession = aulSession;
                if (number32 != null) {
                    number32.byteValue();
                }
            } else if (byteValue == 72) {
                session = new BaselineSession();
                Number number40 = hashMap.get(ReportKey.KEY_PARAMETER_RSO2_BASELINE_CONFIG);
                Number number41 = hashMap.get(ReportKey.KEY_PARAMETER_RSO2_BASELINE_VALUE);
                if (number40 != null) {
                    number40.shortValue();
                }
                if (number41 != null) {
                    number41.shortValue();
                }
            } else if (byteValue == 73) {
                session = new ParameterSession();
                Number number15 = hashMap.get(ReportKey.KEY_PARAMETER_DELTA_SOURCE);
                if (number15 != null) {
                    number15.byteValue();
                }
            } else if (byteValue == 79) {
                // Group 79 adds a third limits entry (type 3) for the trending-down alarm flag. It
                // is a plain SessionParams, not an ExtendedSessionParams, so it does not become an
                // alarm limit below.
                Number number29 = hashMap.get(ReportKey.KEY_PARAMETER_TRENDING_DOWN_ALARM_CONFIG);
                if (number29 != null) {
                    limits.add(new SessionParams(3, AlarmMapping.isFlagOn(number29.byteValue())));
                }
                session = null;
            } else if (byteValue == 97 || byteValue == 99) {
                if (byteValue == 97) {
                    Number number24 = hashMap.get(ReportKey.KEY_PARAMETER_DELTA_O2HB);
                    Number number25 = hashMap.get(ReportKey.KEY_PARAMETER_DELTA_HHB);
                    if (number25 != null) {
                        number25.intValue();
                    }
                    if (number24 != null) {
                        number24.intValue();
                    }
                }
                session = new BodyArcSession();
                Number number26 = hashMap.get(ReportKey.KEY_PARAMETER_BODY_ARC_POSITION);
                Number number27 = hashMap.get(key);
                Number number28 = hashMap.get(ReportKey.KEY_PARAMETER_BODY_ARC_RISK_FACTOR);
                if (number26 != null) {
                    // For groups 97 and 99 the body-arc position, when present, replaces the
                    // parameter value that becomes sessionCount.
                    intValue = number26.intValue();
                }
                if (number27 != null) {
                    number27.shortValue();
                }
                if (number28 != null) {
                    number28.shortValue();
                }
            } else if (byteValue == 56 || byteValue == 57 || byteValue == 58 || byteValue == 59) {
                session = new SafetyNetSession();
                Number number13 = hashMap.get(ReportKey.KEY_PARAMETER_ACTIVE_AGENT_ID);
                if (number13 != null) {
                    number13.byteValue();
                }
            } else {
                session = null;
            }
            SignalType signalType;
            // Groups 68, 69, 72, 73 and 97 take their signal type from the report's sensor id
            // through typeByCode. Any other group maps its own id through typeById.
            if (byteValue != 68 && byteValue != 69 && byteValue != 72 && byteValue != 73 && byteValue != 97) {
                signalType = (SignalType) AlarmMapping.typeById.get(Integer.valueOf(byteValue));
            } else {
                Number number39 = hashMap.get(ReportKey.KEY_PARAMETER_SENSOR_ID);
                if (number39 != null) {
                    signalType = (SignalType) AlarmMapping.typeByCode.get(Byte.valueOf(number39.byteValue()));
                } else {
                    signalType = null;
                }
            }
            ParameterType parameterType3 = (ParameterType) AlarmMapping.alarmById.get(Integer.valueOf(byteValue));
            // Both lookups must succeed; otherwise the session built above is dropped and nothing
            // is published.
            if (signalType != null && parameterType3 != null) {
                if (session == null) {
                    session = new SessionBase();
                }
                ArrayList<ExceptionData> arrayList4 = new ArrayList<>();
                Severity alarmSeverity = AlarmMapping.collectParameterAlarms(byteValue, shortValue2, shortValue3, arrayList4);
                Severity prioritySeverity = null;
                // Same priority rule as channel reports: 0 to 3 map to NONE through HIGH, and
                // anything else, including the -1 default, falls back to the alarm-derived
                // severity.
                if (byteValue4 == 0) {
                    prioritySeverity = Severity.NONE;
                } else if (byteValue4 == 1) {
                    prioritySeverity = Severity.LOW;
                } else if (byteValue4 == 2) {
                    prioritySeverity = Severity.MEDIUM;
                } else if (byteValue4 == 3) {
                    prioritySeverity = Severity.HIGH;
                }
                Severity severity = prioritySeverity != null ? prioritySeverity : alarmSeverity;
                // Common fields are filled the same way for every subclass: the precision divisor
                // goes into startFlags, the dimension into endFlags and the limits into frameList.
                session.sessionId = AlarmMapping.sessionUuid;
                session.userId = AlarmMapping.clientUuid;
                session.sessionType = signalType;
                session.sessionMode = parameterType3;
                session.sessionCount = intValue;
                session.startFlags = shortValue;
                session.exceptionList = arrayList4;
                session.severity = severity;
                session.frameList = limits;
                session.endFlags = shortValue4;
            } else {
                session = null;
            }
        } else {
            session = null;
        }
        if (session != null) {
            // The main session is always first in the list and is published first.
            ArrayList<SessionBase> sessions = new ArrayList<>();
            sessions.add(session);
            ParameterType parameterType = session.sessionMode;
            // For REGIONAL_BIT_6 a CounterSession is split; any other session is published alone. It is
            // split into extra secondary and primary sessions, published in that order after the
            // main one. Both share the main session's precision, exceptions, severity, limits and
            // dimension.
            if (parameterType == ParameterType.REGOXTPI && session instanceof CounterSession) {
                CounterSession counterSession = (CounterSession) session;
                SessionBase primarySession = new SessionBase();
                primarySession.sessionId = counterSession.sessionId;
                primarySession.userId = counterSession.userId;
                primarySession.sessionType = counterSession.sessionType;
                primarySession.sessionMode = ParameterType.REGOXSTO2;
                primarySession.sessionCount = counterSession.firstCount;
                primarySession.startFlags = counterSession.startFlags;
                primarySession.exceptionList = counterSession.exceptionList;
                primarySession.severity = counterSession.severity;
                primarySession.frameList = counterSession.frameList;
                primarySession.endFlags = counterSession.endFlags;
                SessionBase secondarySession = new SessionBase();
                secondarySession.sessionId = counterSession.sessionId;
                secondarySession.userId = counterSession.userId;
                secondarySession.sessionType = counterSession.sessionType;
                secondarySession.sessionMode = ParameterType.REGOXSTO2LOCATION;
                secondarySession.sessionCount = counterSession.secondCount;
                secondarySession.startFlags = counterSession.startFlags;
                secondarySession.exceptionList = counterSession.exceptionList;
                secondarySession.severity = counterSession.severity;
                secondarySession.frameList = counterSession.frameList;
                secondarySession.endFlags = counterSession.endFlags;
                sessions.add(secondarySession);
                sessions.add(primarySession);
            } else if (parameterType == ParameterType.RSO2) {
                sessions.add(((LinkedSession) session).linkedSession);
            }
            // One list collects limits across the whole loop, so each AlarmLimitMessage carries
            // the limits of the current session and of every earlier one in the list.
            ArrayList<DeviceSession2> alarmLimits = new ArrayList<>();
            for (SessionBase item : sessions) {
                notifyState(new ParameterEvent(item));
                List<SessionParams> list = item.frameList;
                // A session without a limits list skips the rest of this body, so it gets no
                // ParameterDataEvent or AlarmLimitMessage either.
                if (list == null) {
                    continue;
                }
                for (SessionParams params : list) {
                    if (params instanceof ExtendedSessionParams) {
                        ExtendedSessionParams limit = (ExtendedSessionParams) params;
                        // Type, parameter, precision and dimension come from the main session even
                        // for an extra session; only the value and the limit type come from the
                        // item's own list.
                        short dimension = session.endFlags;
                        // The limit carries its value (extraValue), precision, unit and type (1 low, 2 high).
                        alarmLimits.add(new DeviceSession2(session.sessionType, session.sessionMode, limit.extraValue, session.startFlags, dimension, MdcUnit.fromCode(dimension).symbol, limit.priority));
                    }
                }
                List<ExceptionData> exceptions = item.exceptionList;
                // A set, so an exception id reported twice counts once.
                HashSet<ExceptionId> exceptionIds = new HashSet<>();
                for (ExceptionData exceptionData : exceptions) {
                    exceptionIds.add(exceptionData.getExceptionId());
                }
                // One AlertConfig per session, carrying its parameter, its exception ids, its
                // value and a constant 1.0f.
                List singletonList = Collections.singletonList(new AlertConfig(item.sessionMode, exceptionIds, item.sessionCount, 1.0f));
                notifyState(new ParameterDataEvent(exceptionIds, singletonList));
                notifyState(new AlarmLimitMessage(session.userId, alarmLimits));
            }
        }
    }

    /**
     * Builds device details from a system report and publishes them to listeners and as a
     * DeviceInfoEvent. A system report received while in REQUEST_DEVICE_INFO completes the
     * handshake by moving to RUNNING; later reports change no state.
     */
    @Override
    public void onSystem(String serialNumber, HashMap<ReportKey, Number> hashMap) {
        // The state moves before any field is read, so even a report with no known keys completes
        // the handshake.
        if (isInCommState(CommState.REQUEST_DEVICE_INFO)) {
            setCommState(CommState.RUNNING);
        }
        SessionDetails details;
        UUID sessionUuid = AlarmMapping.sessionUuid;
        Number number = hashMap.get(ReportKey.KEY_SYSTEM_TYPE);
        Number number2 = hashMap.get(ReportKey.KEY_SYSTEM_SERIAL_NUMBER);
        Number number3 = hashMap.get(ReportKey.KEY_SYSTEM_ACTIVE_CHANNELS);
        Number number4 = hashMap.get(ReportKey.KEY_SYSTEM_ALARM_STATUS);
        Number number5 = hashMap.get(ReportKey.KEY_SYSTEM_FAULT);
        // Missing values default to 0, which gives DeviceModel.UNKNOWN, no alarm bits and no
        // channels.
        int intValue = number != null ? number.intValue() : 0;
        long longValue = number2 != null ? number2.longValue() : 0L;
        int intValue2 = number3 != null ? number3.intValue() : 0;
        short shortValue = number4 != null ? number4.shortValue() : 0;
        int intValue3 = number5 != null ? number5.intValue() : 0;
        DeviceModel deviceModel = DeviceModel.UNKNOWN;
        // System types 1, 2, 4, 6 and 7 name a model; any other value stays UNKNOWN.
        if (intValue == 1) {
            deviceModel = DeviceModel.RADICAL7_2012;
        } else if (intValue == 2) {
            deviceModel = DeviceModel.ROOT;
        } else if (intValue == 4) {
            deviceModel = DeviceModel.RADIUS7;
        } else if (intValue == 6) {
            deviceModel = DeviceModel.RAD97;
        } else if (intValue == 7) {
            deviceModel = DeviceModel.VSM;
        }
        ArrayList<ExceptionData> arrayList = new ArrayList<>();
        // Severity starts from NONE alone. Low battery adds MEDIUM, each channel-disconnected bit
        // adds HIGH, and bits whose exceptions are built with displayable false add no severity.
        EnumSet<Severity> noneOf = EnumSet.noneOf(Severity.class);
        noneOf.add(Severity.NONE);
        // Example: status 20 sets bits 4 and 16, which adds LOW_BATTERY and
        // EEG_CHANNEL_DISCONNECTED and makes the set NONE, MEDIUM and HIGH.
        if ((shortValue & 1) == 1) {
            AllArgsBuilder b = new AllArgsBuilder(ExceptionId.SILENCE);
            b.displayable = false;
            arrayList.add(b.build());
        }
        if ((shortValue & 2) == 2) {
            AllArgsBuilder b2 = new AllArgsBuilder(ExceptionId.ALL_MUTE);
            b2.displayable = false;
            arrayList.add(b2.build());
        }
        if ((shortValue & 4) == 4) {
            arrayList.add(new AllArgsBuilder(ExceptionId.LOW_BATTERY).build());
            noneOf.add(Severity.MEDIUM);
        }
        if ((shortValue & 8) == 8) {
            AllArgsBuilder b3 = new AllArgsBuilder(ExceptionId.AUDIBLE_ALARM_TONE);
            b3.displayable = false;
            arrayList.add(b3.build());
        }
        if ((shortValue & 16) == 16) {
            arrayList.add(new AllArgsBuilder(ExceptionId.EEG_CHANNEL_DISCONNECTED).build());
            noneOf.add(Severity.HIGH);
        }
        if ((shortValue & 32) == 32) {
            arrayList.add(new AllArgsBuilder(ExceptionId.CAPNOGRAPHY_CHANNEL_DISCONNECTED).build());
            noneOf.add(Severity.HIGH);
        }
        if ((shortValue & 64) == 64) {
            arrayList.add(new AllArgsBuilder(ExceptionId.REGOX_CHANNEL_DISCONNECTED).build());
            noneOf.add(Severity.HIGH);
        }
        if ((shortValue & 128) == 128) {
            AllArgsBuilder b4 = new AllArgsBuilder(ExceptionId.RADIUS7_DISCONNECTED);
            b4.displayable = false;
            arrayList.add(b4.build());
        }
        if ((shortValue & 256) == 256) {
            AllArgsBuilder b5 = new AllArgsBuilder(ExceptionId.STANDBY);
            b5.displayable = false;
            arrayList.add(b5.build());
        }
        // The fault word must equal one of these codes exactly. Any other value, including 0, adds
        // no exception and no severity.
        if (intValue3 == -2147481856) {
            arrayList.add(new AllArgsBuilder(ExceptionId.NIBP_BOARD_FAILURE).build());
        } else if (intValue3 == -2147481854) {
            arrayList.add(new AllArgsBuilder(ExceptionId.NIBP_MODULE_PRESENT).build());
        } else if (intValue3 == -2147481853) {
            arrayList.add(new AllArgsBuilder(ExceptionId.NIBP_MODULE_NOT_PRESENT).build());
        } else if (intValue3 == -2147481088) {
            arrayList.add(new AllArgsBuilder(ExceptionId.SPEAKER_FAULT).build());
        } else if (intValue3 == -2147476469) {
            arrayList.add(new AllArgsBuilder(ExceptionId.MIB_BOARD_FAILURE).build());
        } else if (intValue3 == -2147475705) {
            arrayList.add(new AllArgsBuilder(ExceptionId.PHASEIN_MODULE_PRESENT).build());
        } else if (intValue3 == -2147475704) {
            arrayList.add(new AllArgsBuilder(ExceptionId.PHASEIN_MODULE_NOT_PRESENT).build());
        }
        // The reported severity is the largest member of the set under Severity.SEVERITY_ORDER.
        Severity highestSeverity = (Severity) Collections.max(noneOf, Severity.SEVERITY_ORDER);
        Set signalTypes = EnumSet.noneOf(SignalType.class);
        // Channel bits 1 and 2 both mean RAINBOW, and bits 16 and 32 each add two regional signal
        // types. Example: 81 sets bits 1, 16 and 64 and yields RAINBOW, REGOX_1, REGOX_2 and NIBP.
        if ((intValue2 & 2) == 2 || (intValue2 & 1) == 1) {
            signalTypes.add(SignalType.RAINBOW);
        }
        if ((intValue2 & 4) == 4) {
            signalTypes.add(SignalType.EMG);
        }
        if ((intValue2 & 8) == 8) {
            signalTypes.add(SignalType.CAPNOGRAPHY);
        }
        if ((intValue2 & 16) == 16) {
            signalTypes.add(SignalType.REGOX_1);
            signalTypes.add(SignalType.REGOX_2);
        }
        if ((intValue2 & 32) == 32) {
            signalTypes.add(SignalType.REGOX_3);
            signalTypes.add(SignalType.REGOX_4);
        }
        if ((intValue2 & 64) == 64) {
            signalTypes.add(SignalType.NIBP);
        }
        if ((intValue2 & 128) == 128) {
            signalTypes.add(SignalType.THERMOMETER);
        }
        if ((intValue2 & 256) == 256) {
            signalTypes.add(SignalType.CENTROID);
        }
        if ((intValue2 & 512) == 512) {
            signalTypes.add(SignalType.ECG);
        }
        details = new SessionDetails(AlarmMapping.sessionUuid, AlarmMapping.clientUuid, deviceModel, serialNumber, longValue, signalTypes, arrayList, highestSeverity);
        for (AlertListener alertListener : (List<AlertListener>) this.alertHub.listeners) {
            alertListener.onDeviceInfo(details);
        }
        notifyState(new DeviceInfoEvent(details));
    }

    /**
     * Checks the device's protocol version, which must be all digits, against fixed thresholds and
     * picks the next handshake step. Below 1025, or when not numeric, the session stops with
     * PROTOCOL_REVISION_CHECK_FAILED. Example: 1028 fails the 1031 and 1030 tests, passes 1027 and
     * goes to REQUEST_DEVICE_INFO.
     */
    @Override
    public void onDeviceInfo(String deviceInfo) {
        CommState commState2 = CommState.REQUEST_DEVICE_INFO;
        if (isVersionAtLeast(deviceInfo, "1025")) {
            if (isVersionAtLeast(deviceInfo, "1031")) {
                // For 1031 and above, sends command 42 with PROTOCOL_PREFIX and 1, and leaves the
                // state at REQUEST_PROTOCOL_REV. That state's retry task keeps resending cmd_16
                // until a later callback, such as onAuthentication or onPairingRequest, changes
                // the state, or until it gives up at tick 5.
                sendFrame(new byte[]{42, PROTOCOL_PREFIX[0], PROTOCOL_PREFIX[1], 1});
            } else if (isVersionAtLeast(deviceInfo, "1030")) {
                // 1030 sends the installation identifier.
                setCommState(CommState.REQUEST_ACCESS_AUTHENTICATION_TYPE);
            } else if (isVersionAtLeast(deviceInfo, "1027")) {
                // 1027 to 1029 go straight to the device-info request.
                setCommState(commState2);
            } else {
                // 1025 and 1026 replace the decoder with a FrameDecoder before requesting device
                // info. The old sink is stopped first, and the listener is set before start so the
                // new decoder reports to this object from its first callback. handleItem sends
                // trend requests only while dataSink is an IapProtocol.
                dataSink.stop();
                dataSink = null;
                FrameDecoder iapDecoder = new FrameDecoder();
                dataSink = iapDecoder;
                iapDecoder.setListener(this);
                dataSink.start();
                setCommState(commState2);
            }
        } else {
            stop();
            this.alertHub.dispatch(LinkStatus.PROTOCOL_REVISION_CHECK_FAILED);
        }
    }

    /**
     * Result codes 0, 1 and 2 all lead to sending the installation identifier. Any other result is
     * ignored, and so is the authentication type.
     */
    @Override
    public void onAuthentication(byte authenticationType, byte authenticationResult) {
        if (authenticationResult == 0 || authenticationResult == 1 || authenticationResult == 2) {
            setCommState(CommState.REQUEST_ACCESS_AUTHENTICATION_TYPE);
        }
    }

    /**
     * Pairing flag 0 stops the session with KITE_CONNECTION_DISABLED, 1 skips pairing and requests
     * device info, and 2 sends the pairing key. Other values are ignored.
     */
    @Override
    public void onPairingRequest(byte pairingFlag) {
        if (pairingFlag != 0) {
            if (pairingFlag != 1) {
                if (pairingFlag == 2) {
                    String str = this.pairingKey;
                    // With no key, the listeners get PAIRING_KEY_REQUEST and nothing is sent.
                    if (str == null || str.length() <= 0) {
                        this.alertHub.dispatch(LinkStatus.PAIRING_KEY_REQUEST);
                        return;
                    }
                    String str2 = this.pairingKey;
                    int length = str2.length();
                    // The key must be all decimal digits within the int range, or Integer.parseInt
                    // throws. Leading zeros survive because the array starts zeroed and has one
                    // slot per character. Example: key 0472 gives length 4, value 472 and bytes 0,
                    // 4, 7, 2.
                    int parseInt = Integer.parseInt(str2);
                    byte[] bArr = new byte[length];
                    int length2 = length - 1;
                    // One byte per decimal digit, most significant first
                    while (parseInt > 0) {
                        bArr[length2] = (byte) (parseInt % 10);
                        parseInt /= 10;
                        length2--;
                    }
                    // Command 59, sub-byte 1, then the digit bytes; key 0472 gives a 6-byte array.
                    ByteBuffer allocate = ByteBuffer.allocate(length + 2);
                    allocate.put((byte) 59);
                    allocate.put((byte) 1);
                    allocate.put(bArr);
                    sendFrame(allocate.array());
                }
            } else {
                setCommState(CommState.REQUEST_DEVICE_INFO);
            }
        } else {
            stop();
            this.alertHub.dispatch(LinkStatus.KITE_CONNECTION_DISABLED);
        }
    }

    @Override
    public void onPairingResult(byte pairingResult) {
        if (pairingResult != 0) {
            if (pairingResult == 1) {
                // A rejected key is dropped, so the next pairing request dispatches
                // PAIRING_KEY_REQUEST instead of resending it, and the superclass is told
                // FAILED_PAIRING_KEY_ERROR. Results other than 0 and 1 are ignored.
                this.pairingKey = null;
                this.alertHub.dispatch(LinkStatus.PAIRING_KEY_INVALID);
                super.onState(ConnectionState.FAILED_PAIRING_KEY_ERROR);
            }
        } else {
            // Result 0 continues with the device-info request.
            setCommState(CommState.REQUEST_DEVICE_INFO);
        }
    }

    /**
     * Stops the session and reports INSTRUMENT_POWERING_DOWN to the listeners.
     */
    @Override
    public void onPowerDown() {
        stop();
        this.alertHub.dispatch(LinkStatus.INSTRUMENT_POWERING_DOWN);
    }
}
