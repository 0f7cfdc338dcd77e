/*
 * Consumer for summary database results and session history, picked by kind. Kind 0 logs an
 * update. Kind 1 logs an insert and marks the session completed. Any other kind replaces the
 * session's history list with the emitted list.
 */
package session2;

import java.util.List;

public final class SessionUpdateConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
   public final int kind;
   public final SessionModel session;

   public SessionUpdateConsumer(SessionModel session, int kind) {
      this.kind = kind;
      this.session = session;
   }

   @Override
   public final void accept(Object value) {
      switch(this.kind) {
      case 0:
         SessionModel updated = this.session;
         Integer rowCount = (Integer)value;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(updated, "this$0");
         updated.logger.debug("Session Summary Updated! for session[" + updated.sessionId + "]");
         break;
      case 1:
         SessionModel added = this.session;
         Long rowId = (Long)value;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(added, "this$0");
         added.logger.debug("SessionSummary Added! for session[" + added.sessionId + "]");
         // The emitted row id is not used; only a finished insert sets isCompleted.
         added.isCompleted = true;
         break;
      default:
         SessionModel history = this.session;
         List sessions = (List)value;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(history, "this$0");
         // The clear and refill happen under the session lock, so code that also holds the lock
         // never sees a half-filled list. The log renders each record with RangeEntryFormatter.
         synchronized(history.lock) {
            history.sessionRecords.clear();
            List records = history.sessionRecords;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sessions, "it");
            records.addAll(sessions);
            history.logger.debug("History Sessions " + kotlin.collections.CollectionsKt.joinToString(history.sessionRecords, ", ", "", "", -1, "...", RangeEntryFormatter.INSTANCE));
         }
      }

   }
}
