/*
 * Copies points from the session's preview trend cache into the shared trend map captured at
 * creation, for one loaded piece of a requested range. It takes the same map-and-range arguments
 * as the other found callbacks and is called with the piece itself. Each parameter in the preview
 * cache gets an entry in the map, created empty when missing. No lock is taken; the cache is a
 * ConcurrentHashMap.
 */
package session2;

import app.chart.DataPoint;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.ranges.LongRange;
import app.data.ParameterType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class PreviewRangeCallback extends Lambda implements Function2 {
    public final SessionModel this$0;
    public final HashMap<ParameterType, ParameterTrend> $trendMap;
    public final LongRange $availableRange;

    public PreviewRangeCallback(SessionModel $receiver, HashMap<ParameterType, ParameterTrend> hashMap, LongRange timeRange) {
        super(2);
        this.this$0 = $receiver;
        this.$trendMap = hashMap;
        this.$availableRange = timeRange;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // The map argument is not read; points go into $trendMap, captured when the callback was
        // built.
        HashMap trendMap = (HashMap) p1;
        LongRange availableRange = (LongRange) p2;
        Intrinsics.checkNotNullParameter(trendMap, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(availableRange, "availableRange");
        // Iterating a ConcurrentHashMap key set does not throw on concurrent changes, but a key
        // added meanwhile may or may not be seen.
        Iterable keys = this.this$0.previewParameterTrendCache.keySet();
        Intrinsics.checkNotNullExpressionValue(keys, "previewParameterTrendCache.keys");
        HashMap<ParameterType, ParameterTrend> newTrendMap = this.$trendMap;
        SessionModel sessionModel = this.this$0;
        // The loaded piece only: its end, where the next piece starts, comes from that piece.
        LongRange requestedRange = availableRange;
        for (ParameterType pid : (Iterable<ParameterType>) keys) {
            ParameterTrend trend = newTrendMap.get(pid);
            if (trend == null) {
                Intrinsics.checkNotNullExpressionValue(pid, "it");
                trend = new ParameterTrend(pid, CollectionsKt.emptyList());
            }
            List trendDataPoints = trend.trendDataPoints;
            // A read-only list, such as a new trend's empty list, is copied before appending; a
            // mutable one grows in place.
            if (!TypeIntrinsics.isMutableList(trendDataPoints)) {
                trendDataPoints = CollectionsKt.toMutableList(trend.trendDataPoints);
            }
            int origSize = trend.trendDataPoints.size();
            ParameterTrend savedTrend = sessionModel.previewParameterTrendCache.get(pid);
            if (savedTrend != null) {
                Iterator<? extends DataPoint> iterator = savedTrend.trendDataPoints.iterator();
                long firstTs = -1;
                while (iterator.hasNext()) {
                    DataPoint dataPoint = iterator.next();
                    // Half-open test over the piece: for 100..200, 100 is kept and 200 is dropped.
                    if (SessionModel.containsTimestamp(sessionModel, requestedRange, dataPoint.timestamp)) {
                        if (firstTs == -1) {
                            firstTs = dataPoint.timestamp;
                        }
                        trendDataPoints.add(dataPoint);
                    }
                }
            }
            trend.setTrendDataPoints(trendDataPoints);
            Intrinsics.checkNotNullExpressionValue(pid, "it");
            // Putting the trend back stores either a new trend or a copied list; an existing
            // mutable list stays the same object.
            newTrendMap.put(pid, trend);
        }
        return Unit.INSTANCE;
    }
}
