/*
 * Runs StreamingCommunication against a local DeviceStandIn over a real TCP socket. The device
 * answers each frame with 0xFE followed by the frame's first byte. handleItem turns a bus request
 * into a one-byte frame holding the request type's ordinal. A BleConnection whose write fills a
 * queue catches the answer. Connection states reach a second queue through the StreamConfig
 * listener. A separate test checks RxBus's pause switch.
 */
package ble.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.bus.RxBus;
import app.bus.RxBusRegistry;
import app.chart.scale.ConnectionState;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import link.SocketConnection;
import messages.ConnectionStateMessage;
import messages.Message2;
import org.junit.Test;
import io.reactivex.rxjava3.observers.TestObserver;
import request.Request;
import requests.AckRequestType;
import standin.DeviceStandIn;

/**
 * The streaming core over the TCP link and the device stand-in: a request on the Request bus reaches
 * handleItem, goes out on the link, the device's answer comes back into the decoder sink (dataSink), and
 * connection states reach the status listener.
 */
public class StreamingCommunicationTest {

    @Test
    public void requestOutAnswerIntoDecoderSink() throws Exception {
        // Both queues are filled from other threads and read with poll timeouts, so a missing
        // value fails the test after 5 s instead of hanging it.
        BlockingQueue<byte[]> sink = new LinkedBlockingQueue<>();
        BlockingQueue<ConnectionState> states = new LinkedBlockingQueue<>();
        // The link uses the port read back through getPort(); try-with-resources closes the device
        // even when an assertion fails.
        try (DeviceStandIn device = new DeviceStandIn(0, bytes -> new byte[]{(byte) 0xFE, bytes[0]})) {
            SocketConnection link = new SocketConnection("127.0.0.1", device.getPort());
            StreamConfig.Builder builder = new StreamConfig.Builder();
            // Only ConnectionStateMessage is recorded; other messages are ignored.
            builder.listener = (Message2 m) -> {
                if (m instanceof ConnectionStateMessage) {
                    states.add(((ConnectionStateMessage) m).state);
                }
            };
            // The second constructor argument is passed as null; onText discards text messages.
            StreamingCommunication comm = new StreamingCommunication(link, null, new StreamConfig(builder)) {
                @Override
                public void handleItem(Request item) {
                    // the driver's part: a request becomes a command frame on the link
                    link.send(new byte[]{(byte) item.getType().ordinal()}, 1);
                }

                @Override
                public void onText(String topic, String message) {
                }
            };
            // Replaces the decoder sink, so every packet the core passes on lands in the queue.
            comm.dataSink = new app.ble.BleConnection() {
                @Override
                public void write(byte[] packet) {
                    sink.add(packet);
                }

                @Override
                public void setListener(DataListener listener) {
                }
            };
            comm.start();
            // States arrive in order: CONNECTING first, then CONNECTED.
            assertEquals(ConnectionState.CONNECTING, states.poll(5, TimeUnit.SECONDS));
            assertEquals(ConnectionState.CONNECTED, states.poll(5, TimeUnit.SECONDS));
            long end = System.currentTimeMillis() + 3000;
            // Polls every 5 ms, for at most 3 s, until the link's outputStream is set, so the
            // request below has a stream to go out on.
            while (link.outputStream == null && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }

            // Publishing on the process-wide Request bus is how the request reaches handleItem.
            RxBusRegistry.getBus(Request.class).subject.onNext(new Request(AckRequestType.START_STREAM));
            // The expected frame is {12}, the ordinal of START_STREAM, so the device answers
            // {0xFE, 12}.
            assertArrayEquals(new byte[]{(byte) 0xFE, 12}, sink.poll(5, TimeUnit.SECONDS));

            comm.stop();
            // DISCONNECTED_MANUALLY may already be in the queue, or may still arrive within 5 s.
            assertTrue(states.contains(ConnectionState.DISCONNECTED_MANUALLY)
                    || states.poll(5, TimeUnit.SECONDS) == ConnectionState.DISCONNECTED_MANUALLY);
        }
    }

    @Test
    public void pausedBusDeliversNothingUntilResumed() {
        RxBus<String> bus = new RxBus<>();
        TestObserver<String> seen = bus.asObservable().test();
        // While paused is true, items sent on subject are dropped, not held back: after resuming,
        // only "live" is seen.
        bus.paused.onNext(true);
        bus.subject.onNext("while paused");
        bus.paused.onNext(false);
        bus.subject.onNext("live");
        seen.assertValues("live");
    }
}
