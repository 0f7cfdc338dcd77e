/*
 * Static lookup tables between protocol byte codes and the enums for commands, responses and error
 * codes, filled once in the static initializer. Commands and errors have maps in both directions,
 * whose pairs must match. Responses map only from code to type. A code missing from a map yields
 * null from get.
 */
package codec;

import java.util.HashMap;
import java.util.Map;

import device.protocol3.Command;
import device.protocol3.ErrorCode;
import device.protocol3.ResponseType;

public class CommandCodes {

    /**
     * Keys are boxed Byte, so a lookup must pass a byte: get(0x10) with an int boxes to Integer
     * and finds nothing.
     */
    public static final Map<Byte, Command> commandsByCode = new HashMap<>();
    public static final Map<Command, Byte> codesByCommand = new HashMap<>();

    public static final Map<Byte, ResponseType> responsesByCode = new HashMap<>();

    public static final Map<Byte, ErrorCode> errorsByCode = new HashMap<>();
    public static final Map<ErrorCode, Byte> codesByError = new HashMap<>();

    static {
        commandsByCode.put((byte) 0x10, Command.REQUEST_FIRMWARE_VERSION);
        commandsByCode.put((byte) 0x16, Command.SET_OWNERSHIP_STATUS);
        commandsByCode.put((byte) 0x17, Command.CONFIGURE_DEBUG_MODE);
        commandsByCode.put((byte) 0x70, Command.REQUEST_TREND_INFO);
        commandsByCode.put((byte) 0x71, Command.REQUEST_TREND_SESSION_INFO);
        commandsByCode.put((byte) 0x72, Command.REQUEST_TREND_PAGE);
        commandsByCode.put((byte) 0x73, Command.SET_TREND_TIME_STAMP);
        commandsByCode.put((byte) 0x74, Command.ERASE_TREND);
        commandsByCode.put((byte) 0x75, Command.REQUEST_TREND_TIME_BASED_PAGE);

        codesByCommand.put(Command.REQUEST_FIRMWARE_VERSION, (byte) 0x10);
        codesByCommand.put(Command.SET_OWNERSHIP_STATUS, (byte) 0x16);
        codesByCommand.put(Command.CONFIGURE_DEBUG_MODE, (byte) 0x17);
        codesByCommand.put(Command.REQUEST_TREND_INFO, (byte) 0x70);
        codesByCommand.put(Command.REQUEST_TREND_SESSION_INFO, (byte) 0x71);
        codesByCommand.put(Command.REQUEST_TREND_PAGE, (byte) 0x72);
        codesByCommand.put(Command.SET_TREND_TIME_STAMP, (byte) 0x73);
        codesByCommand.put(Command.ERASE_TREND, (byte) 0x74);
        codesByCommand.put(Command.REQUEST_TREND_TIME_BASED_PAGE, (byte) 0x75);

        // Codes of 0x80 and above become negative bytes; for example, (byte) 0x81 is -127. A code
        // held as an unsigned int must therefore be cast back to byte before lookup.
        responsesByCode.put((byte) 0x81, ResponseType.ACK);
        responsesByCode.put((byte) 0x82, ResponseType.NAK);
        responsesByCode.put((byte) 0x90, ResponseType.VERSION);
        responsesByCode.put((byte) 0xf1, ResponseType.TREND_INFO);
        responsesByCode.put((byte) 0xf2, ResponseType.TREND_SESSION_INFO);
        responsesByCode.put((byte) 0xf3, ResponseType.TREND_PAGE_DATA);
        responsesByCode.put((byte) 0xf4, ResponseType.TREND_PAGE_TIME_BASED_DATA);

        errorsByCode.put((byte) 0x00, ErrorCode.BAD_PACKET);
        errorsByCode.put((byte) 0x01, ErrorCode.INVALID_COMMAND);

        // Kept as the exact inverse of errorsByCode, so adding an error code means updating both
        // maps.
        codesByError.put(ErrorCode.BAD_PACKET, (byte) 0x00);
        codesByError.put(ErrorCode.INVALID_COMMAND, (byte) 0x01);
    }
}
