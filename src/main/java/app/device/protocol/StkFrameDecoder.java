/*
 * Reassembles framed messages from a byte stream that arrives in chunks through onData, feeding
 * each byte through a state machine held in instance fields. A frame is a 0xA1 start byte, two
 * length bytes, that many payload bytes and two CRC bytes. The payload's CRC is recomputed and, on
 * a match, the payload is wrapped in a ProtocolPacket and handed to listener. Because the state,
 * counters and payload buffer persist between calls, a frame may span several chunks, and one
 * decoder must see a single stream in order.
 */
package app.device.protocol;

import app.ble.DefaultBleCallback;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import data.ProtocolPacket;
import bytes.ByteUtil;
import enums.ModeTable;

import java.util.Arrays;
import java.util.Locale;

public class StkFrameDecoder extends DefaultBleCallback {
    /**
     * This is the raw state value passed to ModeTable.ordinal. The cases assign 2 through 7 in
     * turn and return to this initial 1 after a frame or a bad length.
     */
    public int state = 1;

    public byte lengthLow, lengthHigh, crcHigh, crcLow;
    public short msgLen;
    /**
     * A new array of msgLen bytes is allocated for each frame once its length is known, and
     * payloadPos is the next index to write.
     */
    public byte[] payload;
    public int payloadPos;

    public StkFrameDecoder() {
        super(4);
    }

    /**
     * Clears the header fields and the write position and zero-fills the current payload array in
     * place. It leaves state alone, so each caller sets the next state itself.
     */
    public final void reset() {
        lengthLow = lengthHigh = crcHigh = crcLow = 0;
        msgLen=0;
        payloadPos=0;
        if (payload != null) {
            Arrays.fill(payload, (byte) 0);
        }
    }

    @Override
    public void onData(byte[] data) {
        // A null or empty chunk is logged and ignored without touching state, so a partly read
        // frame continues with the next chunk.
        if (data == null || data.length <= 0) {
            LOG.logger.debug(LogFormatter.format("Failed to process data.", new Object[0]));
            return;
        }

        // One chunk may hold part of a frame, a whole frame or several frames, and each byte moves
        // the state machine at most one step.
        for (byte b : data) {
            
            switch (ModeTable.ordinal(state)) {
            
                case 0: // 0xA1 START OF MESSAGE
                {
                    // Any byte other than 0xA1 is dropped here, which skips data between frames.
                    if (b == (byte) 0xA1) {
                        state = 2;
                    }
                    break;
                }

                case 1: { // first length byte
                    // Resetting here means no frame starts with leftover length, CRC or position
                    // values from the previous one.
                    reset();
                    lengthLow = b;
                    state = 3;
                    break;
                }

                case 2: { // second length byte
                    lengthHigh = b;
                    msgLen = ByteUtil.combine(lengthLow, lengthHigh);

                    // Zero or negative lengths are rejected, and because msgLen is a short, the
                    // largest length accepted is 32767.
                    if (msgLen <= 0) {
                        LOG.logger.warn(LogFormatter.format("Invalid message length: mLen1 = %1s, mLen2 = %2s, msgLen = %3d , resetting",
                                new Object[]{
                                        ByteUtil.toHexString(lengthLow),
                                        ByteUtil.toHexString(lengthHigh),
                                        msgLen}));
                        reset();
                        state = 1;
                    } else {
                        payload = new byte[msgLen];
                        state = 4;
                    }
                    break;
                }


                case 3: // read payload byte by byte
                {
                    // payloadPos is always below msgLen before this write, because the state
                    // changes as soon as it reaches msgLen.
                    payload[payloadPos++] = b;

                    if (payloadPos >= msgLen) {
                        state = 5;
                    }
                    break;
                }

                case 4: { // first byte of CRC
                    crcHigh = b;
                    state = 6;
                    break;
                }

                case 5: { // second byte of CRC
                    crcLow = b;
                    state = 7;
                    break;
                }

                case 6: { // validate CRC
                    // The state is set back first, so the next byte starts a new frame search
                    // whatever the CRC result.
                    state = 1;
                    int computedCrc = ByteUtil.computeCrc(payload);
                    // Masking to the low 16 bits gives a value from 0 to 65535 before it is
                    // compared with computedCrc.
                    int receivedCrc = ByteUtil.combine(crcHigh, crcLow) & 0xFFFF;
                    boolean valid = receivedCrc == computedCrc;

                    if (valid) {
                        // The first two payload bytes are read as the command and stored again on
                        // the packet as a byte array.
                        short cmd = ByteUtil.readShort(payload, 0);
                        ProtocolPacket packet = new ProtocolPacket(payload);
                        packet.messageLength = msgLen;
                        packet.commandArray = ByteUtil.shortToBytes(cmd);

                        // Without a listener, a valid frame is only logged and then dropped.
                        if (listener != null) {
                            listener.onData(packet);
                        } else {
                            LOG.logger.debug(LogFormatter.format("No listener set to receive valid message", new Object[0]));
                        }
                    } else {
                        LOG.logger.debug(LogFormatter.format("Received Invalid Message", new Object[0]));
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    static {
        Locale locale = LogFormatter.LOCALE;
    }

    /**
     * A single logger tagged STK is shared by every decoder instance.
     */
    public static final TaggedLogger LOG = new TaggedLogger("STK");
}
