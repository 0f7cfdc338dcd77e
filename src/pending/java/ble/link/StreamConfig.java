package ble.link;

/**
 * Settings copied from a {@link Builder}.
 */
public class StreamConfig {

    public final boolean enabled;

    public final boolean autoFlush;

    public final long timeoutMs;

    /** Status listener */
    public final StatusListener listener;

    /** Storage interface */
    public SnapshotStore storage;

    public final int maxSize;

    public final long pingIntervalMs;

    public final long retryDelayMs;

    /**
     * Copies each Builder field once. Later edits to the builder do not reach this object, and the
     * listener and storage references are shared with it. storage is the only field that can be
     * reassigned after construction.
     */
    public StreamConfig(Builder builder) {
        this.enabled = builder.autoFlush;
        this.autoFlush = builder.debug;
        this.timeoutMs = builder.timeoutMs;
        this.listener = builder.listener;
        this.maxSize = builder.maxSize;
        this.pingIntervalMs = builder.pingIntervalMs;
        this.retryDelayMs = builder.retryDelayMs;
        this.storage = builder.storage;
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
        public StatusListener listener;
        public int maxSize = Integer.MAX_VALUE;
        public long pingIntervalMs = 5000L;
        public long retryDelayMs = 30_000L;
        public SnapshotStore storage = null;
    }
}
