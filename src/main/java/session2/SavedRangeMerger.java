/*
 * Merges saved trend data into a map of per-parameter trends. When invoked with a found range, it
 * loads the saved trends for the selected profile and the UUID in rangeCache over that range. For
 * each saved parameter it takes the trend already in pendingRanges, or a new empty one, appends
 * the saved points accepted for availableRange, and puts the trend back. The first map argument is
 * checked but not otherwise used.
 */
package session2;

import app.alarm.service.TrendDataStore;
import app.binding.adapters.PreferencesStore;
import app.chart.DataPoint;
import app.data.ParameterType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.ranges.LongRange;
import time.TimeRange;

public final class SavedRangeMerger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   /**
    * Only the first element, a UUID, is read, and it keys the saved data to load.
    */
   public final Pair<UUID, LongRange> rangeCache;
   /**
    * The output map is updated in place, so callers see the merged trends once invoke returns.
    */
   public final HashMap<ParameterType, ParameterTrend> pendingRanges;
   public final LongRange availableRange;
   public final SessionModel session;

   public SavedRangeMerger(SessionModel session, Pair<UUID, LongRange> rangeCache, HashMap<ParameterType, ParameterTrend> pendingRanges, LongRange availableRange) {
      super(2);
      this.session = session;
      this.rangeCache = rangeCache;
      this.pendingRanges = pendingRanges;
      this.availableRange = availableRange;
   }

   @Override
   public Object invoke(Object map, Object range) {
      HashMap ignoredMap = (HashMap)map;
      LongRange foundRange = (LongRange)range;
      Intrinsics.checkNotNullParameter(ignoredMap, "<anonymous parameter 0>");
      Intrinsics.checkNotNullParameter(foundRange, "availableRange");
      // The load covers the range passed in, while the filter below uses the field availableRange;
      // the two can differ.
      HashMap savedMap = TrendDataStore.loadTrendsWithDefault(TrendDataStore.INSTANCE, PreferencesStore.INSTANCE.getSelectedProfileId(), this.rangeCache.getFirst(), new TimeRange(foundRange.getFirst(), foundRange.getLast()), 0, 8);
      Iterable keys = savedMap.keySet();
      Intrinsics.checkNotNullExpressionValue(keys, "savedMap.keys");
      HashMap<ParameterType, ParameterTrend> pendingRanges = this.pendingRanges;
      SessionModel session = this.session;
      LongRange availableRange = this.availableRange;

      for (ParameterType type : (Iterable<ParameterType>) keys) {
         ParameterTrend trend = pendingRanges.get(type);
         // A parameter found only in saved data gets an empty trend, so its points still land in
         // the map.
         if (trend == null) {
            Intrinsics.checkNotNullExpressionValue(type, "it");
            trend = new ParameterTrend(type, CollectionsKt.emptyList());
         }

         trend.trendDataPoints.size();
         List points = trend.trendDataPoints;
         // Points are appended below, so a list that fails isMutableList is first copied with toMutableList.
         if (!TypeIntrinsics.isMutableList(points)) {
            points = CollectionsKt.toMutableList((java.util.Collection) trend.trendDataPoints);
         }

         ParameterTrend saved = (ParameterTrend)savedMap.get(type);
         if (saved != null) {
            Iterator<? extends DataPoint> iterator = saved.trendDataPoints.iterator();
            long firstTimestamp = -1L;

            while(iterator.hasNext()) {
               DataPoint point = iterator.next();
               // Only points that containsTimestamp accepts for availableRange are appended, in
               // saved order after any existing points.
               if (SessionModel.containsTimestamp(session, availableRange, point.timestamp)) {
                  if (firstTimestamp == -1L) {
                     firstTimestamp = point.timestamp;
                  }

                  points.add(point);
               }
            }
         }

         ParameterType defaultType = ParameterType.DEFAULT;
         // Storing the possibly copied list means the trend keeps the appended points even when
         // its original list was not mutable.
         trend.setTrendDataPoints(points);
         Intrinsics.checkNotNullExpressionValue(type, "it");
         pendingRanges.put(type, trend);
      }

      return Unit.INSTANCE;
   }
}
