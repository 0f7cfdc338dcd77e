/*
 * Runs one Connection session: it tracks connection states, reconnects with a capped linear
 * backoff, watches for a streaming timeout, and fans received data out to PacketListeners and an
 * optional BleConnection sink. When a snapshot store is configured, start() creates a scheduler;
 * it then subscribes to the Request bus and connects. Each Request reaches sendItem through
 * TimeoutHandler kind 1 and is stored by StreamEventHandler kind 0, and scheduleNext then posts a
 * ConnectionTask that reads the snapshot and calls handleItem. pendingLock, queueLock and
 * timerLock guard the pending items, the store and the timer.
 */
package ble.link;

import messages.Message2;
import app.ble.BleConnection;
import app.bus.RxBus;
import app.bus.RxBusRegistry;
import data.ProtocolPacket;
import devicescan.ResultDispatcher;
import link.Connection;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import messages.ConnectionStateMessage;
import messages.StreamingStateMessage;
import app.chart.scale.ConnectionState;
import request.Request;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class StreamingCommunication implements Connection.ConnectionListener, BleConnection.DataListener, ConnectionCallback {

    /**
     * Tagged with the runtime subclass name rather than StreamingCommunication.
     */
    public final TaggedLogger logger = new TaggedLogger(getClass().getSimpleName());
    // ==================== Connection state ====================
    public final Connection connection;
    public final CompositeDisposable disposables;
    public BleConnection dataSink;
    /**
     * Starts at IDLE; onState ignores DISCONNECTED_MANUALLY while the state is still IDLE.
     */
    public ConnectionState connectionState = ConnectionState.IDLE;
    // ==================== Streaming ====================
    public final SnapshotStore streamingSource;
    public final boolean streamingEnabled;
    /**
     * Holds items that arrive while a send is still running; guarded by pendingLock and drained by
     * StreamEventHandler kind 0.
     */
    public final ArrayList<Request> pendingItems = new ArrayList<>();
    /**
     * Held around each call on the snapshot store.
     */
    public final Object queueLock = new Object();
    public final Object pendingLock = new Object();
    public final StreamConfig config;
    public final RxBus<Request> itemSource;
    public boolean autoRestart;
    /**
     * Created on each start() when streaming is enabled, then shut down and set to null by
     * stopInternal; scheduleNext posts nothing while it is null.
     */
    public Scheduler scheduler = null;
    public Disposable sendDisposable = null;
    public StatusListener stateListener;
    public Disposable scheduleDisposable = null;
    /**
     * Set from stopInternal's argument; when onState handles ordinal 3, it reads this to choose
     * between reconnecting and dropping the listener.
     */
    public boolean reconnecting;
    public Disposable streamingTimeout;
    // Guards streamingTimeout; not the communication's monitor, which stop() holds while the
    // link's reader thread, which re-arms the timer, is joined.
    public final Object timerLock = new Object();
    /**
     * Wall-clock time of the last startStreamingTimer call, which runs when streaming starts and,
     * with autoRestart set, on each packet.
     */
    public long lastDataTime;
    public long streamingTimeoutMs;

    // ==================== Reconnection ====================
    public int reconnectAttempt;
    public Disposable reconnectTimer = null;
    /**
     * Counts start() calls refused while CONNECTING; onState ordinal 2 resets it to 0.
     */
    public int startCount;
    public boolean active = false;
    /**
     * A concurrent queue, so forEach on the receiving thread does not throw while listeners are
     * added or removed.
     */
    public final ConcurrentLinkedQueue<PacketListener> listeners = new ConcurrentLinkedQueue<>();

    public StreamingCommunication(final Connection connection, BleConnection dataSink, StreamConfig config) {
        Locale locale = LogFormatter.LOCALE;
        this.connection = connection;
        this.dataSink = dataSink;
        this.disposables = new CompositeDisposable();
        active = true;
        this.config = config;
        this.itemSource = RxBusRegistry.getBus(Request.class);
        StatusListener listener = config.listener;
        // Falls back to a listener that ignores messages when the config gives none.
        this.stateListener = listener != null ? listener : new NoOpStateListener();
        this.autoRestart = config.timeoutEnabled;
        this.streamingTimeoutMs = config.timeoutMs;
        this.streamingSource = config.snapshotStore;
        // Fixed here: without a snapshot store, sendItem calls handleItem directly and start()
        // creates no scheduler.
        this.streamingEnabled = streamingSource != null;
    }

    public void sendItem(final Request item) {
        if (streamingEnabled) {
            // A new send starts only when none exists or isDisposed() is true for the previous one.
            // Otherwise the item waits in pendingItems until StreamEventHandler kind 0 drains it
            // on the next send.
            if (sendDisposable == null || sendDisposable.isDisposed()) {
                Objects.requireNonNull(item, "item is null");
                Observable<Request> just = Observable.just(item);
                // Trampoline runs the subscription on the calling thread instead of a pool thread.
                Scheduler worker = Schedulers.trampoline();
                // On completion the next scheduled send runs (scheduleNext).
                sendDisposable = just
                  .observeOn(worker)
                  .subscribeOn(worker)
                  .doOnComplete(this::scheduleNext)
                  .subscribe(new StreamEventHandler(this, 0));
            } else {
                synchronized (pendingLock) {
                    pendingItems.add(item);
                }
            }
        } else {
            handleItem(item);
        }
    }

    /**
     * Does nothing in this class; it is the hook that both direct sends and ConnectionTask kind 0
     * hand each item to.
     */
    public void handleItem(final Request item) {

    }

    /**
     * Reached from TimeoutHandler kind 0 with the communication's monitor held. It reports
     * StreamingStateMessage(2) and drops the interval timer under timerLock. With restartOnTimeout
     * set, it calls stopStreaming and then startStreaming, which re-arms the timer only when
     * autoRestart is set.
     */
    public final void onStreamingTimeout() {
        final Object[] args = {streamingTimeoutMs};

        logger.logger.debug(LogFormatter.format("Streaming Timeout has occurred, no data has received for %d ms", args));

        notifyState(new StreamingStateMessage(2));
        synchronized (timerLock) {
            if (streamingTimeout != null) {
                streamingTimeout.dispose();
                streamingTimeout = null;
            }
        }
        if (config.restartOnTimeout) {
            logger.logger.debug(LogFormatter.format("Wil; Attempt to restart streaming data", new Object[0]));
            stopStreaming();
            startStreaming();
        }
    }

    public synchronized void start() {
        if (!active) {
            logger.logger.error(LogFormatter.format("Communication is not active anymore", new Object[0]));
            return;
        }
        // While CONNECTING, startCount is post-incremented, and the call is refused as long as the
        // old count was below Integer.MAX_VALUE; for example, the first repeated call sees 0, is
        // refused and leaves 1. Every state other than CONNECTED and CONNECTING goes on to start.
        if (connectionState == ConnectionState.CONNECTED || (connectionState == ConnectionState.CONNECTING && startCount++ < Integer.MAX_VALUE)) {
            logger.logger.debug(LogFormatter.format("Communication is already running, not starting communication", new Object[0]));
            return;
        }

        // Handle streaming start
        if (streamingEnabled) {
            // A new pool is made on each start; stopInternal calls shutdown() on it and clears the field.
            scheduler = Schedulers.from(Executors.newCachedThreadPool(CommThreadFactory.DEFAULT));
        }

        // subscribeItems clears the earlier subscriptions first, so a restart does not deliver
        // each Request twice.
        subscribeItems();
        connection.onConnected();
        connection.addListener(this);
        connection.connect();
    }

    public final void scheduleReconnect() {
        // The delay grows linearly with the attempt count and is capped: attempt 3 with a 2000 ms
        // step and a 5000 ms cap gives min(6000, 5000) = 5000 ms, and attempt 0 reconnects at
        // once. The long cast makes the multiplication happen in long.
        long delay = Math.min((long) reconnectAttempt * config.reconnectDelayMs, config.maxReconnectDelayMs);
        // Disposing the previous timer leaves at most one reconnect pending.
        if (reconnectTimer != null) {
            reconnectTimer.dispose();
        }
        reconnectTimer = Observable.timer(delay, TimeUnit.MILLISECONDS)
          .observeOn(Schedulers.computation()).doOnSubscribe(
            new ReconnectLogger(this, delay)).subscribe(
            new ResultDispatcher(this, 1),
            Functions.ON_ERROR_MISSING,
            Functions.EMPTY_ACTION);
    }

    public void startStreaming() {
        Object[] emptyObjectArray = new Object[0];

        logger.logger.debug(LogFormatter.format("Starting StreamingData", emptyObjectArray));
        if (autoRestart) {
            startStreamingTimer();
        }
    }

    public final void startStreamingTimer() {
        // Refreshed on every call, even when the timer already exists; the interval itself is
        // created only once, so each packet moves the deadline without a new subscription. With a
        // 5000 ms timeout and the last packet at 3000 ms, the 5000 ms tick sees 2000 ms elapsed
        // and waits, and the 10000 ms tick sees 7000 ms and times out.
        lastDataTime = System.currentTimeMillis();
        synchronized (timerLock) {
            if (streamingTimeout == null) {
                streamingTimeout = Observable.interval(
                  streamingTimeoutMs,
                  TimeUnit.MILLISECONDS)
                  .observeOn(Schedulers.computation())
                  .doOnSubscribe(new StreamEventHandler(this, 1))
                  .subscribe(new TimeoutHandler(this, 0),
                    Functions.ON_ERROR_MISSING,
                    Functions.EMPTY_ACTION);
            }
        }
    }

    /**
     * Passes false, so reconnecting is cleared and a following onState ordinal 3 drops the
     * listener instead of reconnecting.
     */
    public synchronized void stop() {
        stopInternal(false);
    }

    public final synchronized void stopInternal(boolean manual) {
        if (reconnectTimer != null) {
            reconnectTimer.dispose();
            reconnectTimer = null;
        }

        // The reconnect timer is disposed even when this early return is taken.
        if (connectionState == ConnectionState.DISCONNECTED_MANUALLY) {
            logger.logger.debug(LogFormatter.format("Communication is already stopped, not stopping communication", new Object[0]));
            return;
        }

        // Handle streaming cleanup
        if (streamingEnabled) {
            if (sendDisposable != null && !sendDisposable.isDisposed()) {
                sendDisposable.dispose();
            }
            sendDisposable = null;
            if (scheduleDisposable != null && !scheduleDisposable.isDisposed()) {
                scheduleDisposable.dispose();
            }
            scheduleDisposable = null;
            synchronized (pendingLock) {
                pendingItems.clear();
            }
            synchronized (queueLock) {
                streamingSource.clear();
            }
            // The scheduler only exists once start() has run
            if (scheduler != null) {
                scheduler.shutdown();
            }
            scheduler = null;
        }

        // Set before disconnect() so that onState ordinal 3 reads the value this call passed.
        reconnecting = manual;
        // Reentrant, since the method already holds this monitor.
        synchronized (this) {
            disposables.clear();
        }
        stopStreaming();

        connection.onConnected();

        connection.disconnect();

    }

    public void stopStreaming() {
        final Object[] args = {};
        logger.logger.debug(LogFormatter.format("Stopping StreamingData", args));
        synchronized (timerLock) {
            if (streamingTimeout != null) {
                streamingTimeout.dispose();
                streamingTimeout = null;
            }
        }
    }

    // ==================== Reception ====================

    public synchronized void subscribeItems() {
        synchronized (this) {
            disposables.clear();
        }
        if (itemSource != null) {
            // Requests are observed on the io scheduler and passed to TimeoutHandler kind 1, which
            // calls sendItem.
            final Disposable disposable = itemSource.asObservable()
              .observeOn(Schedulers.io())
              .subscribe(
                new TimeoutHandler(this, 1),
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION);
            synchronized (this) {
                disposables.add(disposable);
            }
        }
    }

    @Override
    public void onData(ProtocolPacket data) {
        listeners.forEach(new ItemConsumer(data));
    }

    @Override
    public void onData(final byte[] data) {
        onPacket("", data);
    }

    @Override
    public void onPacket(String topic, byte[] data) {
        // Each packet moves lastDataTime forward, which postpones the streaming timeout.
        if (autoRestart) {
            startStreamingTimer();
        }
        if (dataSink != null) {
            dataSink.write(data);
        }
        // Kind 1 makes each listener receive the bytes through onRawBytes.
        listeners.forEach(new ByteDataConsumer(data, 1));
    }

    // ==================== Connection listener ====================

    @Override
    public void onState(ConnectionState state) {
        // A repeated state is dropped, so listeners are not notified twice.
        if (connectionState == state) {
            return;
        }
        if (connectionState == ConnectionState.IDLE && state == ConnectionState.DISCONNECTED_MANUALLY) {
            Object[] args = {state.name()};
            logger.logger.debug(LogFormatter.format("Connection State is IDLE ignoring connectionState", args));
            return;
        }
        Object[] changeArgs = {connectionState.name(), state.name()};
        logger.logger.debug(LogFormatter.format("Connection State Changed from '%s' to '%s", changeArgs));
        connectionState = state;
        // Cases go by the enum ordinal; a case that breaks falls through to the final notify, and
        // a case that returns has either notified already or chooses not to notify.
        switch (connectionState.ordinal()) {
            case 1:
                connection.onDisconnected();
                break;
            case 2:
                reconnectAttempt = 0;
                startCount = 0;
                connection.onConnected();
                break;
            case 3:
                if (reconnecting) {
                    // Post-increment: with a maximum of 3, attempts 0 to 2 reconnect and leave the
                    // count at 1 to 3. Attempt 3 fails the test, leaves 4 and sets
                    // FAILED_MAX_ATTEMPTS_REACHED, which the final notify reports.
                    if (reconnectAttempt++ < config.maxReconnectAttempts) {
                        Object[] attemptArgs = {reconnectAttempt, config.maxReconnectAttempts};
                        logger.logger.debug(LogFormatter.format("Communication attempting to Reconnect attempt %d of %d", attemptArgs));
                        notifyState(new ConnectionStateMessage(connectionState));
                        // The nested call records and reports RECONNECTING before start() runs;
                        // reconnecting is cleared next, so a later ordinal 3 reconnects only after
                        // another stopInternal(true).
                        onState(ConnectionState.RECONNECTING);
                        reconnecting = false;
                        start();
                        return;
                    } else {
                        logger.logger.debug(LogFormatter.format("Communication reached Max ReAttempts no longer attempting to connect", new Object[0]));
                        connectionState = ConnectionState.FAILED_MAX_ATTEMPTS_REACHED;
                    }
                } else {
                    logger.logger.debug(LogFormatter.format("Communication is not attempting to restart Communication", new Object[0]));
                    connection.removeListener(this);
                }
                break;
            case 4:
                notifyState(new ConnectionStateMessage(connectionState));
                // Schedules a delayed reconnect while attempts remain; the counter itself only
                // grows in the ordinal 3 branch.
                if (reconnectAttempt < config.maxReconnectAttempts) {
                    logger.logger.debug(LogFormatter.format("Communication should attempt to AutoReconnect[DISCONNECTED_REMOTELY], will stop manually first", new Object[0]));
                    scheduleReconnect();
                }
                return;
            case 7:
                notifyState(new ConnectionStateMessage(connectionState));
                if (reconnectAttempt < config.maxReconnectAttempts) {
                    logger.logger.debug(LogFormatter.format("Communication should attempt to AutoReconnect[TIMEOUT], will stop manually first", new Object[0]));
                    scheduleReconnect();

                    return;
                }
                connection.onConnected();
                return;
            case 8:
                connection.onDisconnected();
                break;
            default:
                break;
        }
        notifyState(new ConnectionStateMessage(connectionState));
    }

    /**
     * Adds a packet listener unless it is already registered.
     */
    @Override
    public void onOpened(final PacketListener listener) {
        // The contains check keeps each listener registered once, so each listener gets each
        // packet once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a packet listener.
     */
    @Override
    public void onClosed(final PacketListener listener) {
        listeners.remove(listener);
    }

    public final void scheduleNext() {
        // Returns when a task exists and isDisposed() is false, so at most one such task is outstanding.
        if (scheduleDisposable == null || !scheduleDisposable.isDisposed()) {
            if (scheduleDisposable != null) {
                return;
            }
        }
        // Nothing is posted before start() runs or after stopInternal, because scheduler is null
        // then.
        if (scheduler != null) {
            scheduleDisposable = scheduler.scheduleDirect(new ConnectionTask(this, 0));
        }
    }

    public void notifyState(Message2 message) {
        if (message != null && stateListener != null) {
            stateListener.onStatus(message);
        }
    }

    /**
     * Default status listener that ignores status messages.
     */
    public static class NoOpStateListener implements StatusListener {

        /**
         * Looks up the Message2 bus and discards the result.
         */
        public NoOpStateListener() {
            RxBusRegistry.getBus(Message2.class);
        }

        @Override
        public void onStatus(Message2 message) {
        }
    }
}
