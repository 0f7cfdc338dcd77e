/*
 * Keeps a TCP client connection going: connect() starts a reader thread that opens the socket,
 * reports states and hands each chunk read to listeners. Writes and socket closing run as
 * DispatchTask jobs on one single-thread executor, so they happen in submission order. setState()
 * notifies listeners and for some states arms a 5-second reconnect timer, which any later state
 * cancels.
 */
package link;

import app.chart.scale.ConnectionState;
import app.rx.RxEmptyFunctions;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SocketConnection extends AbstractConnection {

    public String host;
    public int port;
    /**
     * socket and outputStream are set by the reader thread and cleared by the close task; send()
     * skips the write while outputStream is null.
     */
    public Socket socket;
    public int retryCount;
    public OutputStream outputStream;
    public ExecutorService executor;

    public ReaderThread readerThread;
    public Disposable pendingTask;
    public byte[] readBuffer = new byte[4096];

    public SocketConnection(String host, int port) {
        this.host = host;
        this.port = port;

        // create a task queue so writes are invoked serially
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void connect() {
        setState(ConnectionState.CONNECTING);
        readerThread = new ReaderThread();
        readerThread.start();
    }

    // queues a task on the serial executor
    public void retry() {
        // Kind 3 closes the socket and clears socket and outputStream; since it is queued, it runs
        // after every send submitted before it.
        executor.execute(new DispatchTask(this, null, 0, 3));
    }

    public synchronized void setState(ConnectionState state) {
        for (ConnectionListener listener : listeners) {
            listener.onState(state);
        }

        // Any earlier reconnect timer is cancelled first, so at most one is pending and a newer
        // state overrides a scheduled reconnect.
        if (pendingTask != null) {
            pendingTask.dispose();
            pendingTask = null;
        }

        switch (state.ordinal()) {
            // states that trigger a delayed reconnect
            case 4:
            case 7:
                // Fires once after 5000 ms and calls connect(), which starts a fresh reader
                // thread.
                pendingTask = Observable.timer(5000L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .subscribe(n -> connect(), RxEmptyFunctions.ERROR_CONSUMER, RxEmptyFunctions.EMPTY_ACTION, RxEmptyFunctions.EMPTY_CONSUMER);
                break;
            case 2:
            case 3:
                if (pendingTask != null) {
                    pendingTask.dispose();
                    pendingTask = null;
                }
                retryCount = 0;
                break;
        }
    }

    public Socket openSocket() throws IOException {
        Socket newSocket = new Socket();
        newSocket.setSoTimeout(4000);
        newSocket.connect(new InetSocketAddress(host, port), 4000);
        return newSocket;
    }

    @Override
    public void disconnect() {
        if (readerThread != null) {
            readerThread.interrupt();
            // join() returns only when the reader's run() ends, e.g. when its read returns or hits
            // the 4000 ms timeout; the interrupted reader then reports no state and queues no
            // close, leaving both to the two lines below.
            try {
                readerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            readerThread = null;
        }
        retry();
        setState(ConnectionState.DISCONNECTED_MANUALLY);
    }

    @Override
    public void send(final byte[] buffer, final int length) {
        executor.execute(new DispatchTask(this, buffer, length, 0));
    }

    public class ReaderThread extends Thread {
        @Override
        public void run() {
            boolean ioError = false;
            boolean readError = false;
            int length = 0;
            try {
                socket = openSocket();
                // outputStream is assigned before CONNECTED is reported, so listeners can send at once.
                outputStream = socket.getOutputStream();
                setState(ConnectionState.CONNECTED);

                InputStream is = socket.getInputStream();

                ByteArrayOutputStream bas = new ByteArrayOutputStream();

                length = 0;

                // toByteArray copies the chunk for each listener, so every listener gets its own
                // array of exactly the bytes read, e.g. a 10-byte read gives 10-byte arrays.
                while (!isInterrupted() && (length = is.read(readBuffer, 0, readBuffer.length)) != -1) {
                    bas.write(readBuffer, 0, length);

                    for (final ConnectionListener listener : listeners) {
                        listener.onData(bas.toByteArray());
                    }

                    bas.reset();
                }

                is.close();
            } catch (SocketTimeoutException e) {
                readError = true;
                e.printStackTrace();
                if (!isInterrupted()) {
                    setState(ConnectionState.TIMEOUT);
                }
            } catch (IOException e) {
                ioError = true;
                e.printStackTrace();
                if (!isInterrupted()) {
                    setState(ConnectionState.DISCONNECTED_REMOTELY);
                }
            } finally {
                if (!isInterrupted()) {
                    retry();

                    // A clean end of stream (-1) goes through neither catch, so it is reported
                    // here; if openSocket() failed, length stays 0 and the catch already reported.
                    if (length == -1 && !ioError && !readError) {
                        setState(ConnectionState.DISCONNECTED_REMOTELY);
                    }
                }
            }
        }
    }
}
