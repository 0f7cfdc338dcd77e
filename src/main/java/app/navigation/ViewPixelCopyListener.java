/*
 * Completes an RxJava Single<Bitmap> after PixelCopy has copied a view into a bitmap. On success
 * it does not emit at once: it runs host.processBitmap on the view and bitmap and emits the bitmap
 * only when that step completes, with both callbacks moved to the computation scheduler. A failing
 * copy status, or an error from processBitmap, ends the Single with an error instead. Errors the
 * emitter can no longer accept go to RxJavaPlugins.onError.
 */
package app.navigation;

import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.View;

import io.reactivex.SingleEmitter;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public final class ViewPixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    /**
     * Fragment whose processBitmap step must finish before the bitmap is emitted.
     */
    public final ScreenshotGeneratorFragment host;
    public final View view;
    public final Bitmap bitmap;
    public final SingleEmitter<Bitmap> callback;

    public ViewPixelCopyListener(ScreenshotGeneratorFragment host, View view, Bitmap bitmap, SingleEmitter<Bitmap> callback) {
        this.host = host;
        this.view = view;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public final void onPixelCopyFinished(final int status) {
        ScreenshotGeneratorFragment host = this.host;
        View view = this.view;
        Bitmap bitmap = this.bitmap;
        SingleEmitter<Bitmap> callback = this.callback;

        // @see android.view.PixelCopy.OnPixelCopyFinishedListener
        RuntimeException ex = null;

        switch (status) {
            case PixelCopy.SUCCESS:
                // Left null so the error hand-off after the switch is skipped; the result arrives
                // later through the chain.
                ex = null;
                // The copied bitmap goes to processBitmap; then the bitmap, or the error, goes to
                // the same callback.
                host.processBitmap(view, bitmap)
                        .observeOn(Schedulers.computation())
                        .subscribe(
                                () -> callback.onSuccess(bitmap),
                                error -> {
                                    // tryOnError returns false when the Single is already disposed
                                    // or finished.
                                    if (!callback.tryOnError(error)) {
                                        RxJavaPlugins.onError(error);
                                    }
                                });
                break;

            // Each listed failure status gets its own message; any unlisted status uses the
            // default.
            case PixelCopy.ERROR_TIMEOUT:
                ex = new RuntimeException("Timeout");
                break;

            case PixelCopy.ERROR_SOURCE_NO_DATA:
                ex = new RuntimeException("Source has no data");
                break;

            case PixelCopy.ERROR_SOURCE_INVALID:
                ex = new RuntimeException("Source invalid");
                break;

            case PixelCopy.ERROR_DESTINATION_INVALID:
                ex = new RuntimeException("Destination invalid");
                break;

            default:
                ex = new RuntimeException("Unknown error");
                break;
        }

        // Success is reported through the chain above, so only errors are handed over here. When
        // tryOnError returns false, the exception goes to RxJavaPlugins.onError.
        if (ex != null && !callback.tryOnError(ex)) {
            RxJavaPlugins.onError(ex);
        }
    }
}
