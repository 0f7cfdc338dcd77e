package session2;

import app.alarm.service.TrendDataStore;
import app.binding.adapters.PreferencesStore;
import app.chart.DataPoint;
import app.data.ParameterType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import zh.v_2;

/**
 * Appends saved trend points that fall inside availableRange to each parameter's entry in the
 * pending map.
 */
public final class SavedRangeMerger extends zh.i_2 implements yh.p_2 {
   public final ph.e_2<UUID, ei.i_2> rangeCache;
   public final HashMap<ParameterType, ParameterTrend> pendingRanges;
   public final ei.i_2 availableRange;
   public final SessionModel session;

   public SavedRangeMerger(SessionModel session, ph.e_2<UUID, ei.i_2> rangeCache, HashMap<ParameterType, ParameterTrend> pendingRanges, ei.i_2 availableRange) {
      super(2);
      this.session = session;
      this.rangeCache = rangeCache;
      this.pendingRanges = pendingRanges;
      this.availableRange = availableRange;
   }

   @Override
   public Object invoke(Object map, Object range) {
      HashMap ignoredMap = (HashMap)map;
      ei.i_2 foundRange = (ei.i_2)range;
      j0.g_2.k(ignoredMap, "<anonymous parameter 0>");
      j0.g_2.k(foundRange, "availableRange");
      // Loads saved trends for the selected profile over foundRange. The map argument is not used.
      HashMap savedMap = TrendDataStore.loadTrends(TrendDataStore.INSTANCE, PreferencesStore.INSTANCE.getSelectedProfileId(), this.rangeCache.r, foundRange, 0, 8);
      Iterable keys = savedMap.keySet();
      j0.g_2.j(keys, "savedMap.keys");
      HashMap<ParameterType, ParameterTrend> pendingRanges = this.pendingRanges;
      SessionModel session = this.session;
      ei.i_2 availableRange = this.availableRange;

      for (ParameterType type : (Iterable<ParameterType>) keys) {
         ParameterTrend trend = pendingRanges.get(type);
         // A parameter with no pending data starts from an empty trend.
         if (trend == null) {
            j0.g_2.j(type, "it");
            qh.r_2 emptyList = qh.r_2.r;
            trend = new ParameterTrend(type, emptyList);
         }

         trend.trendDataPoints.size();
         List points = trend.trendDataPoints;
         // Points are appended below, so a list that fails v_2.d is first copied with qh.p_2.s0.
         if (!v_2.d(points)) {
            points = qh.p_2.s0(trend.trendDataPoints);
         }

         ParameterTrend saved = (ParameterTrend)savedMap.get(type);
         if (saved != null) {
            Iterator<? extends DataPoint> iterator = saved.trendDataPoints.iterator();
            // firstTimestamp records the first kept point. A value of -1 means no point has been
            // kept yet.
            long firstTimestamp = -1L;

            while(iterator.hasNext()) {
               DataPoint point = iterator.next();
               // Only points inside availableRange are added, and they go after the points already
               // present.
               if (SessionModel.containsTimestamp(session, availableRange, point.timestamp)) {
                  if (firstTimestamp == -1L) {
                     firstTimestamp = point.timestamp;
                  }

                  points.add(point);
               }
            }
         }

         ParameterType defaultType = ParameterType.DEFAULT;
         trend.setTrendDataPoints(points);
         j0.g_2.j(type, "it");
         // Every saved key ends up in the map, even when none of its points fell in range.
         pendingRanges.put(type, trend);
      }

      return ph.m_2.a;
   }
}
