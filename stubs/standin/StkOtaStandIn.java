// Device stand-in (no STK sensor here): the STK sensor's side of a firmware update
// (app.device.protocol.OtaHandler), served over DeviceStandIn's TCP seam: the app's STK communication
// (app.device.protocol.ProtocolHandler on a link.SocketConnection) writes the handler's frames to it.
// Frames the app writes are checked (0xA1, length, 16-bit sum, 0xAF, as PacketCodec.buildPacket makes
// them; a frame may span reads) and answered as the sensor: device configuration (hardware revision
// and image versions), programming state, programming modes 1 and 2, clock, start/end of the package
// transfer and the image packets. The packets must come in sequence (0 = bundle header, then per
// image 1 = its 16-byte header, 2.. = its data) and stay within the image length; at the end every
// image must be complete, or the sensor reports PROGRAMMING_FAILED. Complete images are "installed":
// their versions become the sensor's, and the sensor, back in RUNTIME_MODE, announces its programming
// state. Replies are framed with the STK CRC-16 (the app's StkFrameDecoder reads them) and come after a
// radio's delay (20 ms). close(), or packetsInRange image packets taken, takes the sensor away (the
// link drops).
// Another seam (the Bluetooth sensor the tests and the start connect over Robolectric's GATT): new
// StkOtaStandIn(away, ...), then hand what the app writes to respond() and its answer to the app; going
// out of range runs away (the host drops the link; it may bring the sensor back, which then takes the rest).
package standin;

import app.protocol.CodeTables;
import app.report.sink.PackageType;
import bytes.ByteUtil;
import device.protocol.CommandType;
import device.protocol.DeviceInfoKey;
import device.protocol.PacketError;
import device.protocol.ProgrammingState;
import firmware.bundle.ImageKeyType;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class StkOtaStandIn implements DeviceStandIn.Responder, AutoCloseable {
    private static final long LATENCY_MS = 20;
    private static final short ACK = 0x0601, NAK = 0x0602, STATE = 0x0BEB, CONFIGURATION = 0x0BEC;

    private DeviceStandIn link;
    private final Runnable away;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream(); // a frame not yet whole
    private ByteArrayOutputStream replies;
    /** The sensor's hardware revision and firmware versions (4 bytes each, as it reports them). */
    public final int hardwareRevision;
    public final Map<DeviceInfoKey, byte[]> versions = Collections.synchronizedMap(new EnumMap<>(DeviceInfoKey.class));
    public volatile ProgrammingState state = ProgrammingState.RUNTIME_MODE;
    /** Image packets the sensor takes before it goes out of range (the link drops). */
    public volatile int packetsInRange = Integer.MAX_VALUE;

    // the transfer under way
    private byte[] bundleHeader;
    private final List<int[]> images = new ArrayList<>(); // key, received, length
    private final List<byte[]> imageVersions = new ArrayList<>();
    private int nextSequence;

    public StkOtaStandIn(int port, int hardwareRevision, byte[] version) throws IOException {
        this(null, hardwareRevision, version);
        link = new DeviceStandIn(port, this);
    }

    /** The sensor on another seam than TCP: its answers are respond()'s; away runs when it goes out of range. */
    public StkOtaStandIn(Runnable away, int hardwareRevision, byte[] version) {
        this.away = away;
        this.hardwareRevision = hardwareRevision;
        for (DeviceInfoKey key : new DeviceInfoKey[] {DeviceInfoKey.P1_BOOTLOADER_VERSION, DeviceInfoKey.P1_SOFT_DEVICE_VERSION,
                DeviceInfoKey.P1_APPLICATION_VERSION, DeviceInfoKey.P2_BOOTLOADER_VERSION, DeviceInfoKey.P2_APPLICATION_VERSION,
                DeviceInfoKey.P3_BOOTLOADER_VERSION, DeviceInfoKey.P3_APPLICATION_VERSION}) {
            versions.put(key, version.clone());
        }
    }

    public int getPort() {
        return link.getPort();
    }

    /** The sensor goes away (out of range, switched off): the link drops. */
    @Override
    public void close() {
        try {
            if (link != null) link.close();
            else away.run();
        } catch (IOException e) {
            // already gone
        }
    }

    /** Bytes the app wrote: each whole frame is answered; the rest waits for the next read. */
    @Override
    public synchronized byte[] respond(byte[] received) {
        pending.write(received, 0, received.length);
        byte[] b = pending.toByteArray();
        replies = new ByteArrayOutputStream();
        int i = 0;
        while (i < b.length) {
            if (b[i] != (byte) 0xA1) { // bytes before a frame's start are dropped
                i++;
                continue;
            }
            int end = b.length - i < 3 ? Integer.MAX_VALUE : i + ByteUtil.readUnsigned(b, i + 1, 2) + 6;
            if (end > b.length) break; // the rest comes with the next read
            onFrame(Arrays.copyOfRange(b, i, end));
            i = end;
        }
        pending.reset();
        pending.write(b, i, b.length - i);
        try {
            Thread.sleep(LATENCY_MS); // the radio's delay: replies come one by one, as from a sensor
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return replies.toByteArray();
    }

    /** A frame the app writes to the sensor. */
    private void onFrame(byte[] f) {
        int length = f.length < 6 ? -1 : ByteUtil.readUnsigned(f, 1, 2);
        if (length < 2 || f[0] != (byte) 0xA1 || f.length != length + 6 || f[f.length - 1] != (byte) 0xAF) return;
        byte[] command = Arrays.copyOfRange(f, 3, 3 + length);
        CommandType type = CodeTables.commandsByCode.get(ByteUtil.readShort(command, 0));
        byte ref = command.length > 2 ? command[2] : 0;
        if (ByteUtil.checksum(command) != ByteUtil.readUnsigned(f, 3 + length, 2)) {
            nak(command, ref, PacketError.BAD_PACKET);
        } else if (type == null) {
            nak(command, ref, PacketError.INVALID_COMMAND);
        } else {
            handle(type, command, ref);
        }
    }

    private void handle(CommandType type, byte[] command, byte ref) {
        switch (type) {
            case GET_DEVICE_CONFIGURATION: {
                ByteArrayOutputStream out = header(CONFIGURATION, ref);
                out.write(2);
                out.write(DeviceInfoKey.IB_HARDWARE_VERSION.code);
                out.write(hardwareRevision);
                for (Map.Entry<DeviceInfoKey, byte[]> e : versions.entrySet()) {
                    out.write(1 + e.getValue().length);
                    out.write(e.getKey().code);
                    out.write(e.getValue(), 0, e.getValue().length);
                }
                send(out);
                return;
            }
            case GET_PROGRAMMING_STATE:
                reportState(ref);
                return;
            case SET_REAL_TIME_CLOCK:
                ack(command, ref);
                return;
            case SET_PROGRAMMING_MODE1:
                step(command, ref, ProgrammingState.RUNTIME_MODE, ProgrammingState.PROGRAMMING_TRANSITION_MODE);
                return;
            case SET_PROGRAMMING_MODE2:
                step(command, ref, ProgrammingState.PROGRAMMING_TRANSITION_MODE, ProgrammingState.PACKAGE_TRANSFER_NOT_INITIATED);
                return;
            case START_PACKAGE_TRANSFER:
                if (command.length < 4 || command[3] != PackageType.FIRMWARE.code) {
                    nak(command, ref, PacketError.PACKAGE_TYPE_NOT_SUPPORTED);
                    return;
                }
                if (step(command, ref, ProgrammingState.PACKAGE_TRANSFER_NOT_INITIATED, ProgrammingState.WAITING_FOR_NEXT_PACKAGE)) {
                    bundleHeader = null;
                    images.clear();
                    imageVersions.clear();
                    nextSequence = 0;
                }
                return;
            case UPGRADE_PACKAGE:
                if (packetsInRange-- <= 0) {
                    packetsInRange = Integer.MAX_VALUE; // back in range, it takes the rest
                    close(); // out of range: the packet never arrives and the link drops
                    return;
                }
                receive(command, ref);
                return;
            case END_PACKAGE_TRANSFER:
                if (state != ProgrammingState.WAITING_FOR_NEXT_PACKAGE) {
                    nak(command, ref, PacketError.COMMAND_NOT_HANDLED_AT_THIS_TIME);
                    return;
                }
                ack(command, ref);
                install();
                return;
            default:
                nak(command, ref, PacketError.COMMAND_NOT_HANDLED_AT_THIS_TIME);
        }
    }

    private boolean step(byte[] command, byte ref, ProgrammingState from, ProgrammingState to) {
        if (state != from) {
            nak(command, ref, PacketError.COMMAND_NOT_HANDLED_AT_THIS_TIME);
            return false;
        }
        state = to;
        ack(command, ref);
        return true;
    }

    /** UPGRADE_PACKAGE: sequence number at bytes 3-4, payload from byte 5. */
    private void receive(byte[] command, byte ref) {
        if (state != ProgrammingState.WAITING_FOR_NEXT_PACKAGE || command.length < 5) {
            nak(command, ref, PacketError.COMMAND_NOT_HANDLED_AT_THIS_TIME);
            return;
        }
        int sequence = ByteUtil.readUnsigned(command, 3, 2);
        int size = command.length - 5;
        int[] image = images.isEmpty() ? null : images.get(images.size() - 1);
        boolean imageDone = image == null || image[1] == image[2];
        // a new image header may follow the bundle header or a complete image
        boolean inSequence = sequence == nextSequence || (sequence == 1 && bundleHeader != null && imageDone);
        if (!inSequence || (sequence == 0 && size != 32) || (sequence == 1 && size != 16)) {
            nak(command, ref, PacketError.PACKAGE_NOT_IN_SEQUENCE);
            return;
        }
        if (sequence == 0) {
            bundleHeader = Arrays.copyOfRange(command, 5, command.length);
        } else if (sequence == 1) {
            ByteBuffer header = ByteBuffer.wrap(command, 5, 16);
            int key = header.getInt();
            byte[] version = new byte[4];
            header.get(version);
            images.add(new int[] {key, 0, header.getInt()});
            imageVersions.add(version);
        } else {
            if (image[1] + size > image[2]) {
                nak(command, ref, PacketError.ADDRESS_OUT_OF_RANGE);
                return;
            }
            image[1] += size; // written to flash
        }
        nextSequence = sequence + 1;
        ack(command, ref);
    }

    /** After END_PACKAGE_TRANSFER: every image must be whole; then the sensor restarts. */
    private void install() {
        boolean complete = bundleHeader != null && !images.isEmpty();
        for (int[] image : images) complete &= image[1] == image[2];
        if (complete) {
            for (int i = 0; i < images.size(); i++) {
                DeviceInfoKey key = versionKey(images.get(i)[0]);
                if (key != null) versions.put(key, imageVersions.get(i));
            }
            state = ProgrammingState.RUNTIME_MODE;
        } else {
            state = ProgrammingState.PROGRAMMING_FAILED;
        }
        reportState((byte) 0);
    }

    private static DeviceInfoKey versionKey(int imageKey) {
        for (ImageKeyType type : ImageKeyType.values()) {
            if (type.value != imageKey) continue;
            switch (type) {
                case IMAGE_KEY_P1_BOOT: return DeviceInfoKey.P1_BOOTLOADER_VERSION;
                case IMAGE_KEY_P1_SOFT: return DeviceInfoKey.P1_SOFT_DEVICE_VERSION;
                case IMAGE_KEY_P1_APP: return DeviceInfoKey.P1_APPLICATION_VERSION;
                case IMAGE_KEY_P2_BOOT: return DeviceInfoKey.P2_BOOTLOADER_VERSION;
                case IMAGE_KEY_P2_APP: return DeviceInfoKey.P2_APPLICATION_VERSION;
                case IMAGE_KEY_P3_BOOT: return DeviceInfoKey.P3_BOOTLOADER_VERSION;
                case IMAGE_KEY_P3_APP: return DeviceInfoKey.P3_APPLICATION_VERSION;
                default: return null;
            }
        }
        return null;
    }

    // ---- replies ----

    private void reportState(byte ref) {
        ByteArrayOutputStream out = header(STATE, ref);
        short code = CodeTables.codesByDeviceState.get(state);
        out.write(code >> 8);
        out.write(code);
        send(out);
    }

    private void ack(byte[] command, byte ref) {
        ByteArrayOutputStream out = header(ACK, ref);
        out.write(command, 0, 2);
        send(out);
    }

    private void nak(byte[] command, byte ref, PacketError error) {
        ByteArrayOutputStream out = header(NAK, ref);
        out.write(command, 0, 2);
        short code = 0;
        for (Map.Entry<Short, PacketError> e : CodeTables.errorsByCode.entrySet()) {
            if (e.getValue() == error) code = e.getKey();
        }
        out.write(code >> 8);
        out.write(code);
        send(out);
    }

    private static ByteArrayOutputStream header(short type, byte ref) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type >> 8);
        out.write(type);
        out.write(ref);
        return out;
    }

    /** Frames the reply (0xA1, length, payload, CRC-16, 0xAF) and adds it to the answer. */
    private void send(ByteArrayOutputStream reply) {
        frame(reply.toByteArray(), replies);
    }

    /** Writes the sensor's frame of the payload (0xA1, length, payload, CRC-16, 0xAF); StkDatabaseStandIn's too. */
    static void frame(byte[] payload, ByteArrayOutputStream out) {
        int crc = ByteUtil.computeCrc(payload);
        out.write(0xA1);
        out.write(payload.length >> 8);
        out.write(payload.length);
        out.write(payload, 0, payload.length);
        out.write(crc >> 8);
        out.write(crc);
        out.write(0xAF);
    }
}
