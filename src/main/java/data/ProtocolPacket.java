/*
 * Mutable holder for a packet's raw bytes, a command byte array and a message length. Equality
 * compares array contents.
 */
package data;

import java.util.Arrays;
import java.util.Objects;

import bytes.ByteUtil;

public class ProtocolPacket {
    public int messageLength = 0;
    public byte[] data;
    public byte[] commandArray;

    public ProtocolPacket(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProtocolPacket that = (ProtocolPacket) o;
        return messageLength == that.messageLength &&
                Arrays.equals(data, that.data) &&
                Arrays.equals(commandArray, that.commandArray);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using content hashes for the
        // arrays, so equal packets hash alike; Arrays.hashCode gives 0 for a null array.
        int result = Objects.hash(messageLength);
        result = 31 * result + Arrays.hashCode(data);
        result = 31 * result + Arrays.hashCode(commandArray);
        return result;
    }

    @Override
    public String toString() {
        return "ProtocolPacket{" +
                "mData=" + ByteUtil.bytesToString(data) +
                ", mCommandArray=" + ByteUtil.bytesToString(commandArray) +
                ", mMessageLength=" + messageLength +
                ", getMessageLength=" + data.length +
                '}';
    }
}
