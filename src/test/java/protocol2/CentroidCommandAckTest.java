/*
 * Builds a command with ReedSolomonDecoder(12) and checks its packet bytes. It then wraps
 * device-side ACK and NAK payloads the same way, feeds them through a FrameDecoder, and maps the
 * decoded bytes back through the CommandCodes lookup tables.
 */
package protocol2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import codec.CommandCodes;
import commands.ReedSolomonDecoder;
import data.ProtocolPacket;
import device.protocol3.Command;
import device.protocol3.ErrorCode;
import device.protocol3.ResponseType;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** A centroid command, and the device's ACK / NAK for it read back through the frame decoder. */
public class CentroidCommandAckTest {

    private final ReedSolomonDecoder factory = new ReedSolomonDecoder(12);

    private List<ProtocolPacket> decode(byte[]... frames) {
        FrameDecoder decoder = new FrameDecoder();
        List<ProtocolPacket> got = new ArrayList<>();
        decoder.setListener(got::add);
        for (byte[] f : frames) {
            decoder.write(f);
            decoder.write(new byte[]{0}); // the decoder delivers a frame on the next byte
        }
        return got;
    }

    @Test
    public void commandFrameAndItsAck() {
        byte[] request = factory.createCommand(Command.REQUEST_TREND_SESSION_INFO, 2);
        // The second byte of the command is overwritten with 3 before packing; toPacket then gives
        // the five bytes asserted.
        request[1] = 3;
        ProtocolPacket out = factory.toPacket(request);
        assertArrayEquals(new byte[]{(byte) 0xC5, 2, 0x71, 3, 0x74}, out.data);

        // device side: ACK = 0x81 followed by the acknowledged command code
        byte[] ack = factory.toPacket(new byte[]{(byte) 0x81, 0x71}).data;
        // get(0) throws if the decoder delivered no packet, so this also checks that the ACK frame
        // was recognised.
        ProtocolPacket in = decode(ack).get(0);
        assertEquals(ResponseType.ACK, CommandCodes.responsesByCode.get(in.data[0]));
        assertEquals(Command.REQUEST_TREND_SESSION_INFO, CommandCodes.commandsByCode.get(in.data[1]));
    }

    @Test
    public void nakCarriesCommandAndError() {
        // The NAK payload carries the response code 0x82, the command 0x74 and the error 0x01, and
        // each one is looked up in its own table.
        byte[] nak = factory.toPacket(new byte[]{(byte) 0x82, 0x74, 0x01}).data;
        ProtocolPacket in = decode(nak).get(0);
        assertEquals(ResponseType.NAK, CommandCodes.responsesByCode.get(in.data[0]));
        assertEquals(Command.ERASE_TREND, CommandCodes.commandsByCode.get(in.data[1]));
        assertEquals(ErrorCode.INVALID_COMMAND, CommandCodes.errorsByCode.get(in.data[2]));
    }
}
