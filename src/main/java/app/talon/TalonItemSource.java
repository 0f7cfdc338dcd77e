package app.talon;

import app.alarms.AlarmPacketCodec;
import app.ble.BleConnection;
import data.ProtocolPacket;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Decoder of the Talon link (the original is lost): the transport writes received bytes here and
 * each complete frame of the AlarmPacketCodec layout (0x77, length, command + payload, 8-bit sum)
 * goes to the listener as a ProtocolPacket whose data starts with the command byte and whose
 * commandArray holds that byte. Frames with a wrong sum are dropped; bytes before a start byte
 * are skipped. open/close clear any partial frame.
 */
public class TalonItemSource implements BleConnection {
    private DataListener listener;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private int state = 0;
    private int length;

    @Override
    public synchronized void write(byte[] bytes) {
        for (byte b : bytes) {
            switch (state) {
                case 0:
                    if (b == AlarmPacketCodec.SOM) {
                        state = 1;
                    }
                    break;
                case 1:
                    length = b & 0xFF;
                    body.reset();
                    state = length == 0 ? 0 : 2;
                    break;
                case 2:
                    body.write(b);
                    if (body.size() == length) {
                        state = 3;
                    }
                    break;
                default:
                    state = 0;
                    byte[] data = body.toByteArray();
                    if (AlarmPacketCodec.checksum(data, 0, data.length) == b && listener != null) {
                        ProtocolPacket packet = new ProtocolPacket(data);
                        packet.commandArray = Arrays.copyOf(data, 1);
                        packet.messageLength = length;
                        listener.onData(packet);
                    }
                    break;
            }
        }
    }

    @Override
    public synchronized void setListener(DataListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void open() {
        state = 0;
        body.reset();
    }

    @Override
    public synchronized void close() {
        open();
    }
}
