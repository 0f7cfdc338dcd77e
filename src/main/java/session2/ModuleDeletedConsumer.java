/*
 * One RxJava consumer that serves two callbacks, chosen by kind. Kind 0 treats owner as a
 * SessionModel and the long as an update time: it extends the session's file range to that time,
 * stores the time in preferences and clears the preview trends. Any other kind treats owner as a
 * ModuleDeleteDialog and the long as a deleted module id: it logs the id and notifies the dialog's
 * listener if one is set.
 */
package session2;

import app.binding.adapters.PreferencesStore;
import app.dialog.ModuleDeleteDialog;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.prefs.SharedPrefs;

public final class ModuleDeletedConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
   /**
    * kind selects the branch in accept; a kind that does not match the owner's type fails with
    * ClassCastException.
    */
   public final int kind;
   public final Object owner;
   public final long moduleId;

   public ModuleDeletedConsumer(Object owner, long moduleId, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.moduleId = moduleId;
   }

   @Override
   public final void accept(Object value) {
      switch(this.kind) {
      case 0:
         SessionModel session = (SessionModel)this.owner;
         long updateTime = this.moduleId;
         kotlin.Unit sessionUnit = (kotlin.Unit)value;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(session, "this$0");
         // The range runs from the session start to the update time. For example, a start of 1000
         // and an update at 5000 give 1000..5000.
         session.fileRange = new kotlin.ranges.LongRange(session.startTime, updateTime);
         PreferencesStore store = PreferencesStore.INSTANCE;
         SharedPrefs.PrefsEditor editor = PreferencesStore.prefs.edit();
         editor.editor.putLong("pref_last_session_update", updateTime);
         editor.editor.apply();
         TaggedLogger logger = session.logger;
         Object[] args = new Object[0];
         logger.logger.debug(LogFormatter.format("Clearing writeParameterCache", args));
         session.previewTrends.clear();
         break;
      default:
         ModuleDeleteDialog dialog = (ModuleDeleteDialog)this.owner;
         long deletedId = this.moduleId;
         kotlin.Unit deleteUnit = (kotlin.Unit)value;
         int requestCode = ModuleDeleteDialog.requestCode;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "this$0");
         dialog.logger.debug("Deleted module " + deletedId + ". " + deleteUnit + ". rows affected.");
         ModuleDeleteDialog.ModuleDeleteListener listener = dialog.listener;
         if (listener != null) {
            listener.onModuleDeleteConfirmed(deletedId);
         }
      }

   }
}
