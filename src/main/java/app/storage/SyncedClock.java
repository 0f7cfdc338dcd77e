package app.storage;

/**
 * The clock the live timeline follows: device (synced) time = syncedTimeMs + (now - localTimeAtSyncMs).
 * Read under {@link #lock}. With no sync recorded both are 0, which gives the local clock.
 */
public final class SyncedClock {
    public static final Object lock = new Object();
    public static long syncedTimeMs;
    public static long localTimeAtSyncMs;

    private SyncedClock() {}
}
