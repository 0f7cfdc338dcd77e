/*
 * RxJava Action that logs, with the session id, that a summary update was disposed for kind 0 or
 * that a summary add was disposed for any other kind. It has no other effect.
 */
package session2;

public final class SessionSummaryTask implements io.reactivex.rxjava3.functions.Action {
   public final int kind;
   public final SessionModel session;

   public SessionSummaryTask(SessionModel session, int kind) {
      this.kind = kind;
      this.session = session;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         SessionModel updated = this.session;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(updated, "this$0");
         updated.logger.debug("Updating SessionSummary Disposed for session[" + updated.sessionId + "]");
         break;
      default:
         SessionModel added = this.session;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(added, "this$0");
         added.logger.debug("Adding SessionSummary Disposed for session[" + added.sessionId + "]");
      }

   }
}
