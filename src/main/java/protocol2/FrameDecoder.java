/*
 * Reassembles framed packets from bytes that arrive in write calls, which may split or join
 * frames. The fields state, expectedLength, buffer, position and checksum carry the progress over
 * between calls, so bytes must be fed to one instance in arrival order. The start byte is followed
 * by a length byte, that many data bytes and a checksum. A frame whose data bytes sum to the
 * checksum becomes a ProtocolPacket handed to the listener; any other frame is logged and dropped.
 */
package protocol2;

import app.ble.DefaultBleCallback;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import data.ProtocolPacket;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

/**
 * Decodes framed messages: start byte, data length, data and checksum.
 */

public class FrameDecoder extends DefaultBleCallback {

    public static final TaggedLogger LOGGER;

    private static final byte FRAME_START = (byte) 0xC5;

    private static final int SEEKING_START_BYTE = 1;
    private static final int SEEKING_DATA_LENGTH = 2;
    private static final int SEEKING_DATA = 3;
    private static final int SEEKING_CHECKSUM = 4;
    // Checksum received; the frame is checked and delivered when the next byte arrives
    private static final int CHECKSUM_RECEIVED = 5;

    /**
     * Holds one of the SEEKING_* or CHECKSUM_RECEIVED codes; every completed or rejected frame
     * returns it to SEEKING_START_BYTE.
     */
    public int state = SEEKING_START_BYTE;

    // Data length byte received
    public int expectedLength;

    /**
     * buffer is sized to expectedLength for each frame, and position counts the data bytes stored
     * so far.
     */
    public byte[] buffer;
    public int position;

    public byte checksum;

    static {
        Locale locale = LogFormatter.locale;
        LOGGER = new TaggedLogger("CENTROID");
    }

    public FrameDecoder() {
        super(4);
    }

    @Override
    public void write(byte[] value) {
        // Null or empty input is logged and ignored without changing the state.
        if (value == null || value.length <= 0) {
            LOGGER.logger.debug(LogFormatter.format("Failed to process data."));
            return;
        }

        ByteBuffer bytes = ByteBuffer.wrap(value);

        while (bytes.hasRemaining()) {
            byte b = bytes.get();

            // Dispatch on the position of the current state (SEEKING_START_BYTE is 0)
            switch (state - 1) {
                case 0:
                    // Bytes other than the start byte are skipped, so anything before a frame is
                    // discarded.
                    if (b == FRAME_START) {
                        state = SEEKING_DATA_LENGTH;
                    }
                    break;

                case 1:
                    // Clear the previous frame's data
                    if (buffer != null) {
                        Arrays.fill(buffer, (byte) 0);
                    }
                    // Masking reads the length as unsigned, from 0 to 255: the byte -1 gives 255.
                    expectedLength = b & 0xff;
                    checksum = 0;
                    position = 0;
                    if (expectedLength == 0) {
                        // A frame carries at least the command byte
                        LOGGER.logger.debug(LogFormatter.format("Received Invalid Message"));
                        state = SEEKING_START_BYTE;
                        break;
                    }
                    state = SEEKING_DATA;
                    // A new array per frame, exactly the data length, so position never runs past
                    // its end.
                    buffer = new byte[expectedLength];
                    break;
                case 2:
                    buffer[position] = b;
                    position++;
                    // With expectedLength 3, the third data byte moves the decoder on to the
                    // checksum.
                    if (position >= expectedLength) {
                        state = SEEKING_CHECKSUM;
                    }
                    break;
                case 3:
                    checksum = b;
                    state = CHECKSUM_RECEIVED;
                    break;
                case 4:
                    // The state is reset first, so whatever the check result, the following byte
                    // begins a new search.
                    state = SEEKING_START_BYTE;

                    // Deliver
                    byte sum = 0;
                    // Byte addition wraps modulo 256: data 0x02, 0x03 needs checksum 0x05, and
                    // data 0x80, 0x80 needs 0x00.
                    for (byte byteOfData : buffer) {
                        sum += byteOfData;
                    }
                    boolean valid = (checksum == (byte) (sum & 0xff));

                    if (valid) {
                        // The first data byte is the command. expectedLength is at least 1 here,
                        // so buffer[0] exists.
                        int command = buffer[0];
                        ProtocolPacket msg = new ProtocolPacket(buffer);
                        msg.messageLength = expectedLength;
                        msg.commandArray = new byte[]{(byte) command};

                        // With no listener set, the valid packet is built and then dropped.
                        if (listener != null) {
                            listener.onData(msg);
                        }
                    } else {
                        LOGGER.logger.debug(LogFormatter.format("Received Invalid Message"));
                    }
                    break;
            }
        }

    }

}
