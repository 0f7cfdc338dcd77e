/*
 * Runs a SocketConnection against a DeviceStandIn given port 0, with the real port read back from
 * getPort. A listener pushes bytes and states into blocking queues, and every wait on them is
 * bounded. The first test covers connect, a limited send, the responder's reply, an unsolicited
 * push and a remote close. The second sends from inside the CONNECTED callback and blocks there on
 * the connection's executor.
 */
package link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import app.chart.scale.ConnectionState;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import standin.DeviceStandIn;

/** The TCP transport against the device stand-in on 127.0.0.1: connect, write, answer, push, remote close. */
public class SocketConnectionTest {

    @Test
    public void roundTripOverLocalDeviceStandIn() throws Exception {
        BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        BlockingQueue<byte[]> data = new LinkedBlockingQueue<>();
        BlockingQueue<ConnectionState> states = new LinkedBlockingQueue<>();
        try (DeviceStandIn device = new DeviceStandIn(0, bytes -> {
            received.add(bytes);
            // The reply is 0xFE followed by the first byte received, which lets the test see which
            // bytes reached the device.
            return new byte[]{(byte) 0xFE, bytes[0]};
        })) {
            SocketConnection connection = new SocketConnection("127.0.0.1", device.getPort());
            connection.addListener(new Connection.ConnectionListener() {
                @Override
                public void onData(byte[] bytes) {
                    data.add(bytes);
                }

                @Override
                public void onState(ConnectionState state) {
                    states.add(state);
                }

                @Override
                public void onText(String topic, String message) {
                }

                @Override
                public void onPacket(String channel, byte[] payload) {
                }
            });
            connection.connect();
            assertTrue(waitFor(states, ConnectionState.CONNECTED));
            // Three bytes are passed with 1, so the device receives only {0x11} and answers {0xFE,
            // 0x11}, as the next two assertions expect.
            connection.send(new byte[]{0x11, 0x22, 0x33}, 1);
            assertArrayEquals(new byte[]{0x11}, received.poll(3, TimeUnit.SECONDS));
            assertArrayEquals(new byte[]{(byte) 0xFE, 0x11}, data.poll(3, TimeUnit.SECONDS));

            device.push(new byte[]{1, 2, 3}, 1000);
            // Pushed bytes reach onData unchanged even though nothing was sent to ask for them.
            assertArrayEquals(new byte[]{1, 2, 3}, data.poll(3, TimeUnit.SECONDS));

            device.close();
            // Closing the device side must be reported as DISCONNECTED_REMOTELY; waitFor skips any
            // states that come before it.
            assertTrue(waitFor(states, ConnectionState.DISCONNECTED_REMOTELY));
            // The client side is still disconnected here so its resources are released.
            connection.disconnect();
        }
    }

    @Test
    public void sendFromConnectedCallbackReachesDevice() throws Exception {
        BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        CountDownLatch greeted = new CountDownLatch(1);
        try (DeviceStandIn device = new DeviceStandIn(0, bytes -> {
            received.add(bytes);
            return null;
        })) {
            SocketConnection connection = new SocketConnection("127.0.0.1", device.getPort());
            connection.addListener(new Connection.ConnectionListener() {
                @Override
                public void onData(byte[] bytes) {
                }

                @Override
                public void onState(ConnectionState state) {
                    if (state == ConnectionState.CONNECTED) {
                        // A listener greets the device as soon as it is told the link is up, and
                        // waits until the serial write queue has handled it.
                        connection.send(new byte[]{0x42}, 1);
                        try {
                            // The 3 s bound turns a hang into a failure, and any exception is
                            // rethrown from inside the callback as an AssertionError.
                            connection.executor.submit(() -> { }).get(3, TimeUnit.SECONDS);
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                        greeted.countDown();
                    }
                }

                @Override
                public void onText(String topic, String message) {
                }

                @Override
                public void onPacket(String channel, byte[] payload) {
                }
            });
            connection.connect();
            assertArrayEquals(new byte[]{0x42}, received.poll(3, TimeUnit.SECONDS));
            // The latch shows that the callback got past its wait on the executor.
            assertTrue(greeted.await(3, TimeUnit.SECONDS));
            connection.disconnect();
        }
    }

    /**
     * Drains states until the wanted one arrives, dropping others; it returns false only when no
     * state comes within 5 s.
     */
    private static boolean waitFor(BlockingQueue<ConnectionState> states, ConnectionState wanted) throws InterruptedException {
        ConnectionState s;
        while ((s = states.poll(5, TimeUnit.SECONDS)) != null) {
            if (s == wanted) {
                return true;
            }
        }
        return false;
    }
}
