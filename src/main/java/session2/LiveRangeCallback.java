/*
 * Handles the part of a requested range that lies inside the session's live range, copying points
 * from the live trend cache into the shared trend map captured at creation. LoadFromLiveFunction
 * builds it and hands it to splitRangeAndLoad as the found callback. The whole copy runs while
 * holding the session's liveLock. Each parameter in the live cache gets an entry in the map,
 * created empty when missing.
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

public final class LiveRangeCallback extends Lambda implements Function2 {
    public final SessionModel this$0;
    public final HashMap<ParameterType, ParameterTrend> $trendMap;
    public final LongRange $availableRange;

    public LiveRangeCallback(SessionModel $receiver, HashMap<ParameterType, ParameterTrend> hashMap, LongRange timeRange) {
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
        // The key set is a live view of the cache, and it is iterated only after liveLock is taken
        // below.
        Iterable keys = this.this$0.liveParameterTrendCache.keySet();
        Intrinsics.checkNotNullExpressionValue(keys, "liveParameterTrendCache.keys");
        SessionModel sessionModel = this.this$0;
        Object liveLock = sessionModel.liveLock;
        HashMap<ParameterType, ParameterTrend> newTrendMap = this.$trendMap;
        LongRange liveRange = this.$availableRange;
        synchronized (liveLock) {
            for (ParameterType pid : (Iterable<ParameterType>) keys) {
                ParameterTrend trend = newTrendMap.get(pid);
                if (trend == null) {
                    Intrinsics.checkNotNullExpressionValue(pid, "it");
                    trend = new ParameterTrend(pid, CollectionsKt.emptyList());
                }
                List trendDataPoints = trend.trendDataPoints;
                // A read-only list, such as a new trend's empty list, is copied before appending;
                // a mutable one grows in place.
                if (!TypeIntrinsics.isMutableList(trendDataPoints)) {
                    trendDataPoints = CollectionsKt.toMutableList(trend.trendDataPoints);
                }
                int origSize = trend.trendDataPoints.size();
                ParameterTrend savedTrend = sessionModel.liveParameterTrendCache.get(pid);
                if (savedTrend != null) {
                    Iterator<? extends DataPoint> iterator = savedTrend.trendDataPoints.iterator();
                    long firstTs = -1;
                    while (iterator.hasNext()) {
                        DataPoint dataPoint = iterator.next();
                        // Points are tested with LongRange's inclusive contains on the whole
                        // captured range, not on the piece passed in. For 100..300, both 100 and
                        // 300 are kept, unlike with containsTimestamp.
                        if (liveRange.contains(dataPoint.timestamp)) {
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
        }
        return Unit.INSTANCE;
    }
}
