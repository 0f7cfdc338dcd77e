/*
 * Turns the device's byte stream into decoded reports and keeps the device subscribed to whatever
 * it reports as active. Incoming bytes go to the FrameParser that start creates. handleFrame
 * routes each frame by its first byte: 41 to system info decoding, a fixed set of channel groups
 * to channel report decoding, 4 to handleStatusFrame and every other id to handleParameterFrame,
 * and the decoded ReportKey to Number maps go to the Listener. System info and channel reports
 * compare bitmasks with activeChannels and activeParameters and queue subscribe and unsubscribe
 * commands, which setState flushes through Listener.send, so a listener must be set before
 * flushing or the queued commands are cleared unsent. requestTrend and sendTrendRequest build
 * trend requests from the widths in keySizes, and setState(1), run by start, empties all
 * per-session state.
 */
package iap;

import alarm.AlarmMapping;
import alarm.AlarmMapping.ReportKey;

import app.ble.BleConnection;
import app.chart.scale.Pair2;
import app.data.ParameterType;
import app.data.SignalType;
import app.data.VitalParameter;
import app.frame.FrameParser;
import app.frame.FrameSink;
import app.log.LogFormatter;
import app.log.TaggedLogger;

import bytes.ByteUtil;

import command.IapCommands;

import data.WaveformConfiguration;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import parsing.FieldReader;

import trend.Annotation;

/**
 * Decoder of the IAP link (patient monitors): the transport writes received bytes here, FrameParser
 * frames them and dispatches by message id back into this object (reports, waveforms, trends), and
 * decoded values go to the Listener (IapCommunication).
 */
public class IapProtocol implements BleConnection, FrameSink {
    /**
     * Shared by every instance; built once in the static initializer under the tag IAP.
     */
    public static final TaggedLogger LOG;
    /**
     * Exists only between start and stop; while it is null, write drops incoming bytes without
     * logging.
     */
    public FrameParser parser;
    /**
     * Assigned only through setListener. While it is null, decoded reports are not delivered and
     * both send methods still clear their queues, so queued commands are lost.
     */
    public Listener listener;
    /**
     * Channel bitmask from the last system info report. Each bit owns one or two groups: bit 0
     * optical 42, bit 1 acoustic 43, bit 2 eeg 44, bit 3 capno 45, bit 4 regox A 74 and 75, bit 5
     * regox B 76 and 77, bit 6 nibp 83, bit 7 thermometer 84, bit 8 centroid 98, bit 9 ECG 103.
     */
    public int activeChannels;
    /**
     * Session id for the next trend request; requestTrend wraps it to 0 once it reaches 255, so
     * ids run from 0 to 254. Zeroed by setState(1).
     */
    public int sessionCounter;
    /**
     * Last state stored by setState (states 1, 2, 3 and 6; states 4 and 5 only flush) or written
     * directly as 2 or 6 by the channel report code in handleFrame, which tests it against 2 and
     * 6.
     */
    public int state;
    /**
     * Disposed and nulled by stopPolling, which stop and the optical removal path call.
     */
    public Disposable pollTask;
    /** Resends of the optical waveform subscription after NAK 17 (FrameParser), at most 5. */
    public int retryCount;
    /** The pending resend timer of that retry. */
    public Disposable task;
    // Size in bytes of each field in the device frames.
    public Map<ReportKey, Integer> keySizes = new HashMap<>();
    /**
     * Slot objects keyed by int; setState(1) empties the map.
     */
    public Map<Integer, Slot> slots = new HashMap<>();
    // Last known parameter bitmask per channel group.
    public Map<Integer, Integer> activeParameters = new HashMap<>();
    /**
     * Subscribe commands waiting for sendSubscriptions, which sends them in insertion order and
     * then clears the list. Vector makes each single add, clear or addAll synchronized.
     */
    public List<byte[]> subscribeQueue = new Vector<>();
    /**
     * Unsubscribe commands waiting for sendUnsubscriptions; the same ordering and clearing rules
     * as subscribeQueue apply.
     */
    public List<byte[]> unsubscribeQueue = new Vector<>();
    // Channel groups whose first report is still awaited.
    public HashSet<Integer> pendingGroups = new HashSet<>();
    /**
     * Session id of the latest trend request for each signal and parameter pair; a newer request
     * for the same pair replaces the entry.
     */
    public Map<Pair2<SignalType, ParameterType>, Integer> trendSessions = new HashMap<>();
    /**
     * Annotation lists per signal and parameter pair; setState(1) empties the map.
     */
    public Map<Pair2<SignalType, ParameterType>, List<Annotation>> trendSegments = new HashMap<>();
    /**
     * Signal of each trend session id written by requestTrend. Because ids wrap after 254, a
     * reused id replaces the older entry.
     */
    public Map<Integer, SignalType> sessionSignals = new HashMap<>();
    /**
     * Reset to 0 by stopPolling together with pollTask.
     */
    public int pollCount = 0;

    static {
        // Reading a static field of LogFormatter ensures that class is initialized before the
        // logger is created.
        Locale locale = LogFormatter.LOCALE;
        LOG = new TaggedLogger("IAP");
    }

    /**
     * Fills keySizes with the byte width of every field the decoders read and the trend request
     * writes. Every lookup calls intValue on the result, so using a key that has no entry here
     * throws NullPointerException. All widths are 1, 2 or 4, the widths readValue accepts.
     */
    public IapProtocol() {
        Map<ReportKey, Integer> keySizes = this.keySizes;
        ReportKey activeChannelsKey = ReportKey.KEY_SYSTEM_ACTIVE_CHANNELS;
        Integer fourBytes = 4;
        // System info fields: active channels 4, alarm status 2, fault 4 and monitoring channels
        // 4. Together they take 14 bytes, which handleFrame adds to its 20-byte prefix for a
        // 34-byte minimum frame.
        keySizes.put(activeChannelsKey, fourBytes);
        Map<ReportKey, Integer> keySizes1 = this.keySizes;
        ReportKey alarmStatusKey = ReportKey.KEY_SYSTEM_ALARM_STATUS;
        Integer twoBytes = 2;
        keySizes1.put(alarmStatusKey, twoBytes);
        this.keySizes.put(ReportKey.KEY_SYSTEM_FAULT, fourBytes);
        this.keySizes.put(ReportKey.KEY_SYSTEM_MONITORING_CHANNELS, fourBytes);
        // Channel report fields. handleFrame reads the first three at fixed offsets and the others
        // only when they fit.
        this.keySizes.put(ReportKey.KEY_CHANNEL_EXCEPTION, fourBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ALARM_STATUS, fourBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_SUPPORTED_PARAMETERS, fourBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_BODY_SITE_ID, twoBytes);
        Map<ReportKey, Integer> keySizes2 = this.keySizes;
        ReportKey alarmStateKey = ReportKey.KEY_CHANNEL_ALARM_STATE;
        Integer oneByte = 1;
        keySizes2.put(alarmStateKey, oneByte);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ALARM_PRIORITY, oneByte);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ACTIVE_PARAMETERS, fourBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_RISK_FACTOR_DURATION, oneByte);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ARF_START_MONITOR_ANGLE, twoBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ARF_STOP_MONITOR_ANGLE, twoBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ARF_START_SEGMENT_INDEX, twoBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ARF_STOP_SEGMENT_INDEX, twoBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_AVAILABLE_WAVEFORMS, oneByte);
        this.keySizes.put(ReportKey.KEY_CHANNEL_RESTRICTED_ZONE, oneByte);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ZONE_LEFT_RANGE_START_ANGLE, twoBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ZONE_LEFT_RANGE_STOP_ANGLE, twoBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ZONE_SUPINE_RANGE_START_ANGLE, twoBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ZONE_SUPINE_RANGE_STOP_ANGLE, twoBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ZONE_RIGHT_RANGE_START_ANGLE, twoBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_ZONE_RIGHT_RANGE_STOP_ANGLE, twoBytes);
        this.keySizes.put(ReportKey.KEY_CHANNEL_WAVEFORM_MODE, oneByte);
        this.keySizes.put(ReportKey.KEY_CHANNEL_BEAT_ANNOTATION, oneByte);
        this.keySizes.put(ReportKey.KEY_CHANNEL_LEAD_SYSTEM, oneByte);
        // Parameter report fields used by handleParameterFrame. The value and limit values take 4
        // bytes; divisor, exception, dimension and alarm status take 2.
        this.keySizes.put(ReportKey.KEY_PARAMETER_VALUE, fourBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_PRECISION_DIVISOR, twoBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_EXCEPTION, twoBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_DIMENSION, twoBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_ALARM_STATUS, twoBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_HIGH_LIMIT_CONFIG, oneByte);
        this.keySizes.put(ReportKey.KEY_PARAMETER_HIGH_LIMIT_VALUE, fourBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_LOW_LIMIT_CONFIG, oneByte);
        this.keySizes.put(ReportKey.KEY_PARAMETER_LOW_LIMIT_VALUE, fourBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_TRENDING_DOWN_ALARM_CONFIG, oneByte);
        this.keySizes.put(ReportKey.KEY_PARAMETER_SENSOR_ID, oneByte);
        this.keySizes.put(ReportKey.KEY_PARAMETER_RSO2_BASELINE_CONFIG, twoBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_RSO2_BASELINE_VALUE, twoBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_AUL_VALUE, fourBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_AUL_EXCEPTION, twoBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_PULSE_OX_MODE, oneByte);
        this.keySizes.put(ReportKey.KEY_PARAMETER_DELTA_SOURCE, oneByte);
        this.keySizes.put(ReportKey.KEY_PARAMETER_BREATH_TO_BREATH_TIME, twoBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_ELAPSED_TIME, twoBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_MEASUREMENT_TIME, fourBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_PERIOD, twoBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_DELTA_THRESHOLD, twoBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_ACTIVE_AGENT_ID, oneByte);
        this.keySizes.put(ReportKey.KEY_PARAMETER_PRECISION_MODE, oneByte);
        this.keySizes.put(ReportKey.KEY_PARAMETER_ALARM_PRIORITY, oneByte);
        this.keySizes.put(ReportKey.KEY_PARAMETER_BODY_ARC_POSITION, fourBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_BODY_ARC_RISK_FACTOR, oneByte);
        this.keySizes.put(ReportKey.KEY_PARAMETER_DELTA_O2HB, fourBytes);
        this.keySizes.put(ReportKey.KEY_PARAMETER_DELTA_HHB, fourBytes);
        // Trend request argument widths. sendTrendRequest writes each width into the argument's
        // two-byte length field and also sizes the value by it. Example: start time 4 gives length
        // bytes 00 04 followed by four value bytes.
        this.keySizes.put(ReportKey.KEY_TREND_ARG_TYPE_SESSION, oneByte);
        this.keySizes.put(ReportKey.KEY_TREND_ARG_TYPE_PARAMETER, oneByte);
        this.keySizes.put(ReportKey.KEY_TREND_ARG_TYPE_START_TIME, fourBytes);
        this.keySizes.put(ReportKey.KEY_TREND_ARG_TYPE_STOP_TIME, fourBytes);
        this.keySizes.put(ReportKey.KEY_TREND_ARG_TYPE_BASELINE_TIME, fourBytes);
        this.keySizes.put(ReportKey.KEY_TREND_ARG_TYPE_RESOLUTION, fourBytes);
        this.keySizes.put(ReportKey.KEY_TREND_ARG_TYPE_INDEX, fourBytes);
        this.keySizes.put(ReportKey.KEY_TREND_ARG_TYPE_REMAINING_COUNT, fourBytes);
        this.keySizes.put(ReportKey.KEY_TREND_ARG_TYPE_EVENT_FILTER, oneByte);
        this.keySizes.put(ReportKey.KEY_TREND_ARG_TYPE_DATATYPE, oneByte);
        this.keySizes.put(ReportKey.KEY_TREND_ARG_TYPE_CHANNEL, fourBytes);
        this.keySizes.put(ReportKey.KEY_TREND_ARG_TYPE_SENSOR_ID, oneByte);
    }

    /**
     * Unsigned big-endian value of numBytes bytes at offset, for widths 1, 2 and 4. It returns 0
     * when the last byte offset + numBytes - 1 lies outside data, and 0 with a warning for any
     * other width, so a result of 0 does not by itself tell a short frame from a zero field.
     * Example: bytes 12 34 with numBytes 2 give 0x1234, which is 4660.
     */
    public static int readValue(byte[] data, int offset, int numBytes) {
        boolean inRange = isIndexValid(data, offset + numBytes - 1);
        int result = 0;
        if (!inRange) {
            return 0;
        }
        int high;
        byte last;
        // Four bytes fill all 32 bits, so a leading byte of 0x80 or more yields a negative int: FF
        // FF FF FE gives -2.
        if (numBytes == 4) {
            int second = offset + 1;
            int first = (data[offset] & 0xff) << 24;
            int third = second + 1;
            high = first | (data[second] & 0xff) << 16 | (data[third] & 0xff) << 8;
            last = data[third + 1];
        } else {
            if (numBytes != 2) {
                if (numBytes == 1) {
                    return data[offset] & 0xff;
                }
                LOG.warn("NumBytes: " + numBytes + " is not supported.");
                return result;
            }
            high = (data[offset] & 0xff) << 8;
            last = data[offset + 1];
        }
        // & binds tighter than |, so the last byte is masked to 0..255 before it joins the upper
        // bits. Without the mask, a negative byte would set every upper bit.
        result = high | last & 0xff;
        return result;
    }

    /**
     * Unlike readValue there is no range check, and two byte values are sign extended through
     * getShort. Example: 10 FF gives -240, and FF read as one byte gives 255.
     */
    public static int readLittleEndian(byte[] data, int offset, int numBytes) {
        if (numBytes == 1) {
            return data[offset] & 0xff;
        }
        // Any numBytes other than 1 and 4 ends in getShort, which reads the first two bytes. A
        // width of 0 fails there with IndexOutOfBoundsException, and data shorter than offset +
        // numBytes fails in put.
        ByteBuffer buffer = ByteBuffer.allocate(numBytes);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(data, offset, numBytes);
        if (numBytes == 4) {
            return buffer.getInt(0);
        }
        return buffer.getShort(0);
    }

    @Override
    public void start() {
        // The reset runs before the parser exists, so no frame is decoded against state left over
        // from an earlier session.
        setState(1);
        (parser = new FrameParser()).sink = this;
    }

    /**
     * Stops polling and detaches the parser. The state maps are kept until the next start resets
     * them, and later writes are dropped because parser is null.
     */
    @Override
    public void stop() {
        stopPolling();
        FrameParser parser = this.parser;
        if (parser != null) {
            // The sink is cleared before the reference is dropped, so the detached parser keeps no
            // link back to this object.
            parser.sink = null;
            this.parser = null;
        }
    }

    /**
     * Synchronized, so chunks from concurrent callers reach the parser one at a time and never
     * interleave inside a feed. Null or empty input is only logged.
     */
    @Override
    public synchronized void write(byte[] data) {
        if (data != null && data.length > 0) {
            FrameParser parser = this.parser;
            if (parser == null) {
                return;
            }
            parser.feed(data, data.length);
            return;
        }
        LOG.logger.debug(LogFormatter.format("Failed to process data.", new Object[0]));
    }

    @Override
    public synchronized void setListener(BleConnection.DataListener listener) {
        // Only an IapProtocol.Listener can receive reports and send commands. Any other
        // DataListener type, or null, throws IllegalArgumentException and leaves the current
        // listener in place.
        if (!(listener instanceof IapProtocol.Listener)) {
            throw new IllegalArgumentException("Invalid protocol listener type");
        }
        this.listener = (IapProtocol.Listener) listener;
    }

    /**
     * Only queues the command; it goes out at the next sendUnsubscriptions.
     */
    public void unsubscribeOpticalAux() {
        unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_OPTICAL_AUX);
    }

    /**
     * Only queues the command; it goes out at the next sendSubscriptions, after any commands
     * already queued.
     */
    public void subscribeOpticalAux() {
        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_AUX);
    }

    /**
     * Big-endian value of width size, since big-endian is ByteBuffer's default order, with higher
     * bits dropped. Example: size 2 and value 0x12345 give bytes 23 45. Any size other than 1, 2,
     * 4 or 8 puts the low byte first and leaves the rest zero, and size 0 throws
     * BufferOverflowException. Callers use array(), which ignores the position left after the put.
     */
    public final ByteBuffer toBuffer(int size, long value) {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        if (size == 8) {
            return buffer.putLong(value);
        }
        if (size == 4) {
            return buffer.putInt((int) value);
        }
        if (size == 2) {
            return buffer.putShort((short) (int) value);
        }
        if (size == 1) {
            return buffer.put((byte) (int) value);
        }
        return buffer.put((byte) (int) value);
    }

    /**
     * Sends the queued unsubscribe commands in order, then clears the queue; without a listener
     * the queue is cleared unsent.
     */
    public final synchronized void sendUnsubscriptions() {
        if (listener != null) {
            for (byte[] command : unsubscribeQueue) {
                listener.send(command);
            }
        }
        unsubscribeQueue.clear();
    }

    /**
     * A second call finds pollTask null and only zeroes pollCount again.
     */
    public final void stopPolling() {
        Disposable pollTask = this.pollTask;
        if (pollTask != null) {
            pollTask.dispose();
            this.pollTask = null;
        }
        pollCount = 0;
    }

    /**
     * Each state maps to an action through index = state - 1. State 1 stores itself and empties
     * every per-session map, queue and counter. State 2 stores itself and flushes subscriptions,
     * then unsubscriptions. States 3 and 6 store themselves and flush subscriptions. State 4
     * flushes both queues and state 5 flushes subscriptions, and neither changes the stored state.
     * Any other value only logs a warning. Example: setState(4) while state is 6 sends both queues
     * and leaves state at 6.
     */
    public final synchronized void setState(int state) {
        int index = state - 1;
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index == 3) {
                        sendSubscriptions();
                        sendUnsubscriptions();
                        return;
                    }
                    if (index == 4) {
                        sendSubscriptions();
                        return;
                    }
                    if (index != 5) {
                        LOG.warn("IAP state: " + state + " is not handled.");
                        return;
                    }
                }
                this.state = state;
                sendSubscriptions();
            } else {
                this.state = state;
                sendSubscriptions();
                sendUnsubscriptions();
            }
        } else {
            this.state = state;
            // With the channel mask at zero, the next system info report treats every set bit as a
            // newly added channel.
            activeChannels = 0;
            sessionCounter = 0;
            this.activeParameters.clear();
            slots.clear();
            // Queued commands are discarded unsent. The listener, parser, poll task and retry
            // counter are left as they are.
            subscribeQueue.clear();
            unsubscribeQueue.clear();
            pendingGroups.clear();
            trendSessions.clear();
            trendSegments.clear();
            sessionSignals.clear();
        }
    }

    /**
     * Needs at least one byte: an empty array throws ArrayIndexOutOfBoundsException when the group
     * id is read. Group 41 is decoded and returns inside the switch, the listed channel groups
     * break out of it to the channel report code below, and any other id goes to
     * handleParameterFrame.
     */
    public final void handleFrame(byte[] frame) {
        ReportKey activeChannelsKey = ReportKey.KEY_SYSTEM_ACTIVE_CHANNELS;
        int groupId = frame[0] & 0xff;
        if (groupId == 4) {
            handleStatusFrame(frame);
            return;
        }
        switch (groupId) {
            case 41:
                {
                    ReportKey[] systemKeys = {activeChannelsKey, ReportKey.KEY_SYSTEM_ALARM_STATUS, ReportKey.KEY_SYSTEM_FAULT,
                            ReportKey.KEY_SYSTEM_MONITORING_CHANNELS};
                    // Group id, 12 byte version, system type and 6 byte serial number precede the system keys.
                    int frameLength = 20;
                    for (ReportKey key : systemKeys) {
                        frameLength += keySizes.get(key).intValue();
                    }
                    // With 20 + 14 the frame needs at least 34 bytes, so index 33 must exist.
                    // Shorter frames are logged and dropped without any listener call.
                    if (!isIndexValid(frame, frameLength - 1)) {
                        LOG.warn("System info frame length: " + frame.length + " is too short.");
                        return;
                    }
                    byte[] versionBytes = new byte[12];
                    Integer noParameters = 0;
                    int terminator = -1;
                    int offset = 1;
                    // Copies bytes 1 to 12 and remembers the position of the first zero. Bytes
                    // after that zero are copied but cut off when the string is built. Example:
                    // two nonzero bytes followed by a zero give terminator 2, and the version is
                    // built from those two bytes only.
                    for (int index = 0; index < 12; index++) {
                        if (frame[offset] != 0) {
                            versionBytes[index] = frame[offset];
                        } else {
                            versionBytes[index] = 0;
                            if (terminator == -1) {
                                terminator = index;
                            }
                        }
                        offset++;
                    }
                    String version;
                    try {
                        // The version field is zero terminated unless it fills all 12 bytes.
                        version = new String(versionBytes, 0, terminator == -1 ? versionBytes.length : terminator,
                                "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch is
                        // not expected to run. If it did run, version would be null.
                        e.printStackTrace();
                        version = null;
                    }
                    // After the loop offset is 13: the system type byte is at 13 and the serial
                    // number starts at 14.
                    int position = offset + 1;
                    int systemType = frame[offset] & 0xff;
                    long serialNumber = 0L;
                    int count = 0;
                    // Reads six bytes big-endian into a long. At most 48 bits are used, so the
                    // result stays positive. Example: 00 00 00 00 01 02 gives 258.
                    while (count < 6) {
                        serialNumber = (serialNumber << 8) + (frame[position] & 0xff);
                        count++;
                        position++;
                    }
                    HashMap<ReportKey, Number> values = new HashMap<>();
                    values.put(ReportKey.KEY_SYSTEM_TYPE, systemType);
                    values.put(ReportKey.KEY_SYSTEM_SERIAL_NUMBER, serialNumber);
                    // The four system keys start at 20 and take 4, 2, 4 and 4 bytes, ending at
                    // index 33, which the length check above guarantees exists.
                    for (int index = 0; index < 4; index++) {
                        ReportKey key = systemKeys[index];
                        FieldReader.read(keySizes.get(key), frame, position, values, key);
                        position += keySizes.get(key).intValue();
                    }
                    LOG.info("Version: " + version + " Type: " + systemType + " SerialNo: " + serialNumber);
                    // Only a change of the channel bitmask touches the queues and tracking sets;
                    // the listener still receives every system report below.
                    if (this.activeChannels != values.get(activeChannelsKey).intValue()) {
                        int previous = this.activeChannels;
                        this.activeChannels = values.get(activeChannelsKey).intValue();
                        // Clearing first leaves exactly the commands for this change in the queues
                        // when setState(2) flushes them.
                        subscribeQueue.clear();
                        unsubscribeQueue.clear();
                        // Each bit is compared with its old value. A bit that turns on queues its
                        // subscribe commands, marks its groups pending and tracks them with mask
                        // 0. A bit that turns off queues its unsubscribe commands and forgets its
                        // groups. Example: previous 0x01 and new 0x03 differ only in bit 1, so
                        // only acoustic is subscribed and group 43 becomes pending.
                        int optical = this.activeChannels & 1;
                        if (optical != (previous & 1)) {
                            if (optical == 1) {
                                LOG.logger.debug(LogFormatter.format("Tx: Add optical.", new Object[0]));
                                // The auxiliary optical subscribe command is queued right after
                                // the main one, so it is sent second.
                                subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL);
                                this.pendingGroups.add(42);
                                subscribeOpticalAux();
                                // Tracking at 0 means the first channel report with a nonzero mask
                                // counts as a change and queues the parameter subscriptions. A
                                // report whose mask is also 0 queues nothing.
                                this.activeParameters.put(42, noParameters);
                            } else {
                                LOG.logger.debug(LogFormatter.format("Tx: Cancel optical.", new Object[0]));
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_OPTICAL);
                                // Collections.addAll appends the whole array of per-parameter
                                // unsubscribe commands in array order.
                                Collections.addAll(unsubscribeQueue, IapCommands.UNSUBSCRIBE_OPTICAL_PARAMETERS);
                                this.pendingGroups.remove(42);
                                unsubscribeOpticalAux();
                                this.activeParameters.remove(Integer.valueOf(42));
                                // Removing optical also ends any polling.
                                stopPolling();
                            }
                        }
                        int acoustic = this.activeChannels & 2;
                        if (acoustic != (previous & 2)) {
                            if (acoustic == 2) {
                                LOG.logger.debug(LogFormatter.format("Tx: Add acoustic.", new Object[0]));
                                subscribeQueue.add(IapCommands.SUBSCRIBE_ACOUSTIC);
                                this.pendingGroups.add(43);
                                this.activeParameters.put(43, noParameters);
                            } else {
                                LOG.logger.debug(LogFormatter.format("Tx: Cancel acoustic.", new Object[0]));
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_ACOUSTIC);
                                this.pendingGroups.remove(43);
                                this.activeParameters.remove(Integer.valueOf(43));
                            }
                        }
                        int eeg = this.activeChannels & 4;
                        if (eeg != (previous & 4)) {
                            if (eeg == 4) {
                                LOG.logger.debug(LogFormatter.format("Tx: Add eeg.", new Object[0]));
                                subscribeQueue.add(IapCommands.SUBSCRIBE_EEG);
                                // Channels with an auxiliary stream queue both subscribe commands.
                                // On removal they queue the main, auxiliary and per-parameter
                                // unsubscribe commands.
                                subscribeQueue.add(IapCommands.SUBSCRIBE_EEG_AUX);
                                this.pendingGroups.add(44);
                                this.activeParameters.put(44, noParameters);
                            } else {
                                LOG.logger.debug(LogFormatter.format("Tx: Cancel eeg.", new Object[0]));
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_EEG);
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_EEG_AUX);
                                Collections.addAll(unsubscribeQueue, IapCommands.UNSUBSCRIBE_EEG_PARAMETERS);
                                this.pendingGroups.remove(44);
                                this.activeParameters.remove(Integer.valueOf(44));
                            }
                        }
                        int capno = this.activeChannels & 8;
                        if (capno != (previous & 8)) {
                            if (capno == 8) {
                                LOG.logger.debug(LogFormatter.format("Tx: Add capno.", new Object[0]));
                                subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO);
                                subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_AUX);
                                this.pendingGroups.add(45);
                                this.activeParameters.put(45, noParameters);
                            } else {
                                LOG.logger.debug(LogFormatter.format("Tx: Cancel capno.", new Object[0]));
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_CAPNO);
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_CAPNO_AUX);
                                Collections.addAll(unsubscribeQueue, IapCommands.UNSUBSCRIBE_CAPNO_PARAMETERS);
                                this.pendingGroups.remove(45);
                                this.activeParameters.remove(Integer.valueOf(45));
                            }
                        }
                        int regoxA = this.activeChannels & 0x10;
                        if (regoxA != (previous & 0x10)) {
                            if (regoxA == 16) {
                                LOG.logger.debug(LogFormatter.format("Tx: Add regox A.", new Object[0]));
                                subscribeQueue.add(IapCommands.SUBSCRIBE_REGOX_A1);
                                subscribeQueue.add(IapCommands.SUBSCRIBE_REGOX_A2);
                                // Regox A owns two groups, each pending and tracked separately, so
                                // both need a first report before the pending set empties.
                                this.pendingGroups.add(74);
                                this.pendingGroups.add(75);
                                this.activeParameters.put(74, noParameters);
                                this.activeParameters.put(75, noParameters);
                            } else {
                                LOG.logger.debug(LogFormatter.format("Tx: Cancel regox A.", new Object[0]));
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_REGOX_A1);
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_REGOX_A2);
                                this.pendingGroups.remove(74);
                                this.pendingGroups.remove(75);
                                this.activeParameters.remove(Integer.valueOf(74));
                                this.activeParameters.remove(Integer.valueOf(75));
                            }
                        }
                        int regoxB = this.activeChannels & 0x20;
                        if (regoxB != (previous & 0x20)) {
                            if (regoxB == 32) {
                                LOG.logger.debug(LogFormatter.format("Tx: Add regox B.", new Object[0]));
                                subscribeQueue.add(IapCommands.SUBSCRIBE_REGOX_B1);
                                subscribeQueue.add(IapCommands.SUBSCRIBE_REGOX_B2);
                                this.pendingGroups.add(76);
                                this.pendingGroups.add(77);
                                this.activeParameters.put(76, noParameters);
                                this.activeParameters.put(77, noParameters);
                            } else {
                                LOG.logger.debug(LogFormatter.format("Tx: Cancel regox B.", new Object[0]));
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_REGOX_B1);
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_REGOX_B2);
                                this.pendingGroups.remove(76);
                                this.pendingGroups.remove(77);
                                this.activeParameters.remove(Integer.valueOf(76));
                                this.activeParameters.remove(Integer.valueOf(77));
                            }
                        }
                        int nibp = this.activeChannels & 0x40;
                        if (nibp != (previous & 0x40)) {
                            if (nibp == 64) {
                                LOG.logger.debug(LogFormatter.format("Tx: Add nibp.", new Object[0]));
                                subscribeQueue.add(IapCommands.SUBSCRIBE_NIBP);
                                this.pendingGroups.add(83);
                                this.activeParameters.put(83, noParameters);
                            } else {
                                LOG.logger.debug(LogFormatter.format("Tx: Cancel nibp.", new Object[0]));
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_NIBP);
                                Collections.addAll(unsubscribeQueue, IapCommands.UNSUBSCRIBE_NIBP_PARAMETERS);
                                this.pendingGroups.remove(83);
                                this.activeParameters.remove(Integer.valueOf(83));
                            }
                        }
                        int thermometer = this.activeChannels & 0x80;
                        if (thermometer != (previous & 0x80)) {
                            if (thermometer == 128) {
                                LOG.logger.debug(LogFormatter.format("Tx: Add thermometer.", new Object[0]));
                                subscribeQueue.add(IapCommands.SUBSCRIBE_THERMOMETER);
                                this.pendingGroups.add(84);
                                this.activeParameters.put(84, noParameters);
                            } else {
                                LOG.logger.debug(LogFormatter.format("Tx: Cancel thermometer.", new Object[0]));
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_THERMOMETER);
                                Collections.addAll(unsubscribeQueue, IapCommands.UNSUBSCRIBE_THERMOMETER_PARAMETERS);
                                this.pendingGroups.remove(84);
                                this.activeParameters.remove(Integer.valueOf(84));
                            }
                        }
                        int centroid = this.activeChannels & 0x100;
                        if (centroid != (previous & 0x100)) {
                            if (centroid == 256) {
                                LOG.logger.debug(LogFormatter.format("Tx: Add centroid.", new Object[0]));
                                subscribeQueue.add(IapCommands.SUBSCRIBE_CENTROID);
                                subscribeQueue.add(IapCommands.SUBSCRIBE_CENTROID_AUX);
                                this.pendingGroups.add(98);
                                this.activeParameters.put(98, noParameters);
                            } else {
                                LOG.logger.debug(LogFormatter.format("Tx: Cancel centroid.", new Object[0]));
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_CENTROID);
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_CENTROID_AUX);
                                Collections.addAll(unsubscribeQueue, IapCommands.UNSUBSCRIBE_CENTROID_PARAMETERS);
                                this.pendingGroups.remove(98);
                                this.activeParameters.remove(Integer.valueOf(98));
                            }
                        }
                        int ecg = this.activeChannels & 0x200;
                        if (ecg != (previous & 0x200)) {
                            if (ecg == 512) {
                                LOG.logger.debug(LogFormatter.format("Tx: Add ECG.", new Object[0]));
                                subscribeQueue.add(IapCommands.SUBSCRIBE_ECG);
                                subscribeQueue.add(IapCommands.SUBSCRIBE_ECG_AUX);
                                this.pendingGroups.add(103);
                                this.activeParameters.put(103, noParameters);
                            } else {
                                LOG.logger.debug(LogFormatter.format("Tx: Cancel ECG.", new Object[0]));
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_ECG);
                                unsubscribeQueue.add(IapCommands.UNSUBSCRIBE_ECG_AUX);
                                Collections.addAll(unsubscribeQueue, IapCommands.UNSUBSCRIBE_ECG_PARAMETERS);
                                this.pendingGroups.remove(103);
                                this.activeParameters.remove(Integer.valueOf(103));
                            }
                        }
                        // Stores state 2 and flushes subscriptions, then unsubscriptions. State 2
                        // is what lets each pending group's first channel report flush again
                        // further down.
                        setState(2);
                    }
                    Listener listener = this.listener;
                    if (listener != null) {
                        // The map holds the system type, the serial number and the four system
                        // keys. version is null only when the string could not be built.
                        listener.onSystem(version, values);
                    }
                    return;
                }
            // These are the channel groups that the bitmask code above adds and removes; they
            // continue to the channel report decoding after the switch.
            case 42:
            case 43:
            case 44:
            case 45:
            case 74:
            case 75:
            case 76:
            case 77:
            case 83:
            case 84:
            case 98:
            case 103:
                break;
            default:
                // Every id not handled above is decoded as a parameter report.
                handleParameterFrame(frame);
                return;
        }
        ReportKey availableWaveformsKey = ReportKey.KEY_CHANNEL_AVAILABLE_WAVEFORMS;
        ReportKey activeParametersKey = ReportKey.KEY_CHANNEL_ACTIVE_PARAMETERS;
        ReportKey supportedParametersKey = ReportKey.KEY_CHANNEL_SUPPORTED_PARAMETERS;
        // Same value as groupId; both are used below.
        int channelGroup = frame[0] & 0xff;
        // Header fields: exception, alarm status and supported parameters at 1 to 12, read with no
        // isIndexValid check.
        ReportKey[] headerKeys = {ReportKey.KEY_CHANNEL_EXCEPTION, ReportKey.KEY_CHANNEL_ALARM_STATUS, supportedParametersKey};
        HashMap<ReportKey, Number> values = new HashMap<>();
        values.put(ReportKey.KEY_GROUP_ID, channelGroup);
        int offset = 1;
        for (int index = 0; index < 3; index++) {
            ReportKey key = headerKeys[index];
            FieldReader.read(keySizes.get(key), frame, offset, values, key);
            offset += keySizes.get(key).intValue();
        }
        // offset is 13 after the header. The byte at 13 is skipped and the variable fields start
        // at 14.
        int position = offset + 1;
        // Group 98 carries five optional risk fields; each is read only if it fits, and reading
        // stops at the first that does not. Every other group reads the 2-byte body site id at 14
        // and 15 with no isIndexValid check.
        if (channelGroup == 98) {
            ReportKey[] riskKeys = {ReportKey.KEY_CHANNEL_RISK_FACTOR_DURATION, ReportKey.KEY_CHANNEL_ARF_START_MONITOR_ANGLE,
                    ReportKey.KEY_CHANNEL_ARF_STOP_MONITOR_ANGLE, ReportKey.KEY_CHANNEL_ARF_START_SEGMENT_INDEX,
                    ReportKey.KEY_CHANNEL_ARF_STOP_SEGMENT_INDEX};
            for (int index = 0; index < 5; index++) {
                ReportKey key = riskKeys[index];
                if (!isIndexValid(frame, keySizes.get(key).intValue() + position - 1)) {
                    break;
                }
                FieldReader.read(keySizes.get(key), frame, position, values, key);
                position += keySizes.get(key).intValue();
            }
        } else {
            ReportKey key = ReportKey.KEY_CHANNEL_BODY_SITE_ID;
            FieldReader.read(keySizes.get(key), frame, position, values, key);
            position += keySizes.get(key).intValue();
        }
        // Alarm state, alarm priority and active parameters are optional and read only while each
        // fits, so a short frame leaves out the later keys. Example for a group other than 98:
        // state at 16, priority at 17 and active parameters at 18 to 21, so a 22-byte frame
        // carries all three.
        ReportKey[] stateKeys = {ReportKey.KEY_CHANNEL_ALARM_STATE, ReportKey.KEY_CHANNEL_ALARM_PRIORITY, activeParametersKey};
        for (int index = 0; index < 3; index++) {
            ReportKey key = stateKeys[index];
            if (!isIndexValid(frame, keySizes.get(key).intValue() + position - 1)) {
                break;
            }
            FieldReader.read(keySizes.get(key), frame, position, values, key);
            position += keySizes.get(key).intValue();
        }
        int parameters;
        // When the frame ends before active parameters, the supported parameters mask from the
        // header is used instead.
        if (values.containsKey(activeParametersKey)) {
            parameters = values.get(activeParametersKey).intValue();
        } else {
            parameters = values.get(supportedParametersKey).intValue();
        }
        // Emptied on every channel report, so only the commands for this report's mask change are
        // in it when it is flushed.
        subscribeQueue.clear();
        // Acts only for groups tracked since their channel was added, and only when the mask
        // differs. The new mask is stored first, so the same mask in the next report does nothing.
        if (this.activeParameters.containsKey(channelGroup)
                && this.activeParameters.get(Integer.valueOf(channelGroup)).intValue() != parameters) {
            this.activeParameters.put(channelGroup, parameters);
            // Unsubscribe commands for clear bits are kept in this local list. They join
            // unsubscribeQueue only in state 6 and are dropped otherwise. Example for group 42
            // with mask 0x05: bits 0 and 2 are subscribed and the other thirteen optical bits go
            // into this list.
            Vector<byte[]> removed = new Vector<>();
            if (channelGroup != 83) {
                if (channelGroup != 84) {
                    if (channelGroup == 98) {
                        // Commands are queued in the order the bits are tested here, bit 3 first,
                        // and are sent in that order.
                        if ((parameters & 8) == 8) {
                            subscribeQueue.add(IapCommands.SUBSCRIBE_CENTROID_BIT_3);
                        } else {
                            removed.add(IapCommands.UNSUBSCRIBE_CENTROID_BIT_3);
                        }
                        if ((parameters & 1) == 1) {
                            subscribeQueue.add(IapCommands.SUBSCRIBE_CENTROID_BIT_0);
                        } else {
                            removed.add(IapCommands.UNSUBSCRIBE_CENTROID_BIT_0);
                        }
                        if ((parameters & 2) == 2) {
                            subscribeQueue.add(IapCommands.SUBSCRIBE_CENTROID_BIT_1);
                        } else {
                            removed.add(IapCommands.UNSUBSCRIBE_CENTROID_BIT_1);
                        }
                        if ((parameters & 4) == 4) {
                            subscribeQueue.add(IapCommands.SUBSCRIBE_CENTROID_BIT_2);
                        } else {
                            removed.add(IapCommands.UNSUBSCRIBE_CENTROID_BIT_2);
                        }
                        // The waveform and zone fields are read only in this branch, so they
                        // appear in the report map only when the centroid mask changed. Each is
                        // read only if it fits.
                        ReportKey[] zoneKeys = {availableWaveformsKey, ReportKey.KEY_CHANNEL_RESTRICTED_ZONE,
                                ReportKey.KEY_CHANNEL_ZONE_LEFT_RANGE_START_ANGLE,
                                ReportKey.KEY_CHANNEL_ZONE_LEFT_RANGE_STOP_ANGLE,
                                ReportKey.KEY_CHANNEL_ZONE_SUPINE_RANGE_START_ANGLE,
                                ReportKey.KEY_CHANNEL_ZONE_SUPINE_RANGE_STOP_ANGLE,
                                ReportKey.KEY_CHANNEL_ZONE_RIGHT_RANGE_START_ANGLE,
                                ReportKey.KEY_CHANNEL_ZONE_RIGHT_RANGE_STOP_ANGLE};
                        for (int index = 0; index < 8; index++) {
                            ReportKey key = zoneKeys[index];
                            if (!isIndexValid(frame, keySizes.get(key).intValue() + position - 1)) {
                                break;
                            }
                            FieldReader.read(keySizes.get(key), frame, position, values, key);
                            position += keySizes.get(key).intValue();
                        }
                    } else if (channelGroup == 103) {
                        // ECG bits are tested in the order 0, 2, 1, which is also the order the
                        // subscriptions are sent.
                        if ((parameters & 1) == 1) {
                            subscribeQueue.add(IapCommands.SUBSCRIBE_ECG_BIT_0);
                        } else {
                            removed.add(IapCommands.UNSUBSCRIBE_ECG_BIT_0);
                        }
                        if ((parameters & 4) == 4) {
                            subscribeQueue.add(IapCommands.SUBSCRIBE_ECG_BIT_2);
                        } else {
                            removed.add(IapCommands.UNSUBSCRIBE_ECG_BIT_2);
                        }
                        if ((parameters & 2) == 2) {
                            subscribeQueue.add(IapCommands.SUBSCRIBE_ECG_BIT_1);
                        } else {
                            removed.add(IapCommands.UNSUBSCRIBE_ECG_BIT_1);
                        }
                        // As with the centroid zone fields, these are read only on a mask change
                        // and only while each fits.
                        ReportKey[] waveformKeys = {availableWaveformsKey, ReportKey.KEY_CHANNEL_WAVEFORM_MODE,
                                ReportKey.KEY_CHANNEL_BEAT_ANNOTATION, ReportKey.KEY_CHANNEL_LEAD_SYSTEM};
                        for (int index = 0; index < 4; index++) {
                            ReportKey key = waveformKeys[index];
                            if (!isIndexValid(frame, keySizes.get(key).intValue() + position - 1)) {
                                break;
                            }
                            FieldReader.read(keySizes.get(key), frame, position, values, key);
                            position += keySizes.get(key).intValue();
                        }
                    } else {
                        // Bits that are not tested for a group are ignored, whether set or clear.
                        switch (channelGroup) {
                            case 42:
                                {
                                    if ((parameters & 1) == 1) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_0);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_0);
                                    }
                                    if ((parameters & 2) == 2) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_1);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_1);
                                    }
                                    if ((parameters & 4) == 4) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_2);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_2);
                                    }
                                    if ((parameters & 8) == 8) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_3);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_3);
                                    }
                                    if ((parameters & 0x10) == 16) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_4);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_4);
                                    }
                                    if ((parameters & 0x20) == 32) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_5);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_5);
                                    }
                                    if ((parameters & 0x40) == 64) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_6);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_6);
                                    }
                                    if ((parameters & 0x800) == 2048) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_11);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_11);
                                    }
                                    if ((parameters & 0x1000) == 4096) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_12);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_12);
                                    }
                                    if ((parameters & 0x2000) == 8192) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_13);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_13);
                                    }
                                    if ((parameters & 0x4000) == 16384) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_14);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_14);
                                    }
                                    if ((0x10000 & parameters) == 65536) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_16);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_16);
                                    }
                                    if ((0x1000000 & parameters) == 16777216) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_24);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_24);
                                    }
                                    if ((0x2000000 & parameters) == 33554432) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_25);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_25);
                                    }
                                    if ((0x4000000 & parameters) == 67108864) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_OPTICAL_BIT_26);
                                        break;
                                    }
                                    removed.add(IapCommands.UNSUBSCRIBE_OPTICAL_BIT_26);
                                    break;
                                }
                            case 43:
                                {
                                    if ((parameters & 1) == 1) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_ACOUSTIC_BIT_0);
                                        break;
                                    }
                                    removed.add(IapCommands.UNSUBSCRIBE_ACOUSTIC_BIT_0);
                                    break;
                                }
                            case 44:
                                {
                                    if ((parameters & 1) == 1) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_EEG_BIT_0);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_EEG_BIT_0);
                                    }
                                    if ((parameters & 2) == 2) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_EEG_BIT_1);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_EEG_BIT_1);
                                    }
                                    if ((parameters & 4) == 4) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_EEG_BIT_2);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_EEG_BIT_2);
                                    }
                                    if ((parameters & 0x10) == 16) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_EEG_BIT_4);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_EEG_BIT_4);
                                    }
                                    if ((parameters & 0x20) == 32) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_EEG_BIT_5);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_EEG_BIT_5);
                                    }
                                    if ((parameters & 0x40) == 64) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_EEG_BIT_6);
                                        break;
                                    }
                                    removed.add(IapCommands.UNSUBSCRIBE_EEG_BIT_6);
                                    break;
                                }
                            case 45:
                                {
                                    if ((parameters & 1) == 1) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_BIT_0);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_CAPNO_BIT_0);
                                    }
                                    if ((parameters & 2) == 2) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_BIT_1);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_CAPNO_BIT_1);
                                    }
                                    if ((parameters & 4) == 4) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_BIT_2);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_CAPNO_BIT_2);
                                    }
                                    if ((parameters & 8) == 8) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_BIT_3);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_CAPNO_BIT_3);
                                    }
                                    if ((parameters & 0x10) == 16) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_BIT_4);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_CAPNO_BIT_4);
                                    }
                                    if ((parameters & 0x20) == 32) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_BIT_5);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_CAPNO_BIT_5);
                                    }
                                    if ((parameters & 0x40) == 64) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_BIT_6);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_CAPNO_BIT_6);
                                    }
                                    if ((parameters & 0x80) == 128) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_BIT_7);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_CAPNO_BIT_7);
                                    }
                                    if ((parameters & 0x100) == 256) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_BIT_8);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_CAPNO_BIT_8);
                                    }
                                    if ((parameters & 0x200) == 512) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_BIT_9);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_CAPNO_BIT_9);
                                    }
                                    if ((parameters & 0x400) == 1024) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_BIT_10);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_CAPNO_BIT_10);
                                    }
                                    if ((parameters & 0x800) == 2048) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_CAPNO_BIT_11);
                                        break;
                                    }
                                    removed.add(IapCommands.UNSUBSCRIBE_CAPNO_BIT_11);
                                    break;
                                }
                            // All four regox groups queue the same bit commands.
                            case 74:
                            case 75:
                            case 76:
                            case 77:
                                {
                                    if ((parameters & 1) == 1) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_REGOX_BIT_0);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_REGOX_BIT_0);
                                    }
                                    if ((parameters & 2) == 2) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_REGOX_BIT_1);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_REGOX_BIT_1);
                                    }
                                    if ((parameters & 4) == 4) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_REGOX_BIT_2);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_REGOX_BIT_2);
                                    }
                                    if ((parameters & 8) == 8) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_REGOX_BIT_3);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_REGOX_BIT_3);
                                    }
                                    if ((parameters & 0x10) == 16) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_REGOX_BIT_4);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_REGOX_BIT_4);
                                    }
                                    if ((parameters & 0x20) == 32) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_REGOX_BIT_5);
                                    } else {
                                        removed.add(IapCommands.UNSUBSCRIBE_REGOX_BIT_5);
                                    }
                                    if ((parameters & 0x40) == 64) {
                                        subscribeQueue.add(IapCommands.SUBSCRIBE_REGOX_BIT_6);
                                        break;
                                    }
                                    removed.add(IapCommands.UNSUBSCRIBE_REGOX_BIT_6);
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                } else if ((parameters & 1) == 1) {
                    // Group 84 tests only bit 0.
                    subscribeQueue.add(IapCommands.SUBSCRIBE_THERMOMETER_BIT_0);
                } else {
                    removed.add(IapCommands.UNSUBSCRIBE_THERMOMETER_BIT_0);
                }
            } else {
                // Group 83 tests bits 0 to 3.
                if ((parameters & 1) == 1) {
                    subscribeQueue.add(IapCommands.SUBSCRIBE_NIBP_BIT_0);
                } else {
                    removed.add(IapCommands.UNSUBSCRIBE_NIBP_BIT_0);
                }
                if ((parameters & 2) == 2) {
                    subscribeQueue.add(IapCommands.SUBSCRIBE_NIBP_BIT_1);
                } else {
                    removed.add(IapCommands.UNSUBSCRIBE_NIBP_BIT_1);
                }
                if ((parameters & 4) == 4) {
                    subscribeQueue.add(IapCommands.SUBSCRIBE_NIBP_BIT_2);
                } else {
                    removed.add(IapCommands.UNSUBSCRIBE_NIBP_BIT_2);
                }
                if ((parameters & 8) == 8) {
                    subscribeQueue.add(IapCommands.SUBSCRIBE_NIBP_BIT_3);
                } else {
                    removed.add(IapCommands.UNSUBSCRIBE_NIBP_BIT_3);
                }
            }
            // Only in state 6 are both queues flushed here, through setState(4), which keeps state
            // at 6. In other states the subscriptions stay queued for the pending-group flush
            // below, or are cleared by the next channel report.
            if (state == 6) {
                unsubscribeQueue.addAll(removed);
                setState(4);
            }
        }
        // Every channel report reaches the listener, whether or not its mask changed.
        Listener listener = this.listener;
        if (listener != null) {
            listener.onParameter(values);
        }
        // With nothing pending, the state is set to 6 directly and nothing is flushed.
        if (this.pendingGroups.isEmpty()) {
            state = 6;
            return;
        }
        // remove runs before the state test, so the group leaves pendingGroups in any state, but
        // only in state 2 does its first report flush subscriptions through setState(3). Example:
        // pending {42, 43} in state 2: the report for 42 flushes and returns the state to 2, and
        // the report for 43 flushes, empties the set and leaves state 6.
        if (this.pendingGroups.remove(groupId) && state == 2) {
            setState(3);
            if (this.pendingGroups.isEmpty()) {
                state = 6;
                return;
            }
            // Back to 2, so the next pending group's first report flushes as well.
            state = 2;
        }
    }

    /**
     * The group id is at index 0, and fields follow back to back from index 1 in the order listed
     * for each group. The alarm priority read with readValue is an optional trailing byte,
     * stored only when it fits.
     */
    public final void handleParameterFrame(byte[] frame) {
        ReportKey elapsedTimeKey = ReportKey.KEY_PARAMETER_ELAPSED_TIME;
        ReportKey sensorIdKey = ReportKey.KEY_PARAMETER_SENSOR_ID;
        ReportKey alarmPriorityKey = ReportKey.KEY_PARAMETER_ALARM_PRIORITY;
        ReportKey lowLimitValueKey = ReportKey.KEY_PARAMETER_LOW_LIMIT_VALUE;
        ReportKey lowLimitConfigKey = ReportKey.KEY_PARAMETER_LOW_LIMIT_CONFIG;
        ReportKey highLimitValueKey = ReportKey.KEY_PARAMETER_HIGH_LIMIT_VALUE;
        ReportKey highLimitConfigKey = ReportKey.KEY_PARAMETER_HIGH_LIMIT_CONFIG;
        ReportKey alarmStatusKey = ReportKey.KEY_PARAMETER_ALARM_STATUS;
        ReportKey dimensionKey = ReportKey.KEY_PARAMETER_DIMENSION;
        ReportKey exceptionKey = ReportKey.KEY_PARAMETER_EXCEPTION;
        ReportKey valueKey = ReportKey.KEY_PARAMETER_VALUE;
        ReportKey divisorKey = ReportKey.KEY_PARAMETER_PRECISION_DIVISOR;
        // The map starts with the group id, and each case adds the keys of its layout. There is no
        // isIndexValid check except where it guards a trailing field.
        int groupId = frame[0] & 0xff;
        HashMap<ReportKey, Number> values = new HashMap<>();
        values.put(ReportKey.KEY_GROUP_ID, groupId);
        switch (groupId) {
            case 22:
            case 36:
            case 37:
            case 49:
            case 50:
            case 51:
            case 100:
            case 101:
            case 102:
            case 108:
                {
                    // Value at 1 to 4, divisor at 5 and 6, exception at 7 and 8, dimension at 9
                    // and 10, so position is 11 after the loop.
                    ReportKey[] keys = {valueKey, divisorKey, exceptionKey, dimensionKey};
                    int position = 1;
                    for (int index = 0; index < 4; index++) {
                        ReportKey key = keys[index];
                        FieldReader.read(keySizes.get(key), frame, position, values, key);
                        position += keySizes.get(key).intValue();
                    }
                    // Group 22 adds alarm status at 11 and 12, followed by an optional priority at
                    // 13.
                    if (22 == groupId) {
                        FieldReader.read(keySizes.get(alarmStatusKey), frame, position, values, alarmStatusKey);
                        // The priority is read with readValue only if its byte exists, so a frame
                        // that ends after the alarm status has no priority key.
                        int priorityOffset = keySizes.get(alarmStatusKey).intValue() + position;
                        int prioritySize = keySizes.get(alarmPriorityKey).intValue();
                        if (isIndexValid(frame, priorityOffset + prioritySize - 1)) {
                            values.put(alarmPriorityKey, readValue(frame, priorityOffset, prioritySize));
                        }
                    }
                    break;
                }
            case 25:
                {
                    // Value, divisor and exception only, at 1 to 8.
                    ReportKey[] keys = {valueKey, divisorKey, exceptionKey};
                    int position = 1;
                    for (int index = 0; index < 3; index++) {
                        ReportKey key = keys[index];
                        FieldReader.read(keySizes.get(key), frame, position, values, key);
                        position += keySizes.get(key).intValue();
                    }
                    break;
                }
            case 34:
                {
                    // Value, divisor and dimension only, at 1 to 8.
                    ReportKey[] keys = {valueKey, divisorKey, dimensionKey};
                    int position = 1;
                    for (int index = 0; index < 3; index++) {
                        ReportKey key = keys[index];
                        FieldReader.read(keySizes.get(key), frame, position, values, key);
                        position += keySizes.get(key).intValue();
                    }
                    break;
                }
            case 79:
                {
                    // Offsets: value 1 to 4, divisor 5 and 6, exception 7 and 8, alarm status 9
                    // and 10, trending down config 11, low limit config 12, low limit value 13 to
                    // 16, dimension 17 and 18, so position is 19.
                    ReportKey[] keys = {valueKey, divisorKey, exceptionKey, alarmStatusKey,
                            ReportKey.KEY_PARAMETER_TRENDING_DOWN_ALARM_CONFIG, lowLimitConfigKey, lowLimitValueKey,
                            dimensionKey};
                    int position = 1;
                    for (int index = 0; index < 8; index++) {
                        ReportKey key = keys[index];
                        FieldReader.read(keySizes.get(key), frame, position, values, key);
                        position += keySizes.get(key).intValue();
                    }
                    // Priority at 19, high limit config at 20 and high limit value at 21 to 24 are
                    // each optional. position moves on even when a field is missing, and since
                    // each field lies further on, once one is missing the rest are too. A 25-byte
                    // frame carries all three.
                    int prioritySize = keySizes.get(alarmPriorityKey).intValue();
                    if (isIndexValid(frame, position + prioritySize - 1)) {
                        values.put(alarmPriorityKey, readValue(frame, position, prioritySize));
                    }
                    position += prioritySize;
                    int highConfigSize = keySizes.get(highLimitConfigKey).intValue();
                    if (isIndexValid(frame, highConfigSize + position - 1)) {
                        values.put(highLimitConfigKey, readValue(frame, position, highConfigSize));
                    }
                    position += highConfigSize;
                    int highValueSize = keySizes.get(highLimitValueKey).intValue();
                    if (isIndexValid(frame, highValueSize + position - 1)) {
                        values.put(highLimitValueKey, readValue(frame, position, highValueSize));
                    }
                    break;
                }
            case 97:
                {
                    // Value at 1 to 4, divisor at 5 and 6, exception at 7 and 8, sensor id at 9,
                    // dimension at 10 and 11, then the two 4-byte delta values at 12 to 15 and 16
                    // to 19.
                    ReportKey[] keys = {valueKey, divisorKey, exceptionKey, sensorIdKey, dimensionKey,
                            ReportKey.KEY_PARAMETER_DELTA_O2HB, ReportKey.KEY_PARAMETER_DELTA_HHB};
                    int position = 1;
                    for (int index = 0; index < 7; index++) {
                        ReportKey key = keys[index];
                        FieldReader.read(keySizes.get(key), frame, position, values, key);
                        position += keySizes.get(key).intValue();
                    }
                    break;
                }
            case 68:
            case 69:
            case 72:
            case 73:
                {
                    // The eight common fields take 4+2+2+2+1+4+1+4 = 20 bytes, so the
                    // group-specific fields start at 21.
                    ReportKey[] keys = {valueKey, divisorKey, exceptionKey, alarmStatusKey, highLimitConfigKey,
                            highLimitValueKey, lowLimitConfigKey, lowLimitValueKey};
                    int position = 1;
                    for (int index = 0; index < 8; index++) {
                        ReportKey key = keys[index];
                        FieldReader.read(keySizes.get(key), frame, position, values, key);
                        position += keySizes.get(key).intValue();
                    }
                    // Group 68 adds AUL value, AUL exception and pulse ox mode at 21 to 27; 72
                    // adds baseline config and value at 21 to 24; 73 adds delta source at 21; 69
                    // adds nothing.
                    if (68 == groupId) {
                        ReportKey aulValueKey = ReportKey.KEY_PARAMETER_AUL_VALUE;
                        FieldReader.read(keySizes.get(aulValueKey), frame, position, values, aulValueKey);
                        int next = keySizes.get(aulValueKey).intValue() + position;
                        ReportKey aulExceptionKey = ReportKey.KEY_PARAMETER_AUL_EXCEPTION;
                        FieldReader.read(keySizes.get(aulExceptionKey), frame, next, values, aulExceptionKey);
                        position = keySizes.get(aulExceptionKey).intValue() + next;
                        ReportKey pulseOxModeKey = ReportKey.KEY_PARAMETER_PULSE_OX_MODE;
                        FieldReader.read(keySizes.get(pulseOxModeKey), frame, position, values, pulseOxModeKey);
                        position += keySizes.get(pulseOxModeKey).intValue();
                    } else if (72 == groupId) {
                        ReportKey baselineConfigKey = ReportKey.KEY_PARAMETER_RSO2_BASELINE_CONFIG;
                        FieldReader.read(keySizes.get(baselineConfigKey), frame, position, values, baselineConfigKey);
                        int next = keySizes.get(baselineConfigKey).intValue() + position;
                        ReportKey baselineValueKey = ReportKey.KEY_PARAMETER_RSO2_BASELINE_VALUE;
                        FieldReader.read(keySizes.get(baselineValueKey), frame, next, values, baselineValueKey);
                        position = keySizes.get(baselineValueKey).intValue() + next;
                    } else if (73 == groupId) {
                        ReportKey deltaSourceKey = ReportKey.KEY_PARAMETER_DELTA_SOURCE;
                        FieldReader.read(keySizes.get(deltaSourceKey), frame, position, values, deltaSourceKey);
                        position += keySizes.get(deltaSourceKey).intValue();
                    }
                    // Sensor id and dimension follow the group-specific fields, then an optional
                    // priority. Example for group 68: sensor id at 28, dimension at 29 and 30,
                    // priority at 31.
                    FieldReader.read(keySizes.get(sensorIdKey), frame, position, values, sensorIdKey);
                    int dimensionOffset = keySizes.get(sensorIdKey).intValue() + position;
                    FieldReader.read(keySizes.get(dimensionKey), frame, dimensionOffset, values, dimensionKey);
                    int priorityOffset = keySizes.get(dimensionKey).intValue() + dimensionOffset;
                    int prioritySize = keySizes.get(alarmPriorityKey).intValue();
                    if (isIndexValid(frame, priorityOffset + prioritySize - 1)) {
                        values.put(alarmPriorityKey, readValue(frame, priorityOffset, prioritySize));
                    }
                    break;
                }
            case 104:
            case 105:
                {
                    // Ten fixed fields, all read with no isIndexValid check. The last 1-byte field
                    // is stored under KEY_CHANNEL_ALARM_PRIORITY, not under
                    // KEY_PARAMETER_ALARM_PRIORITY.
                    ReportKey[] keys = {valueKey, divisorKey, exceptionKey, alarmStatusKey, highLimitConfigKey,
                            highLimitValueKey, lowLimitConfigKey, lowLimitValueKey, dimensionKey,
                            ReportKey.KEY_CHANNEL_ALARM_PRIORITY};
                    int position = 1;
                    for (int index = 0; index < 10; index++) {
                        ReportKey key = keys[index];
                        FieldReader.read(keySizes.get(key), frame, position, values, key);
                        position += keySizes.get(key).intValue();
                    }
                    break;
                }
            case 99:
                {
                    // Body arc position takes the 4-byte value slot at 1 to 4; the risk factor is
                    // at 11 and the elapsed time at 12 and 13.
                    ReportKey[] keys = {ReportKey.KEY_PARAMETER_BODY_ARC_POSITION, divisorKey, exceptionKey, dimensionKey,
                            ReportKey.KEY_PARAMETER_BODY_ARC_RISK_FACTOR, elapsedTimeKey};
                    int position = 1;
                    for (int index = 0; index < 6; index++) {
                        ReportKey key = keys[index];
                        FieldReader.read(keySizes.get(key), frame, position, values, key);
                        position += keySizes.get(key).intValue();
                    }
                    break;
                }
            default:
                {
                    // Every other id uses the eight common fields at 1 to 20, then id-specific
                    // extras from 21.
                    ReportKey[] keys = {valueKey, divisorKey, exceptionKey, alarmStatusKey, highLimitConfigKey,
                            highLimitValueKey, lowLimitConfigKey, lowLimitValueKey};
                    int position = 1;
                    for (int index = 0; index < 8; index++) {
                        ReportKey key = keys[index];
                        FieldReader.read(keySizes.get(key), frame, position, values, key);
                        position += keySizes.get(key).intValue();
                    }
                    if (16 == groupId) {
                        ReportKey precisionModeKey = ReportKey.KEY_PARAMETER_PRECISION_MODE;
                        FieldReader.read(keySizes.get(precisionModeKey), frame, position, values, precisionModeKey);
                        position += keySizes.get(precisionModeKey).intValue();
                    } else if (21 == groupId) {
                        ReportKey periodKey = ReportKey.KEY_PARAMETER_PERIOD;
                        FieldReader.read(keySizes.get(periodKey), frame, position, values, periodKey);
                        int next = keySizes.get(periodKey).intValue() + position;
                        ReportKey thresholdKey = ReportKey.KEY_PARAMETER_DELTA_THRESHOLD;
                        FieldReader.read(keySizes.get(thresholdKey), frame, next, values, thresholdKey);
                        // The + 1 skips one byte after the threshold: period at 21 and 22,
                        // threshold at 23 and 24, next field at 26.
                        position = keySizes.get(thresholdKey).intValue() + next + 1;
                    } else if (33 == groupId) {
                        ReportKey breathTimeKey = ReportKey.KEY_PARAMETER_BREATH_TO_BREATH_TIME;
                        FieldReader.read(keySizes.get(breathTimeKey), frame, position, values, breathTimeKey);
                        int next = keySizes.get(breathTimeKey).intValue() + position;
                        FieldReader.read(keySizes.get(elapsedTimeKey), frame, next, values, elapsedTimeKey);
                        position = keySizes.get(elapsedTimeKey).intValue() + next;
                    } else if (17 == groupId || 18 == groupId || 85 == groupId || 86 == groupId
                            || 19 == groupId) {
                        // Groups 17, 18, 19, 85 and 86 add a 4-byte measurement time at 21 to 24.
                        ReportKey measurementTimeKey = ReportKey.KEY_PARAMETER_MEASUREMENT_TIME;
                        FieldReader.read(keySizes.get(measurementTimeKey), frame, position, values,
                                measurementTimeKey);
                        position += keySizes.get(measurementTimeKey).intValue();
                    }
                    // Dimension follows, then an active agent id for groups 56 to 59, then the
                    // optional priority. Example for group 21: dimension at 26 and 27, priority at
                    // 28.
                    FieldReader.read(keySizes.get(dimensionKey), frame, position, values, dimensionKey);
                    int next = keySizes.get(dimensionKey).intValue() + position;
                    if (56 == groupId || 57 == groupId || 58 == groupId || 59 == groupId) {
                        ReportKey agentIdKey = ReportKey.KEY_PARAMETER_ACTIVE_AGENT_ID;
                        FieldReader.read(keySizes.get(agentIdKey), frame, next, values, agentIdKey);
                        next += keySizes.get(agentIdKey).intValue();
                    }
                    int prioritySize = keySizes.get(alarmPriorityKey).intValue();
                    if (isIndexValid(frame, next + prioritySize - 1)) {
                        values.put(alarmPriorityKey, readValue(frame, next, prioritySize));
                    }
                    break;
                }
        }
        Listener listener = this.listener;
        if (listener != null) {
            // Called for every parameter frame, including ids that fell to the default layout.
            listener.onSystemParameter(values);
        }
    }

    /**
     * Same rules as sendUnsubscriptions: sends in order, then clears even when no listener is set.
     */
    public final synchronized void sendSubscriptions() {
        if (listener != null) {
            for (byte[] command : subscribeQueue) {
                listener.send(command);
            }
        }
        subscribeQueue.clear();
    }

    /**
     * Builds one trend request and records its session id before sending, so a reply carrying that
     * id can be matched to its signal. time is the reference in milliseconds; start and stop
     * become seconds before it, and the baseline is time in seconds. Example: time 1000000,
     * startTime 940000 and stopTime 1000000 give 60, 0 and a baseline of 1000.
     */
    public synchronized void requestTrend(SignalType channel, ParameterType parameter, long time, long startTime,
            long stopTime, int resolution) {
        // Unboxing throws NullPointerException when channel has no entry in flagByType; the
        // parameter id lookup below behaves the same way for an unmapped pair.
        int channelId = (Integer) AlarmMapping.flagByType.get(channel);
        Map<SignalType, Byte> sensorIds = AlarmMapping.codeByType;
        // A channel with no sensor code gets -1, which makes sendTrendRequest leave out the sensor
        // argument.
        byte sensorId = sensorIds.containsKey(channel) ? sensorIds.get(channel).byteValue() : (byte) -1;
        Map<Pair2<SignalType, ParameterType>, Integer> parameterIds = AlarmMapping.codeByTypeAndAlarm;
        Pair2<SignalType, ParameterType> trendKey = new Pair2<>(channel, parameter);
        int parameterId = parameterIds.get(trendKey);
        // Parameter id 12 always uses channel 2 instead of the channel's own id.
        int trendChannel = parameterId == 12 ? 2 : channelId;
        int startSeconds = (int) ((time - startTime) / 1000L);
        int stopSeconds = (int) ((time - stopTime) / 1000L);
        trendSessions.put(new Pair2<>(channel, parameter), sessionCounter);
        this.sessionSignals.put(sessionCounter, channel);
        // The post-increment hands out the current id. resolution is halved with integer division,
        // so 5 becomes 2.
        sendTrendRequest(sessionCounter++, trendChannel, parameterId, sensorId, startSeconds, stopSeconds,
                (int) (time / 1000L), resolution / 2, 0);
        // Checked after the increment, so 254 is the last id used before the counter returns to 0.
        if (sessionCounter >= 255) {
            sessionCounter = 0;
        }
    }

    /**
     * The request is the fixed header followed by arguments in this order: parameter, start, stop,
     * session, baseline, resolution, event filter, channel and, when sensorId is not -1, sensor
     * id. Each value is big-endian at the width keySizes gives. Example: parameter 7 at width 1 is
     * written 03 02 00 01 07, and start 60 at width 4 is written 03 03 00 04 00 00 00 3C.
     */
    public final void sendTrendRequest(int session, int channel, int parameter, int sensorId, int startTime,
            int stopTime, int baselineTime, int resolution, int eventFilter) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.reset();
        // Each argument: type byte 3, argument id, two byte length, value.
        byte[] header = new byte[4];
        // One header array is reused for every argument; stream.write copies its bytes, so
        // overwriting it afterwards does not change what was already written.
        // OutputStream.write(byte[]) declares IOException, which ByteArrayOutputStream does not
        // throw in practice.
        try {
            stream.write(IapCommands.TREND_REQUEST_HEADER);
            int parameterSize = keySizes.get(ReportKey.KEY_TREND_ARG_TYPE_PARAMETER).intValue();
            header[0] = 3;
            header[1] = 2;
            header[2] = (byte) (parameterSize >>> 8);
            header[3] = (byte) parameterSize;
            ByteBuffer parameterBuffer = toBuffer(parameterSize, parameter);
            stream.write(header);
            stream.write(parameterBuffer.array());
            int startSize = keySizes.get(ReportKey.KEY_TREND_ARG_TYPE_START_TIME).intValue();
            header[0] = 3;
            header[1] = 3;
            header[2] = (byte) (startSize >>> 8);
            header[3] = (byte) startSize;
            ((Buffer) parameterBuffer).clear();
            // clear only resets the previous buffer's position and limit; its bytes are already in
            // the stream.
            ByteBuffer startBuffer = toBuffer(startSize, startTime);
            stream.write(header);
            stream.write(startBuffer.array());
            int stopSize = keySizes.get(ReportKey.KEY_TREND_ARG_TYPE_STOP_TIME).intValue();
            header[0] = 3;
            header[1] = 4;
            header[2] = (byte) (stopSize >>> 8);
            header[3] = (byte) stopSize;
            ((Buffer) startBuffer).clear();
            ByteBuffer stopBuffer = toBuffer(stopSize, stopTime);
            stream.write(header);
            stream.write(stopBuffer.array());
            int sessionSize = keySizes.get(ReportKey.KEY_TREND_ARG_TYPE_SESSION).intValue();
            header[0] = 3;
            header[1] = 1;
            header[2] = (byte) (sessionSize >>> 8);
            header[3] = (byte) sessionSize;
            ((Buffer) stopBuffer).clear();
            ByteBuffer sessionBuffer = toBuffer(sessionSize, session);
            stream.write(header);
            stream.write(sessionBuffer.array());
            int baselineSize = keySizes.get(ReportKey.KEY_TREND_ARG_TYPE_BASELINE_TIME).intValue();
            header[0] = 3;
            header[1] = 5;
            header[2] = (byte) (baselineSize >>> 8);
            header[3] = (byte) baselineSize;
            ((Buffer) sessionBuffer).clear();
            ByteBuffer baselineBuffer = toBuffer(baselineSize, baselineTime);
            stream.write(header);
            stream.write(baselineBuffer.array());
            int resolutionSize = keySizes.get(ReportKey.KEY_TREND_ARG_TYPE_RESOLUTION).intValue();
            header[0] = 3;
            header[1] = 6;
            header[2] = (byte) (resolutionSize >>> 8);
            header[3] = (byte) resolutionSize;
            ((Buffer) baselineBuffer).clear();
            ByteBuffer resolutionBuffer = toBuffer(resolutionSize, resolution);
            stream.write(header);
            stream.write(resolutionBuffer.array());
            int filterSize = keySizes.get(ReportKey.KEY_TREND_ARG_TYPE_EVENT_FILTER).intValue();
            header[0] = 3;
            header[1] = 9;
            header[2] = (byte) (filterSize >>> 8);
            header[3] = (byte) filterSize;
            ((Buffer) resolutionBuffer).clear();
            ByteBuffer filterBuffer = toBuffer(filterSize, eventFilter);
            stream.write(header);
            stream.write(filterBuffer.array());
            int channelSize = keySizes.get(ReportKey.KEY_TREND_ARG_TYPE_CHANNEL).intValue();
            header[0] = 3;
            header[1] = 11;
            header[2] = (byte) (channelSize >>> 8);
            header[3] = (byte) channelSize;
            ((Buffer) filterBuffer).clear();
            ByteBuffer channelBuffer = toBuffer(channelSize, channel);
            stream.write(header);
            stream.write(channelBuffer.array());
            // sensorId arrives as the int value of a signed byte, so a stored code of 0xFF also
            // reads as -1 and is left out.
            if (sensorId != -1) {
                int sensorSize = keySizes.get(ReportKey.KEY_TREND_ARG_TYPE_SENSOR_ID).intValue();
                header[0] = 3;
                header[1] = 12;
                header[2] = (byte) (sensorSize >>> 8);
                header[3] = (byte) sensorSize;
                ((Buffer) channelBuffer).clear();
                ByteBuffer sensorBuffer = toBuffer(sensorSize, sensorId);
                stream.write(header);
                stream.write(sensorBuffer.array());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no listener the request is only logged as hex.
        byte[] request = stream.toByteArray();
        Listener listener = this.listener;
        if (listener != null) {
            listener.send(request);
        }
        LOG.info(new StringBuilder("TREND Tx: ").append(ByteUtil.toHexString(request)).toString());
        stream.reset();
    }

    /**
     * Takes the low 16 bits as a signed 16-bit number. Example: 0xFFF0 gives -16, 0x7FFF gives
     * 32767, and 0x1FFFF keeps only 0xFFFF and gives -1.
     */
    public static int signExtend16(long value) {
        int result = (int) (0xffffL & value);
        return (value & 32768) > 0L ? result | 0xffff0000 : result;
    }

    public void handleOtherFrame(byte[] frame) {}

    /**
     * handleFrame routes group 4 frames here, and nothing is done with them.
     */
    public void handleStatusFrame(byte[] frame) {}

    /**
     * A waveform slot (message 0x35 reply): the waveform session it carries (1/2 optical, 4 EEG, 8
     * capnography, 256 centroid, 512 ECG), the mask of waveforms in it and, for centroid, the
     * bytes per sample.
     */
    public class Slot {
        public int count;
        public int type;
        public int mask;
        public int sampleBytes;

        /**
         * Only type and mask are set; count and sampleBytes start at 0. As an inner class, each
         * Slot is created through, and refers to, an IapProtocol instance.
         */
        public Slot(int type, int mask) {
            this.type = type;
            this.mask = mask;
        }
    }

    /**
     * Big-endian value of numBytes (1, 2 or 4) with its sign: FF read as one byte gives -1.
     */
    public static int readSignedValue(byte[] data, int offset, int numBytes) {
        // readValue's unsigned result is narrowed to the width, which restores the sign: FF F0
        // read as two bytes is 65520 and becomes -16. Out-of-range input still gives 0.
        int value = readValue(data, offset, numBytes);
        if (numBytes == 1) {
            return (byte) value;
        }
        return numBytes == 2 ? (short) value : value;
    }

    /**
     * The optical waveform session (1) was set up: the NAK-17 resend of its subscription
     * (FrameParser) is over, so its counter and pending timer are cleared.
     */
    public final void resetSession() {
        retryCount = 0;
        // Disposing cancels the pending resend timer, so no resend runs after the session is set
        // up.
        if (task != null) {
            task.dispose();
            task = null;
        }
    }

    /** True when index lies inside data. */
    public static boolean isIndexValid(byte[] data, int index) {
        // Null data and negative indexes are rejected before length is read, so callers can pass
        // an offset computed past either end of the array.
        return data != null && index >= 0 && index < data.length;
    }

    /**
     * Receives decoded values (IapCommunication). send is the only path by which this class and
     * FrameParser pass commands out: it frames and sends them.
     */
    public interface Listener {
        /** A waveform session configuration (message 0x35 reply). */
        void onMessage(WaveformConfiguration configuration);

        void send(byte[] data);

        void onWaveform(SignalType channel, Map<VitalParameter, float[]> waveforms, int count);

        /** A channel report. */
        void onParameter(HashMap<ReportKey, Number> values);

        /** The protocol revision, as the hex digits of its two bytes ("1025"). */
        void onDeviceInfo(String revision);

        void onPairingResult(byte result);

        /** A parameter report. */
        void onSystemParameter(HashMap<ReportKey, Number> values);

        void onTrend(SignalType channel, ParameterType parameter, long startTime, long stopTime, float[] samples);

        /** The system info report. */
        void onSystem(String version, HashMap<ReportKey, Number> values);

        void onPairingRequest(byte flag);

        void onAuthentication(byte type, byte result);

        void onPowerDown();

        /**
         * A decoder event of FrameDecoder (ProtocolCommands.DECODING_STARTED, DECODING_STOPPED,
         * INVALID_FRAMES_REPORTED). IapCommunication does not react to them.
         */
        default void onEvent(int event) {
        }
    }
}
