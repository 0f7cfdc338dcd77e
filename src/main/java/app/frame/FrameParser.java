/*
 * Reassembles framed messages from a byte stream, one byte at a time, then decodes each complete
 * payload and passes the results to an IapProtocol and its listener. The parser state lives in
 * public fields, so a frame split across several feed calls continues where the previous call
 * stopped, and one buffer may complete several frames in turn. The first payload byte selects the
 * handler: NAK retries, revision, authentication, pairing, power-down, waveform slot setup and
 * samples, and trend records. Message 53 registers slots in iapProtocol.slots that message 224
 * later reads. Message 144 accumulates trend segments in iapProtocol.trendSegments until the
 * remaining count reaches zero.
 */
package app.frame;

import app.data.ParameterType;
import app.data.SignalType;
import app.data.VitalParameter;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import data.WaveformConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import alarm.AlarmMapping;

import app.chart.scale.Pair2;

import usb.io.ActionConsumer;

import enums.ModeTable;

import iap.IapProtocol;

import protocol.PacketError;
import protocol.ProtocolCommands;

import trend.Annotation;

/**
 * Keeps the reassembly state between feed calls. All fields are public and updated in place, and
 * nothing here synchronises them, so the same fields are shared by every caller of feed.
 */
public class FrameParser {
    /**
     * Receiver of decoded messages. feed casts it to IapProtocol when a frame completes, so any
     * other FrameSink implementation fails with ClassCastException at that point. When it is null,
     * frames are still reassembled but are then dropped.
     */
    public FrameSink sink;
    /**
     * Current parser state, passed through ModeTable.ordinal to pick the switch branch in feed. It
     * starts at 1, the value every reset path writes back. The branches write 2 through 5 as they
     * move forward.
     */
    public int state = 1;
    /**
     * Running sum of the unsigned payload bytes of the current frame; only its low eight bits are
     * compared with the checksum byte. As a long it cannot overflow: even 65530 bytes of 0xFF sum
     * to only 16,710,150.
     */
    public long checksum = 0L;
    /**
     * Number of payload bytes stored so far. It is also the next write index into payload and,
     * once the frame completes, the number of bytes handed to dispatch.
     */
    public int fill = 0;
    /**
     * Payload length announced by the header. It is either a single length byte from 1 to 249 or
     * the two-byte extended length.
     */
    public int expectedLength = 0;
    /**
     * Reassembly buffer, zeroed at the start of each frame. Its size is the largest length an
     * extended header may announce; a larger value drops the frame.
     */
    public byte[] payload = new byte[65530];
    /**
     * Set after the 0xFF escape byte, so the next two bytes are collected into lengthBytes instead
     * of being read as a short length.
     */
    public boolean extendedLength = false;
    /**
     * The two extended-length bytes, high byte first.
     */
    public byte[] lengthBytes = new byte[2];
    /**
     * Which lengthBytes slot receives the next extended-length byte; always 0 or 1.
     */
    public int lengthIndex = 0;

    /**
     * Frame layout: 0xC3, length (or 0xFF followed by a two-byte length), payload,
     * one-byte checksum of the payload, 0xC6.
     */
    public void feed(byte[] buffer, int count) {
        // Consumes count bytes from the start of buffer, so count must not exceed buffer.length. A
        // count of zero or less leaves every field untouched.
        if (count > 0) {
            // Scratch buffer for a completed payload. It is allocated once per call and reused for
            // every frame completed within that call.
            byte[] copyBuffer = new byte[65530];
            for (int i = 0; i < count; i++) {
                // Carries atEnd and complete out of the switch. A frame is delivered only when
                // both are true.
                boolean[] result = new boolean[2];
                byte current = buffer[i];
                // Unsigned byte value from 0 to 255, used for comparisons and for the checksum.
                // The signed byte current is what gets stored in the buffers.
                int value = current & 255;
                int stateValue = this.state;
                // Defaults to true, and each branch that is still mid-frame clears it. Only the
                // checksum-mismatch path and the end-byte branch leave it set.
                boolean atEnd = true;
                boolean complete;
                // Branch selection uses the index ModeTable.ordinal returns for the stored state,
                // not the state value itself.
                int stateIndex = ModeTable.ordinal(stateValue);
                switch (stateIndex) {
                    case 0:
                        // Start byte 195 (0xC3). Any other byte is skipped here, so after garbage
                        // the parser picks up again at the next start byte.
                        if (value == 195) {
                            this.state = 2;
                        }
                        complete = false;
                        atEnd = false;
                        break;
                    case 1:
                        if (!this.extendedLength) {
                            // A short length must be 1 to 249. Every per-frame field is reset and
                            // the buffer is zeroed first, so nothing from an earlier or aborted
                            // frame carries into this one.
                            if (value > 0 && value < 250) {
                                this.checksum = 0L;
                                this.fill = 0;
                                this.expectedLength = value;
                                this.extendedLength = false;
                                this.lengthIndex = 0;
                                Arrays.fill(this.payload, (byte) 0);
                                this.state = 3;
                            } else if (value == 255) {
                                this.extendedLength = true;
                            } else {
                                // A length byte of 0 or 250 to 254 is rejected: the state returns
                                // to 1, as on every other rejection.
                                this.state = 1;
                            }
                        } else {
                            // The byte is stored first; lengthIndex then decides whether it was
                            // the first or the second length byte.
                            this.lengthBytes[this.lengthIndex] = current;
                            int index = this.lengthIndex;
                            if (index == 1) {
                                // Big-endian: the bytes 0x01 0x2C give (1 << 8) | 44 = 300.
                                int len = (this.lengthBytes[0] & 255) << 8 | (this.lengthBytes[1] & 255);
                                // A length above 65530 cannot fit in payload. The frame is dropped
                                // and both extended-length fields are cleared, so the next header
                                // starts fresh.
                                if (len > this.payload.length) {
                                    this.extendedLength = false;
                                    this.lengthIndex = 0;
                                    this.state = 1;
                                } else {
                                    this.checksum = 0L;
                                    this.fill = 0;
                                    this.expectedLength = len;
                                    this.extendedLength = false;
                                    this.lengthIndex = 0;
                                    Arrays.fill(this.payload, (byte) 0);
                                    this.state = 3;
                                }
                            } else {
                                // First length byte stored; the next call of this branch reads the
                                // second.
                                this.lengthIndex = index + 1;
                            }
                        }
                        complete = false;
                        atEnd = false;
                        break;
                    case 2:
                        // Payload branch: each byte is stored at fill and added, unsigned, to
                        // checksum. Once fill reaches expectedLength, the state advances so that
                        // the next byte is checked as the checksum.
                        byte[] target = this.payload;
                        int position = this.fill;
                        target[position] = current;
                        int nextFill = position + 1;
                        this.fill = nextFill;
                        this.checksum += value;
                        if (nextFill >= this.expectedLength) {
                            this.state = 4;
                        }
                        complete = false;
                        atEnd = false;
                        break;
                    case 3:
                        // The checksum is the low byte of the sum of the payload bytes. For
                        // example, payload 0x10 0xF5 sums to 0x105, so the expected byte is 0x05.
                        // On a mismatch atEnd stays true but complete is false, so nothing is
                        // delivered and the state resets.
                        if (value != (this.checksum & 255)) {
                            this.state = 1;
                            complete = false;
                        } else {
                            this.state = 5;
                            complete = false;
                            atEnd = false;
                        }
                        break;
                    case 4:
                        // The end byte must be 198 (0xC6). The state resets either way, so a wrong
                        // end byte discards a frame whose checksum was correct.
                        complete = (value == 198);
                        this.state = 1;
                        break;
                    default:
                        complete = false;
                        atEnd = false;
                        break;
                }
                result[0] = atEnd;
                result[1] = complete;
                int length = 0;
                // Only the end-byte branch can make both flags true. Otherwise length stays 0 and
                // the dispatch below is skipped.
                if (result[0] && result[1]) {
                    Arrays.fill(copyBuffer, (byte) 0);
                    System.arraycopy(this.payload, 0, copyBuffer, 0, this.fill);
                    length = this.fill;
                }
                // Dispatch runs inline, before the next byte is parsed, so listener callbacks and
                // map updates happen on the thread that calls feed.
                if (length > 0 && this.sink != null) {
                    // fr holds exactly fill bytes. Its first byte is the message id that picks a
                    // case below, and the rest is that message's body.
                    byte[] fr = Arrays.copyOfRange(copyBuffer, 0, length);
                    IapProtocol iapProtocol = (IapProtocol) this.sink;
                    int msgId = fr[0] & 255;
                    switch (msgId) {
                        case 2: {
                            // The NAK body's first byte is the error code. Code 19 is reported as
                            // a pairing result of 1. Code 17 schedules a retry only while bit 0 of
                            // activeChannels is set.
                            int errorCode = fr[1] & 255;
                            PacketError packetError = new PacketError(errorCode);
                            // Every NAK is logged with its code before the code is checked.
                            IapProtocol.LOG.log("Received NAK, errorCode: " + packetError);
                            if (errorCode == 19) {
                                if (iapProtocol.listener != null) {
                                    iapProtocol.listener.onPairingResult((byte) 1);
                                }
                            } else if (errorCode == 17 && (iapProtocol.activeChannels & 1) == 1) {
                                // Retries are capped at five: retryCount climbs from 0 to 5, and
                                // after that further code-17 NAKs schedule nothing. Each retry
                                // waits 2000 ms on the io scheduler and then runs ActionConsumer
                                // with argument 18. The subscription is stored in task,
                                // overwriting any earlier reference.
                                int retries = iapProtocol.retryCount;
                                if (retries < 5) {
                                    retries++;
                                    iapProtocol.retryCount = retries;
                                    iapProtocol.task = Observable.timer(2000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(new ActionConsumer(iapProtocol, 18), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                                }
                            }
                            break;
                        }
                        case 16: {
                            // The two bytes are joined in lowercase hex with no padding or
                            // separator, so 0x01 and 0x0A give "1a". The body must hold at least
                            // two bytes after the id.
                            String revision = Integer.toHexString(fr[1] & 255) + Integer.toHexString(fr[2] & 255);
                            IapProtocol.LOG.log(new StringBuilder("Protocol revision: ")
                                    .append(Integer.toHexString(fr[1] & 255)).append("  ")
                                    .append(Integer.toHexString(fr[2] & 255)).toString());
                            if (iapProtocol.listener != null) {
                                iapProtocol.listener.onDeviceInfo(revision);
                            }
                            break;
                        }
                        case 32: {
                            // The body after the id byte goes to handleFrame; message 90 does the
                            // same with its body.
                            byte[] sensorData = Arrays.copyOfRange(fr, 1, fr.length);
                            iapProtocol.handleFrame(sensorData);
                            break;
                        }
                        case 42: {
                            // Passes the two bytes after the id as signed bytes, unchanged.
                            byte first = fr[1];
                            byte second = fr[2];
                            if (iapProtocol.listener != null) {
                                iapProtocol.listener.onAuthentication(first, second);
                            }
                            break;
                        }
                        case 53:
                        case 224: {
                            // Messages 53 and 224 share this body copy. 224 carries samples for a
                            // slot that a 53 message set up earlier; 53, in the else branch,
                            // registers slots.
                            byte[] sessionData = Arrays.copyOfRange(fr, 1, fr.length);
                            if (msgId == 224) {
                                // The 224 body holds the slot id in byte 0, the status in byte 1
                                // and the sample count in byte 2, with sample blocks from byte 3.
                                // Each enabled channel takes samples consecutive values. Channels
                                // follow one another in the order the code tests them, not in bit
                                // order.
                                int id = IapProtocol.readValue(sessionData, 0, 1);
                                int status = IapProtocol.readValue(sessionData, 1, 1);
                                int samples = IapProtocol.readValue(sessionData, 2, 1);
                                IapProtocol.Slot s = iapProtocol.slots.get(id);
                                // Samples for an unregistered slot id are dropped without a
                                // callback.
                                if (s != null) {
                                    int offset = 3;
                                    // s.type picks the decoding layout. The 53 handler compares
                                    // the same field with a session id.
                                    switch (s.type) {
                                        case 3:
                                            // Three channels under mask bits 1, 2 and 4, each
                                            // block following the previous one. With samples 2 and
                                            // mask 3, bytes 3 to 6 hold PLETH and bytes 7 to 10
                                            // hold RESP. Those two are passed through signExtend16
                                            // and negated; SIQ is divided by 255, so a raw 255
                                            // becomes 1.0.
                                            EnumMap<VitalParameter, float[]> ecgs = new EnumMap<>(VitalParameter.class);
                                            if ((s.mask & 1) == 1) {
                                                float[] values = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                    offset += 2;
                                                    values[n] = IapProtocol.signExtend16(raw) * (-1.0f);
                                                }
                                                ecgs.put(VitalParameter.PLETH, values);
                                            }
                                            if ((s.mask & 2) == 2) {
                                                float[] values2 = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                    offset += 2;
                                                    values2[n] = IapProtocol.signExtend16(raw) * (-1.0f);
                                                }
                                                ecgs.put(VitalParameter.RESP, values2);
                                            }
                                            if ((s.mask & 4) == 4) {
                                                float[] values3 = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                    offset += 2;
                                                    values3[n] = raw / 255.0f;
                                                }
                                                ecgs.put(VitalParameter.SIQ, values3);
                                            }
                                            // Sent only when at least one mask bit matched, so a
                                            // mask with none of bits 1, 2 or 4 produces no
                                            // callback.
                                            if (ecgs.size() > 0 && iapProtocol.listener != null) {
                                                iapProtocol.listener.onWaveform(SignalType.RAINBOW, ecgs, status);
                                            }
                                            break;
                                        case 4:
                                            // This layout ignores mask. Four blocks of samples
                                            // two-byte values always follow, 3 + 8 * samples bytes
                                            // in all, and the values pass through unscaled.
                                            EnumMap<VitalParameter, float[]> temperature = new EnumMap<>(VitalParameter.class);
                                            float[] values4 = new float[samples];
                                            for (int n = 0; n < samples; n++) {
                                                int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                offset += 2;
                                                values4[n] = raw;
                                            }
                                            temperature.put(VitalParameter.REFERENTIAL_L1, values4);
                                            float[] values5 = new float[samples];
                                            for (int n = 0; n < samples; n++) {
                                                int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                offset += 2;
                                                values5[n] = raw;
                                            }
                                            temperature.put(VitalParameter.REFERENTIAL_L2, values5);
                                            float[] values6 = new float[samples];
                                            for (int n = 0; n < samples; n++) {
                                                int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                offset += 2;
                                                values6[n] = raw;
                                            }
                                            temperature.put(VitalParameter.REFERENTIAL_R1, values6);
                                            float[] values7 = new float[samples];
                                            for (int n = 0; n < samples; n++) {
                                                int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                offset += 2;
                                                values7[n] = raw;
                                            }
                                            temperature.put(VitalParameter.REFERENTIAL_R2, values7);
                                            if (temperature.size() > 0 && iapProtocol.listener != null) {
                                                iapProtocol.listener.onWaveform(SignalType.EMG, temperature, status);
                                            }
                                            // A status of 255 while bit 4 of activeChannels is set
                                            // queues frameLen4Flag1 and moves the protocol to
                                            // state 5. This happens after the waveform for this
                                            // message has been delivered.
                                            if (status == 255 && (iapProtocol.activeChannels & 4) == 4) {
                                                iapProtocol.subscribeQueue.add(ProtocolCommands.frameLen4Flag1);
                                                iapProtocol.setState(5);
                                            }
                                            break;
                                        case 8:
                                            // Up to three channels of four-byte values under mask
                                            // bits 1, 2 and 4. Each value is divided by 100 and
                                            // negated, so a raw 520 becomes -5.2.
                                            EnumMap<VitalParameter, float[]> co2 = new EnumMap<>(VitalParameter.class);
                                            if ((s.mask & 1) == 1) {
                                                float[] co2vals = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 4);
                                                    offset += 4;
                                                    co2vals[n] = -(raw / 100.0f);
                                                }
                                                co2.put(VitalParameter.CO2, co2vals);
                                            }
                                            if ((s.mask & 2) == 2) {
                                                float[] o2vals = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 4);
                                                    offset += 4;
                                                    o2vals[n] = -(raw / 100.0f);
                                                }
                                                co2.put(VitalParameter.O2, o2vals);
                                            }
                                            if ((s.mask & 4) == 4) {
                                                float[] aa1vals = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 4);
                                                    offset += 4;
                                                    aa1vals[n] = -(raw / 100.0f);
                                                }
                                                co2.put(VitalParameter.AA1, aa1vals);
                                            }
                                            if (co2.size() > 0 && iapProtocol.listener != null) {
                                                iapProtocol.listener.onWaveform(SignalType.CAPNOGRAPHY, co2, status);
                                            }
                                            break;
                                        case 256:
                                            // The bytes per sample come from s.sampleBytes, which
                                            // the 53 handler stores when it configures session
                                            // 256. With sampleBytes 2 and samples 5, the block
                                            // spans bytes 3 to 12. The map always holds one entry
                                            // here, so only a null listener suppresses the
                                            // callback.
                                            EnumMap<VitalParameter, float[]> centroid = new EnumMap<>(VitalParameter.class);
                                            float[] centroidValues = new float[samples];
                                            int bytesPerSample = s.sampleBytes;
                                            for (int n = 0; n < samples; n++) {
                                                int raw = IapProtocol.readValue(sessionData, offset, bytesPerSample);
                                                offset += bytesPerSample;
                                                centroidValues[n] = IapProtocol.signExtend16(raw);
                                            }
                                            centroid.put(VitalParameter.CENTROIDARF, centroidValues);
                                            if (centroid.size() > 0 && iapProtocol.listener != null) {
                                                iapProtocol.listener.onWaveform(SignalType.CENTROID, centroid, status);
                                            }
                                            break;
                                        case 512:
                                            // Up to eight channels, read in this order:
                                            // ECGWAVESTATUS (bit 1), AVF (64), AVL (32), AVR (16),
                                            // ECG_LEAD1 (2), ECG_LEAD2 (4), ECG_LEAD3 (8), then
                                            // ANNOTATEDECG (32768). For mask 0x8007 and samples 4,
                                            // status sits at bytes 3 to 10, ECG_LEAD1 at 11 to 18,
                                            // ECG_LEAD2 at 19 to 26 and the annotations at 27 to
                                            // 30.
                                            EnumMap<VitalParameter, float[]> ecgs2 = new EnumMap<>(VitalParameter.class);
                                            if ((s.mask & 1) == 1) {
                                                float[] waveStatus = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                    offset += 2;
                                                    waveStatus[n] = raw;
                                                }
                                                ecgs2.put(VitalParameter.ECGWAVESTATUS, waveStatus);
                                            }
                                            if ((s.mask & 64) == 64) {
                                                float[] values8 = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                    offset += 2;
                                                    values8[n] = IapProtocol.signExtend16(raw);
                                                }
                                                ecgs2.put(VitalParameter.ECG_LEAD_AVF, values8);
                                            }
                                            if ((s.mask & 32) == 32) {
                                                float[] values9 = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                    offset += 2;
                                                    values9[n] = IapProtocol.signExtend16(raw);
                                                }
                                                ecgs2.put(VitalParameter.ECG_LEAD_AVL, values9);
                                            }
                                            if ((s.mask & 16) == 16) {
                                                float[] values10 = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                    offset += 2;
                                                    values10[n] = IapProtocol.signExtend16(raw);
                                                }
                                                ecgs2.put(VitalParameter.ECG_LEAD_AVR, values10);
                                            }
                                            if ((s.mask & 2) == 2) {
                                                float[] values11 = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                    offset += 2;
                                                    values11[n] = IapProtocol.signExtend16(raw);
                                                }
                                                ecgs2.put(VitalParameter.ECG_LEAD1, values11);
                                            }
                                            if ((s.mask & 4) == 4) {
                                                float[] values12 = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                    offset += 2;
                                                    values12[n] = IapProtocol.signExtend16(raw);
                                                }
                                                ecgs2.put(VitalParameter.ECG_LEAD2, values12);
                                            }
                                            if ((s.mask & 8) == 8) {
                                                float[] values13 = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 2);
                                                    offset += 2;
                                                    values13[n] = IapProtocol.signExtend16(raw);
                                                }
                                                ecgs2.put(VitalParameter.ECG_LEAD3, values13);
                                            }
                                            // Annotation values take one byte each, so offset
                                            // advances by 1 rather than 2.
                                            if ((s.mask & 32768) == 32768) {
                                                float[] values14 = new float[samples];
                                                for (int n = 0; n < samples; n++) {
                                                    int raw = IapProtocol.readValue(sessionData, offset, 1);
                                                    offset++;
                                                    values14[n] = raw;
                                                }
                                                ecgs2.put(VitalParameter.ANNOTATEDECG, values14);
                                            }
                                            if (ecgs2.size() > 0 && iapProtocol.listener != null) {
                                                iapProtocol.listener.onWaveform(SignalType.ECG, ecgs2, status);
                                            }
                                            break;
                                        // Any other slot type decodes nothing and sends no
                                        // callback.
                                        default:
                                            break;
                                    }
                                }
                            } else {
                                // The 53 body holds the session id in bytes 0 to 3 and numSlots in
                                // bytes 4 and 5. When numSlots is nonzero, byte 6 is the slot id
                                // and session-specific settings start at byte 7.
                                int sessionId = IapProtocol.readValue(sessionData, 0, 4);
                                int numSlots = IapProtocol.readValue(sessionData, 4, 2);
                                // Removes at most one existing slot whose type equals the session
                                // id, the first the iterator reaches. This runs before any new
                                // slot is added, so an earlier slot for the same session does not
                                // stay behind.
                                Iterator<Map.Entry<Integer, IapProtocol.Slot>> it = iapProtocol.slots.entrySet().iterator();
                                while (it.hasNext()) {
                                    if (it.next().getValue().type == sessionId) {
                                        it.remove();
                                        break;
                                    }
                                }
                                // Session 1 also resets the protocol's session state, whether or
                                // not numSlots is 0.
                                if (sessionId == 1) {
                                    iapProtocol.resetSession();
                                }
                                // A nonzero numSlots stores a new Slot built from sessionId and
                                // numSlots under the slot id. Any slot already held under that key
                                // is replaced.
                                if (numSlots != 0) {
                                    int slotId = IapProtocol.readValue(sessionData, 6, 1);
                                    iapProtocol.slots.put(slotId, iapProtocol.new Slot(sessionId, numSlots));
                                    // Session 4 layout: sensor in byte 7, rotation in bytes 8 and
                                    // 9, psaSize in 10 and 11, psaRange in 12, emgSize in 13 and
                                    // 14, emgRange in 15 and 16. The sampling, frequency and
                                    // bytesPerSample fields are sent as zero.
                                    if (sessionId == 4) {
                                        int sensor = IapProtocol.readValue(sessionData, 7, 1);
                                        int rotation = IapProtocol.readValue(sessionData, 8, 2);
                                        int psaSize = IapProtocol.readValue(sessionData, 10, 2);
                                        int psaRange = IapProtocol.readValue(sessionData, 12, 1);
                                        int emgSize = IapProtocol.readValue(sessionData, 13, 2);
                                        int emgRange = IapProtocol.readValue(sessionData, 15, 2);
                                        if (iapProtocol.listener != null) {
                                            WaveformConfiguration.ReportDataBuilder builder = new WaveformConfiguration.ReportDataBuilder();
                                            builder.sensor = sensor;
                                            builder.psaRange = psaRange;
                                            builder.rotation = rotation;
                                            builder.emgSize = emgSize;
                                            builder.psaSize = psaSize;
                                            builder.emgRange = emgRange;
                                            builder.sampling = 0;
                                            builder.frequency = 0;
                                            builder.bytesPerSample = 0;
                                            builder.sessionId = sessionId;
                                            WaveformConfiguration msg = builder.build();
                                            iapProtocol.listener.onMessage(msg);
                                        }
                                    } else if (sessionId == 256) {
                                        // Session 256 has a two-byte width in bytes 7 and 8 and a
                                        // four-byte sampling value in bytes 9 to 12. The width is
                                        // written onto the slot just stored, and the 224 handler
                                        // reads it back as bytes per sample.
                                        int bytes = IapProtocol.readValue(sessionData, 7, 2);
                                        int sampling = IapProtocol.readValue(sessionData, 9, 4);
                                        iapProtocol.slots.get(slotId).sampleBytes = bytes;
                                        if (iapProtocol.listener != null) {
                                            WaveformConfiguration.ReportDataBuilder builder = new WaveformConfiguration.ReportDataBuilder();
                                            builder.sensor = 0;
                                            builder.psaRange = 0;
                                            builder.rotation = 0;
                                            builder.emgSize = 0;
                                            builder.psaSize = 0;
                                            builder.emgRange = 0;
                                            builder.sampling = sampling;
                                            builder.frequency = 0;
                                            builder.bytesPerSample = 0;
                                            builder.sessionId = sessionId;
                                            WaveformConfiguration msg2 = builder.build();
                                            iapProtocol.listener.onMessage(msg2);
                                        }
                                    } else if (sessionId == 512) {
                                        // Session 512 has a value in byte 7 and two-byte values in
                                        // bytes 8 and 9 and in bytes 10 and 11. The byte-7 value
                                        // is sent in the sampling field, alongside frequency and
                                        // bytesPerSample.
                                        int sensor = IapProtocol.readValue(sessionData, 7, 1);
                                        int frequency = IapProtocol.readValue(sessionData, 8, 2);
                                        int bytes = IapProtocol.readValue(sessionData, 10, 2);
                                        if (iapProtocol.listener != null) {
                                            WaveformConfiguration.ReportDataBuilder builder = new WaveformConfiguration.ReportDataBuilder();
                                            builder.sensor = 0;
                                            builder.psaRange = 0;
                                            builder.rotation = 0;
                                            builder.emgSize = 0;
                                            builder.psaSize = 0;
                                            builder.emgRange = 0;
                                            builder.sampling = sensor;
                                            builder.frequency = frequency;
                                            builder.bytesPerSample = bytes;
                                            builder.sessionId = sessionId;
                                            WaveformConfiguration msg3 = builder.build();
                                            iapProtocol.listener.onMessage(msg3);
                                        }
                                    }
                                } else if (iapProtocol.listener != null && (iapProtocol.activeChannels & sessionId) == sessionId) {
                                    // Sessions 1 and 2 share one command; a session id with no
                                    // branch here sends nothing.
                                    if (sessionId == 1 || sessionId == 2) {
                                        iapProtocol.listener.send(ProtocolCommands.frameLen3Flag7);
                                    } else if (sessionId == 4) {
                                        iapProtocol.listener.send(ProtocolCommands.frameLen4Flag1);
                                    } else if (sessionId == 8) {
                                        iapProtocol.listener.send(ProtocolCommands.frameLen8Flag7);
                                    } else if (sessionId == 256) {
                                        iapProtocol.listener.send(ProtocolCommands.frameLen256Flag1);
                                    } else if (sessionId == 512) {
                                        iapProtocol.listener.send(ProtocolCommands.frameLen512Flag127);
                                    }
                                }
                            }
                            break;
                        }
                        case 58: {
                            // Single-byte bodies: message 58 reports a pairing request event, and
                            // message 59 passes its status byte to onPairingResult.
                            byte event = fr[1];
                            if (iapProtocol.listener != null) {
                                iapProtocol.listener.onPairingRequest(event);
                            }
                            break;
                        }
                        case 59: {
                            byte sensorStatus = fr[1];
                            if (iapProtocol.listener != null) {
                                iapProtocol.listener.onPairingResult(sensorStatus);
                            }
                            break;
                        }
                        case 90: {
                            byte[] versionData = Arrays.copyOfRange(fr, 1, fr.length);
                            iapProtocol.handleFrame(versionData);
                            break;
                        }
                        case 96:
                            // Power-down has no body; only the id byte is used.
                            if (iapProtocol.listener != null) {
                                iapProtocol.listener.onPowerDown();
                            }
                            break;
                        case 144: {
                            // The 144 body starts with two flag bytes, and both must be 1,
                            // otherwise the whole message is ignored. Parsing then starts at byte
                            // 4, so bytes 2 and 3 are never read.
                            byte[] trendData = Arrays.copyOfRange(fr, 1, fr.length);
                            int sessionID_status_flag = IapProtocol.readValue(trendData, 0, 1);
                            int dataID_status_flag = IapProtocol.readValue(trendData, 1, 1);
                            if (sessionID_status_flag == 1 && dataID_status_flag == 1) {
                                int stopTime = 0;
                                int sessionID = -1;
                                int dataID = -1;
                                int datatype = -1;
                                int index = -1;
                                // These locals carry values across the records of one message.
                                // Header records (tag 3) fill them in, and each data record (tag
                                // 2, field 3) uses the values seen so far. trendCount stays 0
                                // unless a field-8 record sets it.
                                int j = 4;
                                int startTime = 0;
                                int trendCount = 0;
                                outerWhile:
                                while (j < trendData.length) {
                                    // Each record starts with a tag byte and a field byte. The
                                    // tag-3 cases below then read a two-byte size and a value of
                                    // that many bytes.
                                    int tag = IapProtocol.readValue(trendData, j, 1);
                                    j++;
                                    int field = IapProtocol.readValue(trendData, j, 1);
                                    j++;
                                    if (tag == 3) {
                                        switch (field) {
                                            case 1: {
                                                int size = IapProtocol.readValue(trendData, j, 2);
                                                j += 2;
                                                sessionID = IapProtocol.readValue(trendData, j, size);
                                                j += size;
                                                IapProtocol.LOG.log("Trend Resp:- session ID: " + sessionID);
                                                break;
                                            }
                                            case 2: {
                                                int size2 = IapProtocol.readValue(trendData, j, 2);
                                                j += 2;
                                                dataID = IapProtocol.readValue(trendData, j, size2);
                                                j += size2;
                                                // An unknown data id ends parsing of the whole
                                                // message, so later records in it are discarded.
                                                if (AlarmMapping.alarmByCode.get(dataID) != null) {
                                                    break;
                                                }
                                                IapProtocol.LOG.log("Unknown DATA: " + dataID);
                                                break outerWhile;
                                            }
                                            case 3: {
                                                int size3 = IapProtocol.readValue(trendData, j, 2);
                                                j += 2;
                                                startTime = IapProtocol.readValue(trendData, j, size3);
                                                j += size3;
                                                IapProtocol.LOG.log("Trend Resp:- startTime: " + startTime);
                                                break;
                                            }
                                            case 4: {
                                                int size4 = IapProtocol.readValue(trendData, j, 2);
                                                j += 2;
                                                stopTime = IapProtocol.readValue(trendData, j, size4);
                                                j += size4;
                                                IapProtocol.LOG.log("Trend Resp:- stopTime: " + stopTime);
                                                break;
                                            }
                                            case 5: {
                                                int size5 = IapProtocol.readValue(trendData, j, 2);
                                                j += 2;
                                                int baselineTime = IapProtocol.readValue(trendData, j, size5);
                                                j += size5;
                                                IapProtocol.LOG.log("Trend Resp:- baseline time: " + baselineTime);
                                                break;
                                            }
                                            case 7: {
                                                int size6 = IapProtocol.readValue(trendData, j, 2);
                                                j += 2;
                                                index = IapProtocol.readValue(trendData, j, size6);
                                                j += size6;
                                                IapProtocol.LOG.log("Trend Resp:- index:" + index);
                                                break;
                                            }
                                            case 8: {
                                                int size7 = IapProtocol.readValue(trendData, j, 2);
                                                j += 2;
                                                trendCount = IapProtocol.readValue(trendData, j, size7);
                                                j += size7;
                                                IapProtocol.LOG.log("Trend Resp:- remaining count: " + trendCount);
                                                break;
                                            }
                                            case 10: {
                                                int size8 = IapProtocol.readValue(trendData, j, 2);
                                                j += 2;
                                                datatype = IapProtocol.readValue(trendData, j, size8);
                                                j += size8;
                                                IapProtocol.LOG.log("Trend Resp:- datatype: " + datatype);
                                                break;
                                            }
                                            case 12: {
                                                int size9 = IapProtocol.readValue(trendData, j, 2);
                                                j += 2;
                                                int sensorID = IapProtocol.readValue(trendData, j, size9);
                                                j += size9;
                                                IapProtocol.LOG.log("Trend Resp:- sensor ID: " + sensorID);
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    } else if (tag == 2 && field == 3) {
                                        // A data record is used only when the session maps to a
                                        // signal, the data id maps to a parameter, and
                                        // trendSessions holds this same session id for that pair.
                                        // Failing any of these checks ends parsing of the message.
                                        SignalType signal = iapProtocol.sessionSignals.get(sessionID);
                                        ParameterType parameter = AlarmMapping.alarmByCode.get(dataID);
                                        if (signal == null || parameter == null) {
                                            break outerWhile;
                                        }
                                        Integer expectedSession = iapProtocol.trendSessions.get(new Pair2<>(signal, parameter));
                                        if (expectedSession == null || sessionID != expectedSession.intValue()) {
                                            break outerWhile;
                                        }
                                        // Segments build up per signal and parameter across
                                        // several 144 messages. Segments from any other session
                                        // are removed first, so one series never mixes sessions.
                                        List list = iapProtocol.trendSegments.get(new Pair2<>(signal, parameter));
                                        if (list == null) {
                                            list = new ArrayList<>();
                                            iapProtocol.trendSegments.put(new Pair2<>(signal, parameter), list);
                                        }
                                        Iterator iterator = list.iterator();
                                        while (iterator.hasNext()) {
                                            if (((Annotation) iterator.next()).sessionId != expectedSession.intValue()) {
                                                iterator.remove();
                                            }
                                        }
                                        // Number of bytes in the value block that follows.
                                        int dataLength = IapProtocol.readValue(trendData, j, 2);
                                        j += 2;
                                        // first: bytes per value, second: divisor
                                        Pair2 format;
                                        // datatype, set by a field-10 record, selects the bytes
                                        // per value and the divisor. An unlisted datatype ends
                                        // parsing.
                                        switch (datatype) {
                                            case 1:
                                            case 2:
                                            case 3:
                                                format = new Pair2<>(4, 1);
                                                break;
                                            case 4:
                                            case 5:
                                                format = new Pair2<>(2, 1);
                                                break;
                                            case 6:
                                            case 7:
                                                format = new Pair2<>(1, 1);
                                                break;
                                            case 11:
                                            case 14:
                                                format = new Pair2<>(4, 10);
                                                break;
                                            case 12:
                                            case 15:
                                                format = new Pair2<>(4, 100);
                                                break;
                                            case 13:
                                            case 16:
                                                format = new Pair2<>(4, 1000);
                                                break;
                                            default:
                                                format = null;
                                                break;
                                        }
                                        if (format == null) {
                                            break outerWhile;
                                        }
                                        int bytesPerValue = (Integer) format.first;
                                        float divisor = ((Integer) format.second).intValue();
                                        if (bytesPerValue <= 0) {
                                            break outerWhile;
                                        }
                                        // The block is read in strides of three values, and only
                                        // the first value of each stride is kept, so valueCount =
                                        // dataLength / (3 * bytesPerValue). For datatype 12 (4
                                        // bytes, divisor 100) and dataLength 24, two values are
                                        // read, at j and at j + 12, and a raw 3650 becomes 36.5.
                                        int valueCount = dataLength / (bytesPerValue * 3);
                                        float[] values = new float[valueCount];
                                        int n = 0;
                                        // Each pass reads two values when it can and one on the
                                        // last pass when the count is odd. The result is the same
                                        // as a plain loop that reads one value per stride.
                                        while (n < valueCount) {
                                            int next = n + 1;
                                            values[n] = IapProtocol.readSignedValue(trendData, j, bytesPerValue) / divisor;
                                            j += bytesPerValue * 3;
                                            if (next < valueCount) {
                                                n = next + 1;
                                                values[next] = IapProtocol.readSignedValue(trendData, j, bytesPerValue) / divisor;
                                                j = bytesPerValue * 3 + j;
                                            } else {
                                                n = next;
                                            }
                                        }
                                        // The segment keeps the session, index and time range in
                                        // force when this record was read.
                                        list.add(new Annotation(sessionID, index, startTime, stopTime, values));
                                        // A remaining count of 0 closes the series. The segments
                                        // are sorted, their values joined in that order and
                                        // reported once, and the list is cleared for the next
                                        // series.
                                        if (trendCount == 0) {
                                            Collections.sort(list);
                                            int last = list.size() - 1;
                                            long now = System.currentTimeMillis();
                                            // Subtracting a negated product adds it, so start =
                                            // now + startTime * 1000, using the first segment
                                            // after sorting. A startTime of -60 puts the series
                                            // start 60000 ms before now.
                                            long start = now - -((Annotation) list.get(0)).startTime * 1000;
                                            // end is derived the same way from the stopTime of the
                                            // last segment after sorting.
                                            long end = now - -((Annotation) list.get(last)).stopTime * 1000;
                                            int total = 0;
                                            // The first pass sizes allValues; the second copies
                                            // each segment's values in list order.
                                            for (Annotation segment : (List<Annotation>) list) {
                                                total += segment.values.length;
                                            }
                                            float[] allValues = new float[total];
                                            int pos = 0;
                                            for (Annotation segment : (List<Annotation>) list) {
                                                float[] segmentValues = segment.values;
                                                int segmentLength = segmentValues.length;
                                                int k = 0;
                                                while (k < segmentLength) {
                                                    allValues[pos] = segmentValues[k];
                                                    k++;
                                                    pos++;
                                                }
                                            }
                                            if (iapProtocol.listener != null) {
                                                iapProtocol.listener.onTrend(signal, parameter, start, end, allValues);
                                            }
                                            list.clear();
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            // Unknown ids are logged in hex and ignored. The parser state has
                            // already been reset, so parsing goes on with the next byte.
                            IapProtocol.LOG.log(new StringBuilder("Response msg ID: ")
                                    .append(Integer.toHexString(msgId))
                                    .append(" is not handled.").toString());
                            break;
                    }
                }
            }
        }
    }
}
