package app.tasks;

import app.navigation.ScreenshotGeneratorFragment;
import app.navigation.ViewDebug;
import io.reactivex.MaybeEmitter;
import io.reactivex.schedulers.Schedulers;
import session2.ResultConsumer;

/**
 * A step posted for later on a view (a merged lambda of the first commit; its only caller,
 * ScreenshotTask, builds kind 5). Kind 5: the trends page of the report has had its 500 ms to lay
 * out, so the screenshot container is captured like the gauges page (ScreenshotRunnable) and saved
 * as a "trend_" file into the emitter (ResultConsumer kind 3); a failed capture goes to the
 * emitter as its error.
 */
public final class DeferredRunnable implements Runnable {
    public final Object owner;
    public final Object argument;
    public final int kind;

    public DeferredRunnable(Object owner, Object argument, int kind) {
        this.owner = owner;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        ScreenshotGeneratorFragment fragment = (ScreenshotGeneratorFragment) owner;
        MaybeEmitter emitter = (MaybeEmitter) argument;
        ViewDebug.logViewBounds(fragment.binding.screenshot, "trends");
        fragment.createCaptureSingle(fragment.binding.screenshot, 1080, 1920)
                .subscribeOn(Schedulers.computation()).observeOn(Schedulers.io())
                .subscribe(new ResultConsumer(emitter, fragment, 3), emitter::onError);
    }
}
