package app.alarms;

import app.codec.ByteCodec;
import app.data.ExceptionId;
import app.data.ParameterType;
import app.log.TaggedLogger;
import data.ProtocolPacket;
import kotlin.Pair;
import app.exception.ExceptionSource;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Packet codec of the Talon link. The original framing is lost; this is the smallest form its
 * caller TalonDriver implies (the command id sits at offset 2 of an outgoing packet) with the old
 * start byte TalonConst.SOM:
 * <pre>0x77, length (command + payload bytes), command, payload..., 8-bit sum of command and payload</pre>
 * TalonItemSource decodes the same layout. sensorId is the value the device-info reply carries
 * at offset 3; supports() reads it as the mask of supported parameters (TalonConst masks).
 */
public class AlarmPacketCodec {
    public static final byte SOM = 0x77;

    public final TaggedLogger logger = new TaggedLogger("TALON:CODEC");
    public short sensorId;

    public ProtocolPacket buildPacket(byte command, byte[] payload) {
        byte[] data = new byte[payload.length + 4];
        data[0] = SOM;
        data[1] = (byte) (payload.length + 1);
        data[2] = command;
        System.arraycopy(payload, 0, data, 3, payload.length);
        data[data.length - 1] = checksum(data, 2, payload.length + 1);
        ByteCodec.sequence++;
        ProtocolPacket packet = new ProtocolPacket(data);
        packet.commandArray = new byte[]{command};
        packet.messageLength = data.length;
        return packet;
    }

    public static byte checksum(byte[] data, int offset, int count) {
        int sum = 0;
        for (int i = offset; i < offset + count; i++) {
            sum += data[i];
        }
        return (byte) sum;
    }

    /**
     * Every code of AlarmMappings.alarmsByCode whose bits are all set in flags adds its exception
     * id. A byte argument is widened with its sign, so only its low bits are meant.
     */
    public Set<ExceptionId> decodeFlags(int flags) {
        Set<ExceptionId> result = EnumSet.noneOf(ExceptionId.class);
        for (Map.Entry<Integer, Pair<ExceptionSource, ExceptionId>> entry : AlarmMappings.alarmsByCode.entrySet()) {
            int code = entry.getKey();
            if ((flags & code) == code) {
                result.add(entry.getValue().getSecond());
            }
        }
        return result;
    }

    public boolean supports(ParameterType parameter) {
        Short bit = AlarmMappings.bitValues.get(parameter);
        return bit != null && (sensorId & bit) != 0;
    }
}
