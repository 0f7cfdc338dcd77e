package app.navigation;

import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.View;

import devicescan.ResultDispatcher;
import session2.SummaryTask;

public final class ViewPixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final ScreenshotGeneratorFragment host;
    public final View view;
    public final Bitmap bitmap;
    public final tg.u_2 callback;

    public ViewPixelCopyListener(ScreenshotGeneratorFragment host, View view, Bitmap bitmap, tg.u_2 callback) {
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
        tg.u_2 callback = this.callback;

        // @see android.view.PixelCopy.OnPixelCopyFinishedListener
        RuntimeException ex = null;

        // Only SUCCESS continues to processCapture. Every other status, even one not listed, ends
        // as an exception.
        switch (status) {
            case PixelCopy.SUCCESS:
                ex = null;
                // The copied bitmap goes to processCapture. SummaryTask and ResultDispatcher are
                // both built on the same callback.
                host.processCapture(view, bitmap)
                        .q(mh.a_2.b)
                        .n(
                                new SummaryTask(callback, bitmap, 2),
                                new ResultDispatcher(callback, 9)
                                );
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

        // Success is reported through the chain above, so only errors are handed over here. When
        // c(ex) returns false, the exception goes to lh.a_2.b.
        if (ex != null && !((fh.a_2.a_3) callback).c(ex)) {
            lh.a_2.b(ex);
        }
    }
}
