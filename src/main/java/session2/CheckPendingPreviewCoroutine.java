/*
 * Coroutine body that serves the preview range requests queued on a SessionModel. While the
 * session's scope is active and requests are pending, it takes the newest range and loads
 * per-parameter trends for it into a fresh map through splitRangeAndLoad. For each parameter it
 * then downsamples the points, adds NaN gap markers where recorded sessions ended, and hands the
 * result to that parameter's view model buffer. Each loaded trend is cached on the session, and
 * the first parameter visited sets the new loaded range. After the loop it clears
 * activeSubscription.
 */
package session2;

import app.chart.DataPoint;
import app.data.ParameterType;
import app.model.Session;
import app.repository.SessionManager;
import app.viewmodel.MerlinParaViewModel;

import app.pump.PumpSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.LongRange;


@DebugMetadata(
   c = "com.dalvono.merlin.model.domain.SessionModel$checkForAnyPendingPreviewRequests$2",
   f = "SessionModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class CheckPendingPreviewCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   // Shared state that this body reads and writes: pendingRanges, loadedRange, sampleCount,
   // sessionRecords, the preview cache and activeSubscription.
   public final SessionModel session;

   public CheckPendingPreviewCoroutine(SessionModel session, Continuation<? super CheckPendingPreviewCoroutine> continuation) {
      super(2, (Continuation) continuation);
      this.session = session;
   }

   // Builds a fresh instance bound to the same session and runs its body at once on the calling
   // thread, ignoring the passed scope; it returns Unit.
   @Override
   public Object invoke(Object scope, Object continuation) {
      CoroutineScope coroutineScope = (CoroutineScope)scope;
      Continuation cont = (Continuation)continuation;
      CheckPendingPreviewCoroutine coroutine = new CheckPendingPreviewCoroutine(this.session, cont);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows a failed resume result before any session state is touched.
      ResultKt.throwOnFailure(result);
      SessionModel session = this.session;

      // Only the most recently requested range is loaded; older pending requests are dropped.
      while(CoroutineScopeKt.isActive(session.coroutineScope) && session.pendingRanges.peek() != null) {
         // Taking the last entry and then clearing drops the older requests. Requests queued after
         // the clear are picked up on the next loop pass, because the loop checks peek again.
         LongRange latestRequestedRange = session.pendingRanges.getLast();
         session.pendingRanges.clear();
         HashMap<ParameterType, ParameterTrend> map = new HashMap<>();
         Intrinsics.checkNotNullExpressionValue(latestRequestedRange, "latestRequestedRange");
         // The map is read as soon as this call returns, so entries must be in it by then. The
         // callback receives the same map and range.
         session.splitRangeAndLoad(map, latestRequestedRange, session.loadedRange, new LoadFromLiveFunction(session), new PreviewRangeCallback(session, map, latestRequestedRange));
         Iterable entries = map.entrySet();
         Intrinsics.checkNotNullExpressionValue(entries, "map.entries");
         // index lets only the first entry visited set loadedRange. HashMap order is unspecified,
         // so which parameter that is can vary.
         int index = 0;

         for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            Object key = entry.getKey();
            Intrinsics.checkNotNullExpressionValue(key, "entry.key");
            ParameterType type = (ParameterType)key;
            SessionManager manager = SessionManager.instance;
            // This is null when no view model is registered for the type; stitching is then
            // skipped, but the trend is still cached.
            PumpSession viewModel = (MerlinParaViewModel)SessionManager.parameterViewModels.get(type);
            ParameterType defaultType = ParameterType.DEFAULT;
            // Targets half the session's sample count. For example, a sampleCount of 400 asks for
            // 200 points.
            // (Downsampler.downsample in the first commit, read as TrendDataStore's downsampling.)
            List points = app.alarm.service.TrendDataStore.downsample(((ParameterTrend)entry.getValue()).trendDataPoints, session.sampleCount / 2);
            // Gap markers need the first and last point timestamps, so an empty result skips this
            // step.
            if (!points.isEmpty()) {
               Iterable records = session.sessionRecords;
               ArrayList endedInRange = new ArrayList<>();

               for (Object record : records) {
                  Session candidate = (Session)record;
                  // Keeps sessions whose stop time lies within the inclusive span of the
                  // downsampled points. Example: points from 1000 to 5000 keep a session stopping
                  // at 3000 but not one stopping at 6000.
                  long firstTimestamp = ((DataPoint)CollectionsKt.first((List) points)).timestamp;
                  long lastTimestamp = ((DataPoint)CollectionsKt.last((List) points)).timestamp;
                  long stopTime = candidate.stopTime;
                  if (firstTimestamp <= stopTime && stopTime <= lastTimestamp) {
                     endedInRange.add(record);
                  }
               }

               // A NaN point right after each session's last sample marks where that session ended.
               ArrayList gapMarkers = new ArrayList<>();

               for (Session ended : (ArrayList<Session>) endedInRange) {
                  // Walks backwards from the end to find the latest point at or before the
                  // session's stop time.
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
                     // Example: with a stop time of 3050 and the latest earlier point at 3000, the
                     // marker is NaN at 3001.
                     gapMarker = new DataPoint(point.timestamp + 1L, Float.NaN, SetsKt.emptySet());
                  } else {
                     gapMarker = null;
                  }

                  if (gapMarker != null) {
                     gapMarkers.add(gapMarker);
                  }
               }

               // Markers are merged in and re-sorted by timestamp so each one sits right after its
               // point; List.sort is stable, so ties keep their order.
               ArrayList stitched = new ArrayList<>(points);
               stitched.addAll(gapMarkers);
               stitched.sort((a, b) -> Long.compare(((DataPoint) a).timestamp, ((DataPoint) b).timestamp));
               points = stitched;
            }

            ParameterType stitchType = ParameterType.DEFAULT;
            if (viewModel != null) {
               // Stitching runs under the view model's monitor, and only while
               // SessionManager.currentSession is non-null.
               synchronized(viewModel) {
                  SessionManager activeManager = SessionManager.instance;
                  if (SessionManager.currentSession != null) {
                     // An empty list becomes null so that applyStitch is not called for it.
                     if (points.isEmpty()) {
                        points = null;
                     }

                     if (points != null) {
                        viewModel.dataBuffer.applyStitch(points, true);
                     }
                  }
               }
            }

            Map previewCache = session.previewParameterTrendCache;
            Object value = entry.getValue();
            Intrinsics.checkNotNullExpressionValue(value, "entry.value");
            // The cache stores the full loaded trend, not the downsampled and stitched list.
            previewCache.put(type, value);
            if (index == 0 && !((ParameterTrend)entry.getValue()).trendDataPoints.isEmpty()) {
               // The loaded range runs from the trend's first listed point to its last. For
               // example, points at 1000 and then 9000 give 1000..9000.
               session.loadedRange = new LongRange(((DataPoint)CollectionsKt.first((List) ((ParameterTrend)entry.getValue()).trendDataPoints)).timestamp, ((DataPoint)CollectionsKt.last((List) ((ParameterTrend)entry.getValue()).trendDataPoints)).timestamp);
            }

            index++;
         }

         session.pendingRanges.isEmpty();
      }

      // This runs whether the loop stopped on an empty queue or on an inactive scope.
      this.session.activeSubscription = null;
      return Unit.INSTANCE;
   }

   // Creates a new instance tied to the given continuation; the value argument is not used.
   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
      return (Continuation<Unit>) (Continuation) new CheckPendingPreviewCoroutine(this.session, (Continuation) continuation);
   }
}
