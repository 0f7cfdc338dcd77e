package session2;

import app.chart.DataPoint;
import app.data.ParameterType;
import app.model.Session;
import app.repository.SessionManager;
import app.viewmodel.MerlinParaViewModel;

import basemodel.BaseParaViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import ji.e0_2;
import ji.u_2;

import sampling.Downsampler;

/**
 * Serves pending preview range requests until none are left or the scope stops. When it finishes,
 * it releases activeSubscription.
 */
@th.e_2(
   c = "com.dalvono.merlin.model.domain.SessionModel$checkForAnyPendingPreviewRequests$2",
   f = "SessionModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class CheckPendingPreviewCoroutine extends th.i_2 implements yh.p_2 {
   public final SessionModel session;

   public CheckPendingPreviewCoroutine(SessionModel session, rh.d_2<? super CheckPendingPreviewCoroutine> continuation) {
      super(2, (rh.d_2) continuation);
      this.session = session;
   }

   @Override
   public Object invoke(Object scope, Object continuation) {
      e0_2 coroutineScope = (e0_2)scope;
      rh.d_2 cont = (rh.d_2)continuation;
      // Each call runs a fresh instance to completion, then returns Unit.
      CheckPendingPreviewCoroutine coroutine = new CheckPendingPreviewCoroutine(this.session, cont);
      ph.m_2 unit = ph.m_2.a;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      androidx.navigation.fragment.b_2.I(result);
      SessionModel session = this.session;

      // Only the most recently requested range is loaded; older pending requests are dropped.
      while(u_2.i(session.coroutineScope) && session.pendingRanges.peek() != null) {
         ei.i_2 latestRequestedRange = session.pendingRanges.getLast();
         session.pendingRanges.clear();
         HashMap<ParameterType, ParameterTrend> map = new HashMap<>();
         j0.g_2.j(latestRequestedRange, "latestRequestedRange");
         session.splitRangeAndLoad(map, latestRequestedRange, session.loadedRange, new PreviewDataNotFoundHandler(session), new PreviewRangeMerger(session, map, latestRequestedRange));
         Iterable entries = map.entrySet();
         j0.g_2.j(entries, "map.entries");
         // Only the entry at index 0 updates loadedRange. HashMap order is unspecified, so which
         // parameter that is can vary.
         int index = 0;

         for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            Object key = entry.getKey();
            j0.g_2.j(key, "entry.key");
            ParameterType type = (ParameterType)key;
            SessionManager manager = SessionManager.instance;
            BaseParaViewModel viewModel = (MerlinParaViewModel)SessionManager.parameterViewModels.get(type);
            ParameterType defaultType = ParameterType.DEFAULT;
            // Targets half the session's sample count. For example, a sampleCount of 400 asks for
            // 200 points.
            List points = Downsampler.downsample(((ParameterTrend)entry.getValue()).trendDataPoints, session.sampleCount / 2);
            if (!points.isEmpty()) {
               Iterable records = session.sessionRecords;
               ArrayList endedInRange = new ArrayList<>();

               for (Object record : records) {
                  Session candidate = (Session)record;
                  // The first and last points bound the window. A session counts if its stopTime
                  // falls inside it, with both ends inclusive.
                  long firstTimestamp = ((DataPoint)qh.p_2.X(points)).timestamp;
                  long lastTimestamp = ((DataPoint)qh.p_2.d0(points)).timestamp;
                  long stopTime = candidate.stopTime;
                  if (firstTimestamp <= stopTime && stopTime <= lastTimestamp) {
                     endedInRange.add(record);
                  }
               }

               // A NaN point right after each session's last sample marks where that session ended.
               ArrayList gapMarkers = new ArrayList<>();

               for (Session ended : (ArrayList<Session>) endedInRange) {
                  // Walks backwards from the end to find the last point at or before the session's
                  // stop time.
                  ListIterator iterator = points.listIterator(points.size());
                  Object lastBefore;

                  while(true) {
                     if (!iterator.hasPrevious()) {
                        lastBefore = null;
                        break;
                     }

                     Object candidatePoint = iterator.previous();
                     if (((DataPoint)candidatePoint).timestamp <= ended.stopTime) {
                        lastBefore = candidatePoint;
                        break;
                     }
                  }

                  DataPoint point = (DataPoint)lastBefore;
                  DataPoint gapMarker;
                  if (point != null) {
                     // The marker sits one timestamp unit after that point. For example, a point
                     // at 5000 gives a NaN at 5001.
                     gapMarker = new DataPoint(point.timestamp + 1L, Float.NaN, qh.t_2.r);
                  } else {
                     gapMarker = null;
                  }

                  // A session that stopped before every point adds no marker.
                  if (gapMarker != null) {
                     gapMarkers.add(gapMarker);
                  }
               }

               points = qh.p_2.i0(gapMarkers, points);
            }

            ParameterType stitchType = ParameterType.DEFAULT;
            if (viewModel != null) {
               // Stitching runs under the view model's monitor, and only while
               // SessionManager.currentSession is non-null.
               synchronized(viewModel) {
                  SessionManager activeManager = SessionManager.instance;
                  if (SessionManager.currentSession != null) {
                     // Empty results are never stitched.
                     if (points.isEmpty()) {
                        points = null;
                     }

                     if (points != null) {
                        viewModel.trendViewModel.applyStitch(points, true);
                     }
                  }
               }
            }

            Map previewCache = session.previewParameterTrendCache;
            Object value = entry.getValue();
            j0.g_2.j(value, "entry.value");
            // The cache keeps the trend at full resolution, not the downsampled and marked points.
            previewCache.put(type, value);
            // An empty first entry leaves loadedRange as it was. Otherwise it spans that entry's
            // first to last timestamp.
            if (index == 0 && !((ParameterTrend)entry.getValue()).trendDataPoints.isEmpty()) {
               session.loadedRange = new ei.i_2(((DataPoint)qh.p_2.X(((ParameterTrend)entry.getValue()).trendDataPoints)).timestamp, ((DataPoint)qh.p_2.d0(((ParameterTrend)entry.getValue()).trendDataPoints)).timestamp);
            }

            index++;
         }

         session.pendingRanges.isEmpty();
      }

      // Reached once the scope is inactive or no requests are pending.
      this.session.activeSubscription = null;
      return ph.m_2.a;
   }

   @Override
   public final rh.d_2<ph.m_2> create(Object value, rh.d_2<?> continuation) {
      return (rh.d_2<ph.m_2>) (rh.d_2) new CheckPendingPreviewCoroutine(this.session, (rh.d_2) continuation);
   }
}
