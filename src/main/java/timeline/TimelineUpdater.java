package timeline;

import app.storage.SyncedClock;
import com.dalvono.android.ui.widget.timeline.TimeLine;

/**
 * Periodically refreshes the timeline's live time and, while the timeline follows live data,
 * moves its `timeEnd` along with it.
 */
public class TimelineUpdater implements Runnable {

    public final TimeLine timeline;

    public TimelineUpdater(TimeLine timeline) {
        this.timeline = timeline;
    }

    @Override
    public void run() {
        // Each run ends by posting itself on timeline.handler 2 s later, so a single post starts a
        // repeating 2-second cycle.
        if(timeline.mode == TimeLine.TimeLineMode.LIVE_UPDATE) {
            synchronized (SyncedClock.lock) {
                // Gives live time in seconds: synced time plus local time elapsed since the sync.
                // For example, 1,000,000 ms synced plus 5,000 ms elapsed gives 1005. Both fields
                // are read under the lock so they form one pair.
                timeline.liveTime = (SyncedClock.syncedTimeMs + System.currentTimeMillis() - SyncedClock.localTimeAtSyncMs) / 1000;
            }
        } else {
            timeline.liveTime = timeline.rightBound;
        }

        if(timeline.isLive && timeline.mode == TimeLine.TimeLineMode.LIVE_UPDATE) {
            // Skipped during a drag or an animation so the live move does not override it.
            if(!timeline.dragging && !timeline.animating) {
                synchronized (timeline.lock) {
                    // The window duration covered by the live offset, in the timeline's time scale
                    long duration = (long) (timeline.windowDuration * timeline.liveOffsetPx / timeline.getWidth());

                    timeline.timeEnd = timeline.liveTime + duration;
                    timeline.notifyTimeChanged();
                    timeline.notifyWindowChanged();
                }
            }
        }

        // By default we repeat
        timeline.handler.postDelayed(this, 2000L);
    }
}
