package ble.link;

/**
 * Settings copied from a {@link Builder}.
 */
public class StreamConfig {

    public final boolean timeoutEnabled;

    public final boolean restartOnTimeout;

    public final boolean flowControl;

    public final long timeoutMs;

    /** Status listener */
    public final StatusListener listener;

    /** Storage interface */
    public SnapshotStore snapshotStore;

    public final int maxReconnectAttempts;

    public final long reconnectDelayMs;

    public final long maxReconnectDelayMs;

    /**
     * Copies each Builder field once. Later edits to the builder do not reach this object, and the
     * listener and storage references are shared with it. storage is the only field that can be
     * reassigned after construction.
     */
    public StreamConfig(Builder builder) {
        // Config fields carry the names StreamingCommunication reads; the builder keeps the names
        // CommunicationFactory sets (autoFlush turns the streaming timeout on, maxSize caps the
        // reconnect attempts, pingIntervalMs/retryDelayMs are the reconnect step and cap).
        this.timeoutEnabled = builder.autoFlush;
        this.restartOnTimeout = builder.debug;
        this.flowControl = builder.flowControl;
        this.timeoutMs = builder.timeoutMs;
        this.listener = builder.listener;
        this.maxReconnectAttempts = builder.maxSize;
        this.reconnectDelayMs = builder.pingIntervalMs;
        this.maxReconnectDelayMs = builder.retryDelayMs;
        this.snapshotStore = builder.storage;
    }

    /** Builder pattern */
    public static class Builder {
        public boolean enabled;
        public boolean autoFlush;
        /**
         * Defaults apply when a caller leaves the field alone: 5000 ms timeout and ping interval,
         * 30000 ms retry delay, Integer.MAX_VALUE maxSize, null storage.
         */
        public long timeoutMs = 5000L;
        public boolean debug;
        public boolean flowControl;
        public StatusListener listener;
        public int maxSize = Integer.MAX_VALUE;
        public long pingIntervalMs = 5000L;
        public long retryDelayMs = 30_000L;
        public SnapshotStore storage = null;
    }
}
