package commands;

import codec.CommandCodes;
import data.ProtocolPacket;
import device.protocol3.Command;

/**
 * The command factory of the centroid protocol (CentroidConnection, RequestDispatch); the class
 * name is the one its callers use. It plays the part PacketCodec plays for STK: a command buffer
 * whose first byte is the command code, and the frame protocol2.FrameDecoder reads back:
 * 0xC5, length, data, 8-bit additive checksum of the data.
 */
public class ReedSolomonDecoder {
    private static final byte FRAME_START = (byte) 0xC5;

    /** The argument is not used (the callers pass a fixed 12). */
    public ReedSolomonDecoder(int unused) {
    }

    /** A command buffer of {@code length} bytes with the command's code in byte 0. */
    public final byte[] createCommand(Command command, int length) {
        byte[] data = new byte[length];
        data[0] = CommandCodes.codesByCommand.get(command);
        return data;
    }

    /** Frames {@code data}; the packet's command array is the command byte. */
    public final ProtocolPacket toPacket(byte[] data) {
        byte[] frame = new byte[data.length + 3];
        frame[0] = FRAME_START;
        frame[1] = (byte) data.length;
        byte sum = 0;
        for (int i = 0; i < data.length; i++) {
            frame[2 + i] = data[i];
            sum += data[i];
        }
        frame[frame.length - 1] = sum;
        ProtocolPacket packet = new ProtocolPacket(frame);
        packet.messageLength = frame.length;
        packet.commandArray = new byte[]{data[0]};
        return packet;
    }
}
