/*
 * Connects Android's PixelCopy completion callback to an RxJava Single. The listener keeps the
 * emitter and the destination bitmap; when the copy finishes, it turns the status code into either
 * success or a RuntimeException. On success it emits the same bitmap instance given to the
 * constructor, so that bitmap must be the one passed to PixelCopy as the destination.
 */
package app.navigation;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import io.reactivex.SingleEmitter;
import io.reactivex.plugins.RxJavaPlugins;

/** Hands the PixelCopy result to the waiting emitter. */
public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
    /**
     * Emitter of the Single waiting for the capture; each finished copy sends it one terminal
     * event.
     */
    public final SingleEmitter<Bitmap> callback;
    public final Bitmap bitmap;

    public PixelCopyCallback(SingleEmitter<Bitmap> callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void onPixelCopyFinished(final int status) {
        final SingleEmitter<Bitmap> callback = this.callback;
        final Bitmap bitmap = this.bitmap;

        // @see android.view.PixelCopy.OnPixelCopyFinishedListener
        RuntimeException ex = null;
        // Each listed PixelCopy error code gets its own message; any other non-success status
        // falls to the default.
        switch (status) {
            case PixelCopy.SUCCESS:
                break;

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

        // On success the bitmap is handed on. When c(ex) returns false, the exception goes to
        // RxJavaPlugins.onError so it is not silently dropped.
        if (ex == null) {
            callback.onSuccess(bitmap);
        } else if (!callback.tryOnError(ex)) {
            RxJavaPlugins.onError(ex);
        }
    }
}
