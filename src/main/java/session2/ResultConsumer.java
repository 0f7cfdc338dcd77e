/*
 * One consumer for five unrelated callbacks, picked by kind, with owner and payload cast to what
 * that branch expects. Kind 0 logs a saved parameter summary and, while the session is active,
 * empties its summary map. Kind 1 opens onboarding for a device type. Kinds 2 and 3 save a
 * screenshot bitmap under a gauge_ or trend_ prefix and pass the file to a SingleEmitter or a
 * MaybeEmitter. Any other kind logs a tagging result.
 */
package session2;

import android.graphics.Bitmap;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.Tag;
import app.model.card.DeviceType;
import app.navigation.ScreenshotGeneratorFragment;
import app.navigation.TagListFragment;
import app.navigation.ViewDebug;

import com.dalvono.merlin.ui.fragment.DeviceSelectionFragment;

import java.io.File;
import java.util.List;
import java.util.UUID;

import io.reactivex.MaybeEmitter;
import io.reactivex.SingleEmitter;
import io.reactivex.plugins.RxJavaPlugins;
import kotlin.jvm.internal.Intrinsics;

/**
 * Implements both the io.reactivex and the rxjava3 Consumer interfaces, so one instance can
 * subscribe to streams from either library.
 */
public final class ResultConsumer implements io.reactivex.functions.Consumer, io.reactivex.rxjava3.functions.Consumer<Object> {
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
         Intrinsics.checkNotNullParameter(session, "this$0");
         Intrinsics.checkNotNullParameter(sessionUUID, "$sessionUUID");
         session.logger.debug("Parameter Summary Saved! for session[" + sessionUUID + "]");
         // The map is emptied only while the session is active; otherwise the summaries stay.
         if (session.isActive) {
            session.parameterSummaryMap.clear();
         }
         break;
      case 1:
         DeviceSelectionFragment fragment = (DeviceSelectionFragment)this.owner;
         DeviceType moduleID = (DeviceType)this.payload;
         kotlin.Unit unit = (kotlin.Unit)value;
         Intrinsics.checkNotNullParameter(fragment, "this$0");
         Intrinsics.checkNotNullParameter(moduleID, "$moduleID");
         // The device type was captured at construction; the emitted Unit is ignored.
         fragment.openOnboarding(moduleID);
         break;
      case 2:
         SingleEmitter gaugeEmitter = (SingleEmitter)this.owner;
         ScreenshotGeneratorFragment gaugeFragment = (ScreenshotGeneratorFragment)this.payload;
         Bitmap gaugeBitmap = (Bitmap)value;
         Intrinsics.checkNotNullParameter(gaugeEmitter, "$it");
         Intrinsics.checkNotNullParameter(gaugeFragment, "this$0");
         TaggedLogger gaugeLogger = ViewDebug.logger;
         Object[] gaugeArgs = new Object[0];
         gaugeLogger.logger.debug(LogFormatter.format("screenshot generated", gaugeArgs));

         // Save failures are given to the emitter. If c(e) returns false, the error goes to
         // RxJavaPlugins.onError instead of being lost.
         try {
            // A null bitmap fails this check inside the try, so it also reaches the emitter as an
            // error.
            Intrinsics.checkNotNullExpressionValue(gaugeBitmap, "bmp");
            File gaugeFile = gaugeFragment.saveBitmap(gaugeBitmap, "gauge_");
            gaugeEmitter.onSuccess(gaugeFile);
         } catch (Exception e) {
            if (!gaugeEmitter.tryOnError(e)) {
               RxJavaPlugins.onError(e);
            }
         }
         break;
      case 3:
         MaybeEmitter trendEmitter = (MaybeEmitter)this.owner;
         ScreenshotGeneratorFragment trendFragment = (ScreenshotGeneratorFragment)this.payload;
         Bitmap trendBitmap = (Bitmap)value;
         Intrinsics.checkNotNullParameter(trendEmitter, "$it");
         Intrinsics.checkNotNullParameter(trendFragment, "this$0");
         TaggedLogger trendLogger = ViewDebug.logger;
         Object[] trendArgs = new Object[0];
         trendLogger.logger.debug(LogFormatter.format("screenshot generated", trendArgs));

         // Unlike kind 2, a failure here goes straight to onError rather than through tryOnError.
         try {
            Intrinsics.checkNotNullExpressionValue(trendBitmap, "bmp");
            File trendFile = trendFragment.saveBitmap(trendBitmap, "trend_");
            trendEmitter.onSuccess(trendFile);
         } catch (Exception e) {
            trendEmitter.onError(e);
         }
         break;
      default:
         // Any kind above 3 lands here; the emitted Integer is logged together with the tag's id.
         TagListFragment tagFragment = (TagListFragment)this.owner;
         Tag tag = (Tag)this.payload;
         Integer sessionCount = (Integer)value;
         Intrinsics.checkNotNullParameter(tagFragment, "this$0");
         Intrinsics.checkNotNullParameter(tag, "$tag");
         tagFragment.logger.debug("Tagged session " + sessionCount + " with " + tag.id);
      }

   }
}
