/*
 * Produces a Bitmap of a view for an RxJava Single by one of two capture paths, chosen by the type
 * given at construction. Type 0 asks PixelCopy to copy the view's window region into a new ARGB
 * bitmap and leaves completion to a ViewPixelCopyListener holding the bitmap and emitter. Any
 * other type draws the view's drawing cache onto a white canvas and sends the result through the
 * fragment's processBitmap before emitting it. Errors go to the emitter, or to
 * RxJavaPlugins.onError when the emitter no longer accepts them.
 */
package app.navigation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapCaptureCallback implements io.reactivex.SingleOnSubscribe<Bitmap> {
    public final int type;
    public final int width;
    public final int height;
    public final ScreenshotGeneratorFragment fragment;
    public final View view;

    /**
     * The argument order differs from the field order: width and height come first, and the type
     * comes last, after the fragment and view.
     */
    public BitmapCaptureCallback(int i, int i2, ScreenshotGeneratorFragment screenshotGeneratorFragment, View view, int i3) {
        this.type = i3;
        this.width = i;
        this.height = i2;
        this.fragment = screenshotGeneratorFragment;
        this.view = view;
    }

    @Override
    public final void subscribe(io.reactivex.SingleEmitter<Bitmap> emitter) {
        int i = this.type;
        View view = this.view;
        ScreenshotGeneratorFragment screenshotGeneratorFragment = this.fragment;
        int i2 = this.height;
        int i3 = this.width;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(screenshotGeneratorFragment, "this$0");
                Intrinsics.checkNotNullParameter(view, "$view");
                TaggedLogger taggedLogger = ViewDebug.logger;
                taggedLogger.logger.debug(LogFormatter.format("Creating bitmap via pixel copy", new Object[0]));
                try {
                    // The bitmap has the requested width and height, not the view's own size; the
                    // rect from getViewRect selects the window region PixelCopy copies into it.
                    Bitmap createArgbBitmap = ViewDebug.createArgbBitmap(i3, i2);
                    ViewPixelCopyListener viewPixelCopyListener = new ViewPixelCopyListener(screenshotGeneratorFragment, view, createArgbBitmap, emitter);
                    FragmentActivity requireActivity = screenshotGeneratorFragment.requireActivity();
                    Window window = requireActivity.getWindow();
                    Intrinsics.checkNotNull(window);
                    Rect rect = screenshotGeneratorFragment.getViewRect(view);
                    taggedLogger.debug("Pixel copying " + rect);
                    // The request is asynchronous: this method returns at once, and the listener
                    // is called later on the view's Handler.
                    PixelCopy.request(window, rect, createArgbBitmap, viewPixelCopyListener, view.getHandler());
                    return;
                } catch (Exception e) {
                    // tryOnError returns false once the downstream is disposed or terminated, so
                    // the error is then routed to the global RxJava handler instead of being
                    // dropped.
                    if (emitter.tryOnError(e)) {
                        return;
                    }
                    RxJavaPlugins.onError(e);
                    return;
                }
            default:
                Intrinsics.checkNotNullParameter(screenshotGeneratorFragment, "this$0");
                Intrinsics.checkNotNullParameter(view, "$view");
                Bitmap createArgbBitmap2 = ViewDebug.createArgbBitmap(i3, i2);
                ViewDebug.logger.debug("Creating " + i3 + "x" + i2 + " bitmap via legacy draw on canvas for " + view.getWidth() + "x" + view.getHeight() + " view.");
                Canvas canvas = new Canvas(createArgbBitmap2);
                // -1 is opaque white as an ARGB int, so areas the drawing cache leaves transparent
                // come out white.
                canvas.drawColor(-1);
                // The drawing cache is enabled and built only for this copy and torn down after
                // it, and the cached image is stretched over the whole bitmap; for example a
                // 540x960 view fills a 1080x1920 bitmap at twice its size.
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                canvas.drawBitmap(view.getDrawingCache(), null, new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight()), null);
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
                Intrinsics.checkNotNullExpressionValue(createArgbBitmap2, "bitmap");
                // The bitmap passes through processBitmap before reaching the emitter; the bitmap
                // or the error goes to the emitter.
                screenshotGeneratorFragment.processBitmap(view, createArgbBitmap2).observeOn(Schedulers.computation()).subscribe(() -> emitter.onSuccess(createArgbBitmap2), error -> {
                    if (!emitter.tryOnError(error)) {
                        RxJavaPlugins.onError(error);
                    }
                });
                return;
        }
    }
}
