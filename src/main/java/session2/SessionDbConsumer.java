/*
 * Consumer for a SessionModel's database and teardown events, picked by kind. Kinds 0 and 1 and
 * the default branch log the start of a summary update, a summary add, or a save of trend data to
 * file, ignoring the emitted Disposable. Kind 2 stops the session: it cancels the active job,
 * resets the stitched buffer of every registered parameter view model, shuts down the executor and
 * clears the disposables.
 */
package session2;

import app.chart.DataPoint;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.repository.SessionManager;
import app.viewmodel.MerlinParaViewModel;

import java.util.Iterator;

import kotlinx.coroutines.Job;

import viewmodel.TrendViewModel;

public final class SessionDbConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
   public final int kind;
   public final SessionModel session;

   public SessionDbConsumer(SessionModel session, int kind) {
      this.kind = kind;
      this.session = session;
   }

   @Override
   public final void accept(Object value) {
      switch(this.kind) {
      case 0:
         SessionModel updating = this.session;
         io.reactivex.rxjava3.disposables.Disposable updateDisposable = (io.reactivex.rxjava3.disposables.Disposable)value;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(updating, "this$0");
         updating.logger.debug("Updating SessionSummary to Database for session[" + updating.sessionId + "]");
         break;
      case 1:
         SessionModel adding = this.session;
         io.reactivex.rxjava3.disposables.Disposable addDisposable = (io.reactivex.rxjava3.disposables.Disposable)value;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adding, "this$0");
         adding.logger.debug("Adding SessionSummary to Database for session[" + adding.sessionId + "]");
         break;
      case 2:
         SessionModel stopping = this.session;
         // The Long emitted for kind 2 is not read; only its arrival triggers the stop.
         Long tick = (Long)value;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(stopping, "this$0");
         TaggedLogger stopLogger = stopping.logger;
         Object[] stopArgs = new Object[0];
         stopLogger.logger.debug(LogFormatter.format("Stop All Called! Stopping disposables!", stopArgs));
         // The job is cancelled before the field is nulled, so a later stop finds nothing to
         // cancel; a null job is skipped.
         Job job = stopping.activeSubscription;
         if (job != null) {
            job.cancel(null);
         }

         stopping.activeSubscription = null;
         SessionManager manager = SessionManager.instance;
         // parameterViewModels is a static map on SessionManager, so every registered view model
         // is reset, whatever session it serves.
         Iterable viewModels = SessionManager.parameterViewModels.values();
         kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewModels, "ActiveSessionManager.parameterViewModelMap.values");
         Iterator iterator = viewModels.iterator();

         // Reset every parameter's trend data.
         while(iterator.hasNext()) {
            MerlinParaViewModel viewModel = (MerlinParaViewModel)iterator.next();
            TrendViewModel trend = viewModel.dataBuffer;
            // An empty point array with start and end both 0 leaves the buffer with no stitched
            // span.
            trend.stitchedPoints = new DataPoint[0];
            trend.stitchStart = 0L;
            trend.stitchEnd = 0L;
         }

         // The executor and disposables are released last, after the job is cancelled and the
         // buffers are reset.
         stopping.executor.shutdown();
         stopping.disposables.clear();
         break;
      default:
         SessionModel saving = this.session;
         io.reactivex.rxjava3.disposables.Disposable saveDisposable = (io.reactivex.rxjava3.disposables.Disposable)value;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(saving, "this$0");
         TaggedLogger saveLogger = saving.logger;
         Object[] saveArgs = new Object[0];
         saveLogger.logger.debug(LogFormatter.format("Saving Session Trend Data to File", saveArgs));
      }

   }
}
