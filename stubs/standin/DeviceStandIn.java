// Device stand-in (no radio, USB or monitor here): the device's side of a link at a transport seam, a TCP
// server on 127.0.0.1 that link.SocketConnection / SslConnection connect to as to a bedside monitor
// (default port 5202; 0 picks a free port). Bytes the app writes go to a Responder, whose answer is written
// back; push() sends unsolicited bytes (a data stream). Protocol responders (the sensor's framing and
// answers) plug in through Responder.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public final class DeviceStandIn implements AutoCloseable {
    /** Turns what the app wrote into the device's answer (null or empty: no answer). */
    public interface Responder {
        byte[] respond(byte[] received);
    }

    private final ServerSocket server;
    private final Responder responder;
    private volatile Socket client;
    private final Thread thread;

    public DeviceStandIn(int port, Responder responder) throws IOException {
        this.server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        this.responder = responder;
        this.thread = new Thread(this::serve, "DeviceStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Sends bytes to the connected app, waiting up to timeoutMs for it to connect. */
    public void push(byte[] data, long timeoutMs) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (client == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        if (client == null) {
            throw new IOException("no client connected");
        }
        write(data);
    }

    private synchronized void write(byte[] data) throws IOException {
        OutputStream out = client.getOutputStream();
        out.write(data);
        out.flush();
    }

    private void serve() {
        try {
            while (!server.isClosed()) {
                Socket s = server.accept();
                client = s;
                InputStream in = s.getInputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    byte[] answer = responder != null ? responder.respond(Arrays.copyOf(buf, n)) : null;
                    if (answer != null && answer.length > 0) {
                        write(answer);
                    }
                }
                client = null;
                s.close();
            }
        } catch (IOException e) {
            // server closed
        }
    }

    @Override
    public void close() throws IOException {
        Socket c = client;
        if (c != null) {
            c.close();
        }
        server.close();
    }
}
