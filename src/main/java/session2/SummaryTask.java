package session2;

import android.graphics.Bitmap;

import app.model.Profile;
import app.navigation.ScreenshotGeneratorFragment;
import app.viewmodel.ProfileViewModel;

import java.util.UUID;

import tg.u_2;

/**
 * One action class serves three callbacks, chosen by kind. The types of owner and payload depend
 * on kind, and a mismatch fails the cast.
 */
public final class SummaryTask implements wg.a_2 {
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
      // Kind 0 logs the session disposal. Kind 1 does nothing beyond the calls on its arguments.
      switch(this.kind) {
      case 0:
         SessionModel session = (SessionModel)this.owner;
         UUID sessionUUID = (UUID)this.payload;
         j0.g_2.k(session, "this$0");
         j0.g_2.k(sessionUUID, "$sessionUUID");
         session.logger.debug("Saving ParameterSummary Disposed for session[" + sessionUUID + "]");
         break;
      case 1:
         Profile newProfile = (Profile)this.owner;
         ProfileViewModel viewModel = (ProfileViewModel)this.payload;
         j0.g_2.k(newProfile, "$newProfile");
         j0.g_2.k(viewModel, "this$0");
         break;
      default:
         // Any kind other than 0 or 1 lands here, so owner must be a u_2 and payload a Bitmap.
         u_2 emitter = (u_2)this.owner;
         Bitmap bitmap = (Bitmap)this.payload;
         int requestCode = ScreenshotGeneratorFragment.requestCode;
         j0.g_2.k(emitter, "$it");
         ((fh.a_2.a_3)emitter).b(bitmap);
      }

   }
}
