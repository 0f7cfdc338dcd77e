package app.comm.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One line of a device session's communication log (received data, requests, connection and
 * RSSI events). {@code time} is when the entry was made, in epoch milliseconds.
 */
public abstract class LogEntry {

    private final long time;

    public LogEntry(long time) {
        this.time = time;
    }

    /** An entry made now. */
    public LogEntry() {
        this(System.currentTimeMillis());
    }

    /**
     * The default-argument form the log classes call ({@code super(0L, 1, null)}): bit 1 of
     * {@code defaults} means no time was given, so the entry is made now.
     */
    public LogEntry(long time, int defaults, DefaultConstructorMarker marker) {
        this((defaults & 1) != 0 ? System.currentTimeMillis() : time);
    }

    public long getTime() {
        return time;
    }

    /** The plain one-line summary. */
    public abstract String getMessage();

    /** The styled text shown in the log view. */
    public abstract CharSequence getMessageText();
}
