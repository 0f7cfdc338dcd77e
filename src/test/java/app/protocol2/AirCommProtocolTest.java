package app.protocol2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.bus.RxBusRegistry;
import app.device.data.HubWifiDataGroup;
import app.event2.DeviceInfoRecordEvent;
import app.event2.WaveformDataEvent;
import ble.link.StreamConfig;
import bytes.ByteUtil;
import data.WaveformData;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import link.SocketConnection;
import messages.AckMessage;
import messages.Message2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import request.Request;
import requests.AckRequestType;
import standin.DeviceStandIn;

/**
 * The AIR driver over the TCP link and the device stand-in, which speaks the sensor's side of the
 * 0xA1..0xAF framing: START_STREAM makes the driver configure the SpO2 precision, the sensor's ACK
 * is reported and answered with the significant-digits command; a waveform frame pushed by the
 * sensor comes out as a WaveformDataEvent.
 */
public class AirCommProtocolTest {
    private static final short PRECISION = 2152;
    private static final short SIGNIFICANT_DIGITS = 2153;

    private final BlockingQueue<Short> commands = new LinkedBlockingQueue<>();
    private final BlockingQueue<Message2> messages = new LinkedBlockingQueue<>();
    private DeviceStandIn sensor;
    private SocketConnection link;
    private AirCommProtocol protocol;

    private static byte[] frame(byte[] payload) {
        byte[] out = new byte[payload.length + 6];
        out[0] = (byte) 0xA1;
        ByteUtil.writeShort((short) payload.length, out, 1);
        System.arraycopy(payload, 0, out, 3, payload.length);
        ByteUtil.writeShort((short) ByteUtil.checksum(payload), out, 3 + payload.length);
        out[out.length - 1] = (byte) 0xAF;
        return out;
    }

    /** The sensor: records each command frame and ACKs the precision command (reference id 0). */
    private byte[] respond(byte[] received) {
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        for (int i = 0; i + 5 <= received.length && received[i] == (byte) 0xA1; ) {
            int length = ByteUtil.readShort(received, i + 1);
            short command = ByteUtil.readShort(received, i + 3);
            commands.add(command);
            if (command == PRECISION) {
                byte[] ack = {0x06, 0x01, 0, 0, 0};
                ByteUtil.writeShort(command, ack, 3);
                answer.write(frame(ack), 0, ack.length + 6);
            }
            i += length + 6;
        }
        return answer.toByteArray();
    }

    @Before
    public void connect() throws Exception {
        sensor = new DeviceStandIn(0, this::respond);
        link = new SocketConnection("127.0.0.1", sensor.getPort());
        StreamConfig.Builder builder = new StreamConfig.Builder();
        builder.listener = messages::add;
        protocol = new AirCommProtocol(link, new StreamConfig(builder), false);
        protocol.start();
        long end = System.currentTimeMillis() + 5000;
        while ((link.outputStream == null || protocol.connectionState != app.chart.scale.ConnectionState.CONNECTED)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    @After
    public void disconnect() throws Exception {
        // The sensor hangs up first, so the link's reader ends at once instead of at its read timeout.
        sensor.close();
        protocol.stop();
    }

    @Test
    public void startStreamConfiguresPrecisionThenDigitsOnAck() throws Exception {
        RxBusRegistry.getBus(Request.class).subject.onNext(new Request(AckRequestType.START_STREAM));

        Message2 ack = null;
        for (Message2 m; ack == null && (m = messages.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (m instanceof AckMessage) {
                ack = m;
            }
        }
        assertNotNull(ack);
        assertEquals(AckRequestType.CONFIGURE_MEASUREMENT_PRECISION, ((AckMessage) ack).payload);
        boolean digitsSent = false;
        for (Short c; !digitsSent && (c = commands.poll(5, TimeUnit.SECONDS)) != null; ) {
            digitsSent = c == SIGNIFICANT_DIGITS;
        }
        assertTrue(digitsSent);
    }

    @Test
    public void waveformFrameBecomesPlethAndSignalIq() throws Exception {
        // message type 0x2A20, 2 samples, sequence 7, then per sample: pleth (negated) and SIQ/100
        byte[] payload = {0x2A, 0x20, 2, 0, 0, 0, 7, 0x00, 0x10, 50, (byte) 0xFF, (byte) 0xF0, (byte) 0x80 | 25};
        sensor.push(frame(payload), 5000);

        WaveformDataEvent event = null;
        for (Message2 m; event == null && (m = messages.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (m instanceof WaveformDataEvent) {
                event = (WaveformDataEvent) m;
            }
        }
        assertNotNull(event);
        assertEquals(7, event.ordinal);
        WaveformData pleth = event.waveformSamples.get(0);
        WaveformData siq = event.waveformSamples.get(1);
        assertArrayEquals(new float[]{-16, 16}, pleth.waveform, 0f);
        assertArrayEquals(new float[]{0.5f, 0.25f}, siq.waveform, 1e-6f);
    }

    @Test
    public void hubWifiGroupWithFullLengthSsidIsReported() throws Exception {
        // message type 0x0630, trigger, group 0x2B04 (hub Wi-Fi), then the SSID field filled by a
        // 32-character name (no NUL), state, error, address and signal strength
        byte[] payload = new byte[5 + 39];
        payload[0] = 0x06;
        payload[1] = 0x30;
        payload[3] = 0x2B;
        payload[4] = 0x04;
        byte[] ssid = "HomeNetwork-5GHz-Livingroom-0042".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(ssid, 0, payload, 5, 32);
        sensor.push(frame(payload), 5000);

        DeviceInfoRecordEvent event = null;
        for (Message2 m; event == null && (m = messages.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (m instanceof DeviceInfoRecordEvent) {
                event = (DeviceInfoRecordEvent) m;
            }
        }
        assertNotNull(event);
        assertEquals("HomeNetwork-5GHz-Livingroom-0042", ((HubWifiDataGroup) event.infoRecord).wifiSsid);
    }
}
