/*
 * Rebuilds fixed 14-byte packets that start with START_BYTE and end with END_BYTE from a byte
 * stream, and passes decoded results to the listener through onData. write appends input to a
 * 10240-byte buffer, compacting it when space runs out, then scans for packets from readPos.
 * Packets with ids in sequence from 0 fill one shared StatusFrame, which is complete after 63
 * packets. Once more than three frames have completed, later complete frames are delivered and
 * every packet also yields a WaveformSample. reset clears the frame, the buffer positions and the
 * timing counters.
 */
package device;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.ble.DefaultBleCallback;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import frames.StatusFrame;
import frames.WaveformSample;

/**
 * Reads incoming data from the device and converts it into protocol2 packets.
 *
 */
public class FrameParser extends DefaultBleCallback {
    public static final TaggedLogger logger = new TaggedLogger("MS");
    private static final byte START_BYTE = 11;
    private static final byte END_BYTE = 12;

    /**
     * Backing array of byteBuffer; the bytes from readPos up to byteBuffer.position() have arrived
     * but are not yet consumed.
     */
    public final byte[] buffer = new byte[10240];
    public final ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    /**
     * Index of the first byte still to be scanned; it never passes byteBuffer.position().
     */
    public int readPos = 0;

    /**
     * One instance reused for every frame: the listener receives this same object, which is reset
     * right after delivery, so a listener that keeps it sees it change.
     */
    public final StatusFrame frame = new StatusFrame();

    /**
     * Time of the first write since reset, with -1 meaning none yet; maxDelay ends up as the time
     * from that first write to the latest one.
     */
    public long firstTimestamp = -1;
    public long maxDelay = 0;
    /**
     * Count of completed frames since reset; frame delivery and waveform output start only once it
     * exceeds 3.
     */
    public long packetCount = 0;

    public FrameParser() {
        super(2);
    }

    @Override
    public void open() {

    }

    @Override
    public void reset() {
        // Rewinding sets the position to 0, so new input overwrites the old bytes and stale data
        // past the position is never scanned again.
        frame.reset();

        ((Buffer) byteBuffer).rewind();
        readPos = 0;

        this.firstTimestamp = -1;
        this.maxDelay = 0;
        this.packetCount = 0;
    }

    @Override
    public void write(byte[] buffer) {
        // Null input is logged and ignored; an empty array still passes through and triggers a
        // rescan of the bytes already held.
        if (buffer == null) {
            logger.logger.warn(LogFormatter.format("empty buffer!"));
            return;
        }

        long timestamp = System.currentTimeMillis();
        if (firstTimestamp < 0) {
            firstTimestamp = timestamp;
        }

        long delay = timestamp - firstTimestamp;
        if (delay > maxDelay) {
            maxDelay = delay;
        }

        // compact if needed to reclaim space
        if (byteBuffer.remaining() < buffer.length) {  // Can the buffer hold the new data? If not, compact
            // leftover counts the unconsumed bytes: position 10230 with readPos 10220 leaves 10
            // bytes to move to index 0.
            int leftover = byteBuffer.position() - readPos;
            // copy leftover bytes to beginning of buffer and reset
            ((Buffer) byteBuffer).rewind();
            byteBuffer.put(this.buffer, readPos, leftover);
            readPos = 0;

            int remaining = byteBuffer.remaining();
            // If the input still does not fit after compaction, all of it is dropped, while the
            // moved leftover bytes are kept.
            if (buffer.length > remaining) {
                logger.logger.error(LogFormatter.format("Internal buffer is full: left over: %d, remaining: %d, input size: %d", leftover, remaining, buffer.length));
                return;
            }
        }

        byteBuffer.put(buffer, 0, buffer.length);
        int length = byteBuffer.position();

        boolean processed = false;
        int pos;
        // The bound keeps pos + 13 inside the written data, so a packet is examined only once all
        // 14 of its bytes are present.
        for (pos = readPos; pos <= length - 14; pos++) {
            if (FrameParser.START_BYTE == this.buffer[pos]) {
                // A start byte without END_BYTE 13 bytes later is passed over one byte at a time,
                // which lets the scan find packet boundaries again after corrupt bytes.
                if (FrameParser.END_BYTE == this.buffer[pos + (14 - 1)]) {
                    byte id = this.buffer[pos + 1];

                    boolean complete = false;
                    // A packet with id 0 always starts a new frame, discarding any partial one.
                    if (frame.lastPacketId + 1 != id && id != 0) {
                        // Packets are expected in sequence; an unexpected one discards the
                        // partially collected frame.
                        frame.reset();
                    } else {
                        if (id == 0) { // if start of new frame has been detected
                            frame.reset();
                            frame.receivedPackets = 0x01; // set the number of packets received for this data frame to 1
                        } else {
                            frame.receivedPackets++; // increment the number of packets received for this data frame
                        }

                        switch (id) {
                            case 0: {
                                // Ids up to 11 read their value two bytes after the id (offset 2),
                                // and ids 13 to 21 read it at offset 4; a raw SpO2 of 975 gives
                                // 97.5, rounded to 98.
                                frame.spo2 = Math.round(StatusFrame.readShort(this.buffer, pos + 2) / 10f);
                                break;
                            }
                            case 1: {
                                frame.pulseRate = StatusFrame.readShort(this.buffer, pos + 2);
                                break;
                            }
                            case 2: {
                                // Unsigned value in thousandths, so a raw 1234 becomes 1.234.
                                frame.perfusionIndex = StatusFrame.readUnsignedShort(this.buffer, pos + 2) / 1000f;
                                break;
                            }
                            case 7: {
                                frame.exceptions = StatusFrame.readShort(this.buffer, pos + 2);
                                break;
                            }
                            case 9: {
                                frame.productId = StatusFrame.readUnsignedShort(this.buffer, pos + 2);
                                break;
                            }
                            case 10: {
                                frame.protocolVersion = StatusFrame.readShort(this.buffer, pos + 2);
                                break;
                            }
                            case 11: {
                                frame.productVersion = StatusFrame.readShort(this.buffer, pos + 2);
                                break;
                            }
                            case 13: {
                                // The secondary values are unsigned tenths, so a raw 655 gives
                                // 65.5.
                                frame.spo2Secondary = StatusFrame.readUnsignedShort(this.buffer, pos + 4) / 10f;
                                break;
                            }
                            case 14: {
                                frame.pulseRateSecondary = StatusFrame.readUnsignedShort(this.buffer, pos + 4) / 10f;
                                break;
                            }
                            case 15: {
                                frame.perfusionIndexSecondary = StatusFrame.readUnsignedShort(this.buffer, pos + 4) / 10f;
                                break;
                            }
                            case 19: {
                                frame.spo2Alarms = StatusFrame.readShort(this.buffer, pos + 4);
                                break;
                            }
                            case 20: {
                                frame.pulseRateAlarms = StatusFrame.readShort(this.buffer, pos + 4);
                                break;
                            }
                            case 21: {
                                frame.perfusionIndexAlarms = StatusFrame.readShort(this.buffer, pos + 4);
                                break;
                            }
                            case 61: {
                                StatusFrame.readShort(this.buffer, pos + 2);
                                break;
                            }
                            case 62: {
                                StatusFrame.readShort(this.buffer, pos + 2);
                                break;
                            }
                        }

                        // Updated for ids with no case as well, such as 3, so those packets still
                        // keep the sequence going.
                        frame.lastPacketId = id;
                        if (frame.receivedPackets == 0x3f) {    // then we have received the expected 0x3f (63) packets
                            complete = true;
                        }
                    }

                    if (complete) {
                        // Frames that complete while packetCount is 0 to 3 are thrown away, so the
                        // fifth complete frame is the first one delivered.
                        if (listener != null && packetCount > 3) {
                            listener.onData(frame);
                        }
                        frame.reset();
                        packetCount++;
                    }

                    // Runs for every packet once packetCount exceeds 3, including a packet that
                    // broke the sequence, so waveform output does not wait for a frame to
                    // complete.
                    if (packetCount > 3) {
                        int msb, lsb;
                        float sampleId;
                        // A signed byte divided by 128, so sampleId ranges from -1.0 up to
                        // 127/128, about 0.992.
                        sampleId = (float) this.buffer[pos + 8] / 0x80;

                        // 16-bit big-endian signed sample
                        msb = this.buffer[pos + 6];
                        lsb = this.buffer[pos + 7] & 0xFF;

                        // The bytes 0xFF and 0x38 give -200, which the negation below turns into
                        // 200.
                        int cntrlVal = (msb << 8) | lsb;
                        if ((msb & (0x80)) == 0x80) {
                            cntrlVal |= 0xFFFF0000;
                        }
                        cntrlVal = -cntrlVal;

                        if (listener != null) {
                            WaveformSample spO2Sample = new WaveformSample(cntrlVal, sampleId);
                            listener.onData(spO2Sample);
                        }
                    }

                    processed = true;
                    // readPos moves past this packet, and pos += 13 together with the loop's pos++
                    // puts the next check just after END_BYTE.
                    readPos = pos + 14;
                    pos += 13;
                }

            }
        }

        // When no packet was found, the next write resumes at the first position not yet checked,
        // so a partial packet in the last 13 bytes is tried again once more data arrives.
        if (!processed) {
            readPos = pos;
        }
    }
}
