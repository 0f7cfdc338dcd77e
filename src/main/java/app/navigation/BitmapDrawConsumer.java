/*
 * Rx consumer that draws one captured plot bitmap onto the shared canvas of a PlotCapture and then
 * reports that capture task as finished. It takes the plot's window position, subtracts the plot's
 * padding and the capture's offset, and turns the result into a destination rectangle. The
 * rectangle's size is the bitmap size divided by the capture scale.
 */
package app.navigation;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.log.TaggedLogger;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;
import trendview.TrendTextureView;

public final class BitmapDrawConsumer implements Consumer<Bitmap> {
    public final PlotCapture owner;
    /**
     * Holds the plot's window x at index 0 and its window y at index 1.
     */
    public final int[] bounds;
    public final TrendTextureView view;

    public BitmapDrawConsumer(PlotCapture owner, int[] bounds, TrendTextureView view) {
        this.owner = owner;
        this.bounds = bounds;
        this.view = view;
    }

    @Override
    public final void accept(final Bitmap bmp) {
        final PlotCapture this$0 = this.owner;
        final int[] $bounds = this.bounds;
        final TrendTextureView $it = this.view;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($bounds, "$bounds");
        Intrinsics.checkNotNullParameter($it, "$it");
        Intrinsics.checkNotNullExpressionValue(bmp, "bmp");
        // Example: window x 120, paddingLeft 10 and offsetX 20 give plotX = 110 and left = 90.
        final int plotX = $bounds[0] - $it.getPaddingLeft();
        final int plotY = $bounds[1] - $it.getPaddingTop();
        // Drawing runs under the lock on pendingTasks, the same lock that taskStarted and
        // taskFinished use, so bitmaps that arrive on different threads are drawn one at a time.
        synchronized (this$0.pendingTasks) {
            // Position relative to the capture's origin, size scaled back to canvas pixels
            final int left = plotX - this$0.offsetX;
            final int top = plotY - this$0.offsetY;
            // With scale 2, a 400x200 bitmap gives a 200x100 rectangle. Because the source
            // rectangle is null, drawBitmap stretches the whole bitmap into it.
            final int scaledWidth = Math.round(bmp.getWidth() / this$0.scale);
            final int scaledHeight = Math.round(bmp.getHeight() / this$0.scale);
            final TaggedLogger logger = ViewDebug.logger;
            logger.debug("Drawing " + bmp.getWidth() + "x" + bmp.getHeight() + " plot onto (" + plotX + ", " + plotY + ")@" + scaledWidth
                    + "x" + scaledHeight + ". Canvas: " + this$0.canvas.getWidth() + "x" + this$0.canvas.getHeight());
            final Rect rect = new Rect(left, top, scaledWidth + left, scaledHeight + top);
            logger.debug("Adjusted plot bounds: " + rect + " (" + rect.width() + "x" + rect.height() + ")");
            this$0.canvas.drawBitmap(bmp, null, rect, this$0.paint);
        }
        // Called outside the lock with false, so this capture counts as successful. If it was the
        // last pending task, the emitter completes or errors.
        this$0.taskFinished(false);
    }
}
