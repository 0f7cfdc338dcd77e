package viewmodel;

import app.chart.DataPoint;
import app.data.ParameterType;
import app.log.LogFormatter;
import com.dalvono.swallow.core.ui.BR;
import app.log.TaggedLogger;
import messages.MeasurementRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Gathers stitch chunks into pendingPoints and, once the last chunk arrives, publishes them sorted
 * by timestamp as stitchedPoints.
 */
public class TrendViewModel extends BaseViewModel {

    public static final TrendPointComparator pointComparator = new TrendPointComparator();

    public final TaggedLogger logger;

    /**
     * Sorted points of the last completed stitch.
     */
    public DataPoint[] stitchedPoints;

    public long stitchStart;

    public long stitchEnd;

    /**
     * Points collected until the stitch is complete.
     */
    public final List<DataPoint> pendingPoints = new ArrayList<>();


    public TrendViewModel(MeasurementRecord record) {
        ParameterType source = record.source;
        logger = new TaggedLogger("TREND[" + source + "]");
    }

    /**
     * Adds collected data points; once complete, the points are sorted and published.
     *
     * @param chunk    List points to be added to the trend
     * @param complete {@code true} if the given list contains all remaining stitches.
     */
    public void applyStitch(List<DataPoint> chunk, boolean complete) {
        // Chunks build up across calls; nothing is published until complete is true.
        pendingPoints.addAll(chunk);
        if (complete) {

            // The range resets to 0-0 so an empty stitch leaves no stale bounds.
            stitchStart = 0;
            stitchEnd = 0;

            if (pendingPoints.isEmpty()) {
                stitchedPoints = new DataPoint[0];
            } else {
                // just to be sure that data points are sorted in order
                Collections.sort(pendingPoints, pointComparator);

                // The array is a separate copy, so clearing pendingPoints below leaves the
                // published points intact.
                stitchedPoints = pendingPoints.toArray(new DataPoint[0]);

                // After sorting, the first and last points give the range: stamps 30, 10, 20 give
                // 10-30.
                stitchStart = pendingPoints.get(0).timestamp;
                stitchEnd = pendingPoints.get(pendingPoints.size() - 1).timestamp;

                logger.logger.trace(LogFormatter.format("Applied completed stitch (%d-%d): %d points.",
                        new Object[]{stitchStart, stitchEnd, pendingPoints.size()}));
            }

            // notify bound views of the new trend
            notifyPropertyChanged(BR.trendData);

            // Cleared only after publishing, so the next stitch starts from an empty list.
            pendingPoints.clear();
        }
    }

    /**
     * Ascending by timestamp. Equal stamps compare as 0 and keep their arrival order, since
     * Collections.sort is stable.
     */
    public static class TrendPointComparator implements Comparator<DataPoint> {

        @Override
        public int compare(DataPoint left, DataPoint right) {
            return Long.compare(left.timestamp, right.timestamp);
        }
    }
}
