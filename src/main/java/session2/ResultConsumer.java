package session2;

import android.graphics.Bitmap;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.Tag;
import app.model.card.DeviceType;
import app.navigation.ScreenshotGeneratorFragment;
import app.navigation.SessionTagFragment;
import app.navigation.ViewDebug;

import com.dalvono.merlin.ui.fragment.DeviceSelectionFragment;

import java.io.File;
import java.util.List;
import java.util.UUID;

import tg.u_2;

/**
 * Result callback shared by five handlers, selected by kind. The type of value depends on kind,
 * and a wrong type fails its cast.
 */
public final class ResultConsumer implements wg.b_2 {
   public final int kind;
   public final Object owner;
   public final Object payload;

   public ResultConsumer(Object owner, Object payload, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
   }

   @Override
   public final void accept(Object value) {
      switch(this.kind) {
      case 0:
         SessionModel session = (SessionModel)this.owner;
         UUID sessionUUID = (UUID)this.payload;
         List summaries = (List)value;
         j0.g_2.k(session, "this$0");
         j0.g_2.k(sessionUUID, "$sessionUUID");
         session.logger.debug("Parameter Summary Saved! for session[" + sessionUUID + "]");
         // Cached summaries are cleared only while the session is active. Otherwise they are kept.
         if (session.isActive) {
            session.parameterSummaries.clear();
         }
         break;
      case 1:
         DeviceSelectionFragment fragment = (DeviceSelectionFragment)this.owner;
         DeviceType moduleID = (DeviceType)this.payload;
         ph.m_2 unit = (ph.m_2)value;
         int defaultValue = DeviceSelectionFragment.defaultValue;
         j0.g_2.k(fragment, "this$0");
         j0.g_2.k(moduleID, "$moduleID");
         // The result value is not used here. Its arrival alone opens onboarding for the module.
         fragment.openOnboarding(moduleID);
         break;
      case 2:
         u_2 gaugeEmitter = (u_2)this.owner;
         ScreenshotGeneratorFragment gaugeFragment = (ScreenshotGeneratorFragment)this.payload;
         Bitmap gaugeBitmap = (Bitmap)value;
         int gaugeRequestCode = ScreenshotGeneratorFragment.requestCode;
         j0.g_2.k(gaugeEmitter, "$it");
         j0.g_2.k(gaugeFragment, "this$0");
         TaggedLogger gaugeLogger = ViewDebug.logger;
         Object[] gaugeArgs = new Object[0];
         gaugeLogger.logger.debug(LogFormatter.format("screenshot generated", gaugeArgs));

         // Save failures are given to the emitter. If c(e) returns false, the error goes to
         // lh.a_2.b instead of being lost.
         try {
            j0.g_2.j(gaugeBitmap, "bmp");
            // The prefix tells gauge screenshots apart from the trend_ ones below.
            File gaugeFile = gaugeFragment.saveScreenshot(gaugeBitmap, "gauge_");
            ((fh.a_2.a_3)gaugeEmitter).b(gaugeFile);
         } catch (Exception e) {
            if (!((fh.a_2.a_3)gaugeEmitter).c(e)) {
               lh.a_2.b(e);
            }
         }
         break;
      case 3:
         tg.j_2 trendEmitter = (tg.j_2)this.owner;
         ScreenshotGeneratorFragment trendFragment = (ScreenshotGeneratorFragment)this.payload;
         Bitmap trendBitmap = (Bitmap)value;
         int trendRequestCode = ScreenshotGeneratorFragment.requestCode;
         j0.g_2.k(trendEmitter, "$it");
         j0.g_2.k(trendFragment, "this$0");
         TaggedLogger trendLogger = ViewDebug.logger;
         Object[] trendArgs = new Object[0];
         trendLogger.logger.debug(LogFormatter.format("screenshot generated", trendArgs));

         // In the trend variant, errors always go to b(e), and there is no fallback path as in
         // kind 2.
         try {
            j0.g_2.j(trendBitmap, "bmp");
            File trendFile = trendFragment.saveScreenshot(trendBitmap, "trend_");
            ((dh.c_2.a_2)trendEmitter).c(trendFile);
         } catch (Exception e) {
            ((dh.c_2.a_2)trendEmitter).b(e);
         }
         break;
      default:
         // Covers kind 4 and any other value not matched above.
         SessionTagFragment tagFragment = (SessionTagFragment)this.owner;
         Tag tag = (Tag)this.payload;
         Integer sessionCount = (Integer)value;
         int tagRequestCode = SessionTagFragment.requestCode;
         j0.g_2.k(tagFragment, "this$0");
         j0.g_2.k(tag, "$tag");
         tagFragment.logger.debug("Tagged session " + sessionCount + " with " + tag.tagId);
      }

   }
}
