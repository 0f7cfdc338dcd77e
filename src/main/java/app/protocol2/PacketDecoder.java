/*
 * Reassembles framed packets from a BLE byte stream with a byte-at-a-time state machine: header
 * byte, two length bytes, payload, two checksum bytes. All state lives in fields, so a frame may
 * arrive split across several onData calls. A frame whose checksum matches becomes a
 * ProtocolPacket carrying its length and its first two payload bytes as the command, and goes to
 * the inherited listener. Any other frame is logged and dropped.
 */
package app.protocol2;

import app.ble.BleConnection;

import app.ble.DefaultBleCallback;

import bytes.ByteUtil;

import data.ProtocolPacket;

import app.log.LogFormatter;

import app.log.TaggedLogger;

import java.util.Arrays;


public class PacketDecoder extends DefaultBleCallback {

    public static final TaggedLogger LOG = new TaggedLogger("AIR");

    // Intermediate data buffer
    public byte[] buffer;
    public int bufferPos;
    /**
     * The values stored in state are not the case labels. R8 unboxed an enum here: ordinal = state - 1 maps them to the switch
     * cases.
     */
    public int state = 1;

    // Length bytes
    public byte lengthByte1;
    public byte lengthByte2;
    // Length combined
    public short msgLength;
    // check sum bytes
    public byte checksum1;
    public byte checksum2;

    public PacketDecoder() {
        super(4);
    }

    @Override
    public void onData(byte[] data) {
        // A null or empty chunk leaves the state machine where it was.
        if (data == null || data.length <= 0) {
            LOG.logger.debug(LogFormatter.format("Failed to process data.", new Object[0]));
            return;
        }
        // Iterate through the data array
        for (byte b : data) {
            switch (state - 1) {
                case 0:
                    // wait for the header byte 0xA1
                    if (b == -95) {
                        state = 2;
                    }
                    break;
                case 1:
                    // Clears the counters and zeroes the previous buffer as a new frame starts, so
                    // bufferPos restarts at 0.
                    reset();
                    lengthByte1 = b;
                    state = 3;
                    break;
                case 2:
                    lengthByte2 = b;
                    msgLength = ByteUtil.combine(lengthByte1, lengthByte2);
                    // The two length bytes form a signed short. A value with the top bit set is
                    // negative and, like zero, sends the decoder back to waiting for a header.
                    if (msgLength <= 0) {
                        LOG.logger.warn(LogFormatter.format("Invalid message length: mLen1 = %1s, mLen2 = %2s, msgLen = %3d , resetting",
                                new Object[]{ByteUtil.toHexString(lengthByte1), ByteUtil.toHexString(lengthByte2), msgLength}));
                        reset();
                        state = 1;
                        break;
                    }
                    buffer = new byte[msgLength];
                    state = 4;
                    break;
                case 3:
                    buffer[bufferPos] = b;
                    bufferPos++;
                    // bufferPos never passes msgLength, because the state moves on as soon as the
                    // last payload byte is stored.
                    if (bufferPos >= msgLength) {
                        state = 5;
                    }
                    break;
                case 4:
                    checksum1 = b;
                    state = 6;
                    break;
                case 5:
                    checksum2 = b;
                    state = 7;
                    break;
                case 6:
                    // Validation runs on the byte after the second checksum byte. That byte is
                    // consumed without being inspected.
                    state = 1;
                    int sum = ByteUtil.checksum(buffer);
                    // Masking maps the signed short to 0..65535 so it can equal the int sum; for
                    // example, -1 compares as 65535.
                    boolean valid = (ByteUtil.combine(checksum1, checksum2) & 0xFFFF) == sum;
                    if (valid) {
                        short commandCode = ByteUtil.readShort(buffer, 0);
                        ProtocolPacket packet = new ProtocolPacket(buffer);
                        packet.messageLength = msgLength;
                        packet.commandArray = ByteUtil.shortToBytes(commandCode);
                        BleConnection.DataListener current = listener;
                        if (current != null) {
                            current.onData(packet);
                        } else {
                            LOG.logger.debug(LogFormatter.format("No listener set to receive valid message", new Object[0]));
                        }
                    } else {
                        LOG.logger.debug(LogFormatter.format("Received Invalid Message", new Object[0]));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final void reset() {
        checksum2 = 0;
        checksum1 = 0;
        lengthByte2 = 0;
        lengthByte1 = 0;
        msgLength = 0;
        bufferPos = 0;
        if (buffer != null) {
            Arrays.fill(buffer, (byte) 0);
        }
    }

}
