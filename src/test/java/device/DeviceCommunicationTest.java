/*
 * Runs DeviceCommunication over a SocketConnection to a local DeviceStandIn. Its responder
 * replies, with five frames from FrameParserTest.frames, only to a chunk that contains 02 01 1D.
 * The test waits for CONNECTED and then for the output stream, sends START_STREAM, and reads
 * messages until the first ParameterDataEvent arrives.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.chart.scale.ConnectionState;
import app.data.ParameterType;
import app.event2.ParameterDataEvent;
import ble.link.StreamConfig;
import data.AlertConfig;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import link.SocketConnection;
import messages.ConnectionStateMessage;
import messages.Message2;
import org.junit.Test;
import request.Request;
import requests.AckRequestType;
import standin.DeviceStandIn;

/**
 * The USB oximeter driver over the device stand-in: START_STREAM sends the board's data request,
 * the device answers with status frames, and the driver turns them into parameter data.
 */
public class DeviceCommunicationTest {

    @Test
    public void startStreamRequestBringsParameterData() throws Exception {
        BlockingQueue<Message2> messages = new LinkedBlockingQueue<>();
        DeviceStandIn.Responder board = received -> {
            // answer the data request frame 02 01 1D 4C .. 6A 03 with the status stream
            for (int i = 0; i + 2 < received.length; i++) {
                if (received[i] == 0x02 && received[i + 1] == 0x01 && received[i + 2] == 0x1d) {
                    return FrameParserTest.frames(5);
                }
            }
            return null;
        };
        try (DeviceStandIn device = new DeviceStandIn(0, board)) {
            SocketConnection link = new SocketConnection("127.0.0.1", device.getPort());
            StreamConfig.Builder builder = new StreamConfig.Builder();
            builder.listener = messages::add;
            DeviceCommunication driver = new DeviceCommunication(link, new StreamConfig(builder));
            driver.start();
            Message2 m;
            // Messages before CONNECTED are skipped; each poll waits at most 5 s, and a null fails
            // the test.
            do {
                m = messages.poll(5, TimeUnit.SECONDS);
                assertNotNull(m);
            } while (!(m instanceof ConnectionStateMessage
                    && ((ConnectionStateMessage) m).state == ConnectionState.CONNECTED));
            // The request is held back until the connection's output stream exists; after 3 s the
            // test sends it anyway.
            long end = System.currentTimeMillis() + 3000;
            while (link.outputStream == null && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }

            driver.handleItem(new Request(AckRequestType.START_STREAM));

            ParameterDataEvent data = null;
            while (data == null) {
                m = messages.poll(5, TimeUnit.SECONDS);
                assertNotNull(m);
                if (m instanceof ParameterDataEvent) {
                    data = (ParameterDataEvent) m;
                }
            }
            // frames() encodes SpO2 as 975 and pulse as 72, and the driver reports 98 and 72, the
            // same values FrameParserTest expects in its StatusFrame.
            AlertConfig spo2 = data.parameters.get(0);
            assertEquals(ParameterType.FUNC_SPO2, spo2.sensorInfo);
            assertEquals(98f, spo2.minValue, 0f);
            assertEquals(72f, data.parameters.get(1).minValue, 0f);
            driver.stop();
        }
    }
}
