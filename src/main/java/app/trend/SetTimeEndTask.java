/*
 * Runnable that sets its owner's timeline end time from a stored millisecond timestamp converted
 * to seconds.
 */
package app.trend;

import java.util.concurrent.TimeUnit;

public final class SetTimeEndTask implements Runnable {
    public final SessionDetailTrendHolder owner;
    public final long timeMillis;

    public SetTimeEndTask(SessionDetailTrendHolder owner, long timeMillis) {
        super();
        this.owner = owner;
        this.timeMillis = timeMillis;
    }

    @Override
    public final void run() {
        // toSeconds truncates, so 1999 ms becomes 1 second.
        this.owner.timeLine.setTimeEnd(TimeUnit.MILLISECONDS.toSeconds(this.timeMillis));
    }
}
