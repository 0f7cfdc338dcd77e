/*
 * Handles the part of a requested range that lies inside the session's file range. It loads the
 * saved trends for the selected profile and this session over that part from TrendDataStore, then
 * appends their points to the shared trend map captured at creation. LoadFromFileFunction builds
 * it and hands it to splitRangeAndLoad as the found callback, so it runs once per covered piece.
 * Each parameter in the loaded data gets an entry in the map, created empty when missing.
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
import app.binding.adapters.PreferencesStore;
import app.alarm.service.TrendDataStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class FileRangeCallback extends Lambda implements Function2 {
    public final SessionModel this$0;
    public final HashMap<ParameterType, ParameterTrend> $trendMap;
    public final LongRange $availableRange;

    public FileRangeCallback(SessionModel $receiver, HashMap<ParameterType, ParameterTrend> hashMap, LongRange timeRange) {
        super(2);
        this.this$0 = $receiver;
        this.$trendMap = hashMap;
        this.$availableRange = timeRange;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // The map argument is not read; points go into $trendMap, the map captured when the
        // callback was built.
        HashMap trendMap = (HashMap) p1;
        LongRange availableRange = (LongRange) p2;
        Intrinsics.checkNotNullParameter(trendMap, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(availableRange, "availableRange");
        // The store is read over the piece passed in (availableRange, the argument), not over the
        // whole request.
        HashMap savedMap = TrendDataStore.loadTrendsWithDefault(TrendDataStore.INSTANCE, PreferencesStore.INSTANCE.getSelectedProfileId(), this.this$0.sessionId, new time.TimeRange(availableRange.getFirst(), availableRange.getLast()), 0, 8);
        Iterable keys = savedMap.keySet();
        Intrinsics.checkNotNullExpressionValue(keys, "savedMap.keys");
        HashMap<ParameterType, ParameterTrend> newTrendMap = this.$trendMap;
        SessionModel sessionModel = this.this$0;
        LongRange requestedRange = this.$availableRange;
        for (ParameterType pid : (Iterable<ParameterType>) keys) {
            ParameterTrend trend = newTrendMap.get(pid);
            if (trend == null) {
                Intrinsics.checkNotNullExpressionValue(pid, "it");
                trend = new ParameterTrend(pid, CollectionsKt.emptyList());
            }
            int origSize = trend.trendDataPoints.size();
            List trendDataPoints = trend.trendDataPoints;
            // A list Kotlin reports as read-only, such as the empty list of a newly made trend, is
            // copied before appending; a mutable list is appended to in place.
            if (!TypeIntrinsics.isMutableList(trendDataPoints)) {
                trendDataPoints = CollectionsKt.toMutableList(trend.trendDataPoints);
            }
            ParameterTrend savedTrend = (ParameterTrend) savedMap.get(pid);
            if (savedTrend != null) {
                Iterator<? extends DataPoint> iterator = savedTrend.trendDataPoints.iterator();
                long firstTs = -1;
                while (iterator.hasNext()) {
                    DataPoint dataPoint = iterator.next();
                    // Points are filtered against requestedRange, the whole range captured at
                    // creation, with the half-open test. For 100..300, a point at 300 is dropped.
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
            // Putting the trend back stores either a newly created trend or one whose list was
            // just replaced by a copy.
            newTrendMap.put(pid, trend);
        }
        return Unit.INSTANCE;
    }
}
