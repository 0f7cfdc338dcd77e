/*
 * Completable source that captures a set of plot views as bitmaps and draws them all onto one
 * canvas backed by the given bitmap. On subscribe it starts one task per plot. Subclasses supply
 * captureBitmap, which produces each bitmap on the IO scheduler, and BitmapDrawConsumer draws it
 * and calls taskFinished. pendingTasks counts the open tasks, and the task that brings the count
 * to zero completes the emitter, or errors it if any task failed.
 */
package app.navigation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.log.LogFormatter;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import kotlin.jvm.internal.Intrinsics;
import schedulers.SchedulerFactory;
import trendview.TrendTextureView;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PlotCapture implements CompletableOnSubscribe {
    public CompletableEmitter emitter;
    /**
     * Counts the failures in the current run. It is reset on subscribe, changed under the
     * pendingTasks lock and read when the count reaches zero.
     */
    public volatile int failureCount;
    public final Collection<TrendTextureView> plots;
    /**
     * Bitmap sizes are divided by scale, and offsetX and offsetY are subtracted from plot
     * positions, mapping each plot onto the canvas.
     */
    public final float scale;
    public final int offsetX;
    public final int offsetY;
    public AtomicInteger pendingTasks;
    public final Canvas canvas;
    public final Paint paint;

    public PlotCapture(final Collection<? extends TrendTextureView> plots, final Bitmap bitmap, final float scale, final int offsetX, final int offsetY) {
        this.plots = (Collection<TrendTextureView>) plots;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Starts at zero. taskStarted and taskFinished change it only while holding its own lock.
        this.pendingTasks = new AtomicInteger(0);
        this.canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        // Anti-aliasing and bitmap filtering are off, so scaled plots are drawn without smoothing.
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);
        this.paint = paint;
    }

    @Override
    public final void subscribe(final CompletableEmitter emitter) {
        this.emitter = emitter;
        try {
            failureCount = 0;
            // Held until every plot has been scheduled, so the emitter cannot complete early
            taskStarted();
            for (TrendTextureView plot : plots) {
                final int[] measureWindowLocation = ViewDebug.measureWindowLocation(plot);
                this.taskStarted();
                ViewDebug.logViewBounds(plot, "Plot");
                // Each capture is subscribed at once, so the draw and its taskFinished run on
                // whichever thread delivers the bitmap.
                final Single<Bitmap> task = captureBitmap(plot).subscribeOn(SchedulerFactory.IO);
                final BitmapDrawConsumer drawConsumer = new BitmapDrawConsumer(this, measureWindowLocation, plot);
                // A failed capture is logged and counted as a finished, failed task.
                task.subscribe(drawConsumer, error -> {
                    ViewDebug.logger.logger.error("Plot capture failed", error);
                    taskFinished(true);
                });
            }
            // Releases the guard taken before the loop. With no plots, the count drops straight to
            // zero and the emitter completes. For example, two plots raise the count to 3, and it
            // reaches 0 only after both draws and this call.
            this.taskFinished(false);
        } catch (Exception exception) {
            // An exception while scheduling is sent to the emitter as an error.
            final CompletableEmitter currentEmitter = this.emitter;
            if (currentEmitter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("emitter");
                throw null;
            }
            currentEmitter.onError(exception);
        }
        ViewDebug.logger.delegate.debug(LogFormatter.format("Done", new Object[0]));
    }

    public final void taskStarted() {
        synchronized (this.pendingTasks) {
            final int incrementAndGet = this.pendingTasks.incrementAndGet();
            ViewDebug.logger.debug(incrementAndGet + " capture tasks.");
        }
    }

    public final void taskFinished(final boolean failed) {
        synchronized (this.pendingTasks) {
            final int decrementAndGet = this.pendingTasks.decrementAndGet();
            ViewDebug.logger.debug(decrementAndGet + " capture tasks remaining");
            // A count below zero means more finishes than starts, and it is rejected with an
            // exception.
            if (decrementAndGet < 0) {
                throw new IllegalStateException("No tasks remaining");
            }
            if (failed) {
                failureCount++;
            }
            // The last finished task reports the overall result
            if (decrementAndGet == 0) {
                // For example, three tasks with one failure end in an error whose message reads "1
                // capture tasks failed".
                if (failureCount > 0) {
                    final CompletableEmitter currentEmitter = this.emitter;
                    if (currentEmitter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("emitter");
                        throw null;
                    }
                    final RuntimeException error = new RuntimeException(failureCount + " capture tasks failed");
                    currentEmitter.onError(error);
                } else {
                    final CompletableEmitter currentEmitter = this.emitter;
                    if (currentEmitter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("emitter");
                        throw null;
                    }
                    currentEmitter.onComplete();
                }
            }
        }
    }

    /**
     * Returns a Single that yields the bitmap of one plot. An error from it is logged and counted
     * as a failed task.
     */
    public abstract Single<Bitmap> captureBitmap(final TrendTextureView plot);
}
