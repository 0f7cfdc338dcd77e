package session2;

import app.chart.DataPoint;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.repository.SessionManager;
import app.viewmodel.MerlinParaViewModel;

import java.util.Iterator;

import ji.c1_2;

import viewmodel.TrendViewModel;

/**
 * Consumer bound to a session. Kind 2 tears the session down, and every other kind only logs.
 */
public final class SessionDbConsumer implements wg.b_2 {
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
         vg.c_2 updateDisposable = (vg.c_2)value;
         j0.g_2.k(updating, "this$0");
         updating.logger.debug("Updating SessionSummary to Database for session[" + updating.sessionId + "]");
         break;
      case 1:
         SessionModel adding = this.session;
         vg.c_2 addDisposable = (vg.c_2)value;
         j0.g_2.k(adding, "this$0");
         adding.logger.debug("Adding SessionSummary to Database for session[" + adding.sessionId + "]");
         break;
      case 2:
         SessionModel stopping = this.session;
         Long tick = (Long)value;
         j0.g_2.k(stopping, "this$0");
         TaggedLogger stopLogger = stopping.logger;
         Object[] stopArgs = new Object[0];
         stopLogger.logger.debug(LogFormatter.format("Stop All Called! Stopping disposables!", stopArgs));
         // Cancel the running job and clear the field, so a later start does not find a stale job.
         c1_2 job = stopping.activeSubscription;
         if (job != null) {
            job.b(null);
         }

         stopping.activeSubscription = null;
         SessionManager manager = SessionManager.instance;
         Iterable viewModels = SessionManager.parameterViewModels.values();
         j0.g_2.j(viewModels, "ActiveSessionManager.parameterViewModelMap.values");
         Iterator iterator = viewModels.iterator();

         // Reset every parameter's trend data.
         while(iterator.hasNext()) {
            MerlinParaViewModel viewModel = (MerlinParaViewModel)iterator.next();
            TrendViewModel trend = viewModel.trendViewModel;
            trend.points = new DataPoint[0];
            trend.rangeStart = 0L;
            trend.rangeEnd = 0L;
         }

         // The executor and disposables are stopped only after every view model has been reset.
         stopping.executor.shutdown();
         stopping.disposables.e();
         break;
      default:
         SessionModel saving = this.session;
         vg.c_2 saveDisposable = (vg.c_2)value;
         j0.g_2.k(saving, "this$0");
         TaggedLogger saveLogger = saving.logger;
         Object[] saveArgs = new Object[0];
         saveLogger.logger.debug(LogFormatter.format("Saving Session Trend Data to File", saveArgs));
      }

   }
}
