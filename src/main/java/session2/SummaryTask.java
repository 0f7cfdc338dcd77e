/*
 * RxJava Action with three uses chosen by kind. Kind 0 logs that saving a session's parameter
 * summary was disposed. Kind 1 only null-checks a profile and a profile view model. Any other kind
 * emits the stored bitmap as a success on a SingleEmitter.
 */
package session2;

import android.graphics.Bitmap;

import app.model.Profile;
import app.navigation.ScreenshotGeneratorFragment;
import app.viewmodel.ProfileViewModel;

import java.util.UUID;

import io.reactivex.rxjava3.core.SingleEmitter;

public final class SummaryTask implements io.reactivex.rxjava3.functions.Action {
   public final int kind;
   public final Object owner;
   public final Object payload;

   public SummaryTask(Object owner, Object payload, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         SessionModel session = (SessionModel)this.owner;
         UUID sessionUUID = (UUID)this.payload;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(session, "this$0");
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sessionUUID, "$sessionUUID");
         session.logger.debug("Saving ParameterSummary Disposed for session[" + sessionUUID + "]");
         break;
      case 1:
         // Throws if either value is null and otherwise does nothing.
         Profile newProfile = (Profile)this.owner;
         ProfileViewModel viewModel = (ProfileViewModel)this.payload;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newProfile, "$newProfile");
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewModel, "this$0");
         break;
      default:
         // Any kind other than 0 or 1 lands here, so owner must be a SingleEmitter and payload a Bitmap.
         SingleEmitter emitter = (SingleEmitter)this.owner;
         // The bitmap was captured at construction, so run can emit it without any input.
         Bitmap bitmap = (Bitmap)this.payload;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(emitter, "$it");
         ((SingleEmitter<Bitmap>) emitter).onSuccess(bitmap);
      }

   }
}
