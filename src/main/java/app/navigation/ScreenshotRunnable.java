/*
 * Runs the two timed steps that build and capture the gauges screenshot, sharing the fragment's
 * bindings and its parameterContainer field. Type 0 logs the container bounds, builds a gauges
 * view into the report content and posts a type 1 runnable on the report root 500 ms later. Type 1
 * captures the screenshot container as a 1080x1920 bitmap on the computation scheduler, observes
 * on io, and hands success to ResultConsumer and failure to ActionConsumer, both given the same
 * emitter. A binding that is still null makes either step throw.
 */
package app.navigation;

import android.os.Build;
import android.widget.FrameLayout;

import android.view.View;

import app.binding.ReportBinding;
import app.binding.SessionScreenshotBinding;
import app.trend.ParameterContainer;

import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import usb.io.ActionConsumer;
import session2.ResultConsumer;

public final class ScreenshotRunnable implements Runnable {
    public final int type;
    public final ScreenshotGeneratorFragment owner;
    public final SingleEmitter callback;

    /**
     * The type comes last; every instance carries the fragment and emitter, and a type 0 step
     * passes both unchanged to the type 1 step it schedules.
     */
    public ScreenshotRunnable(ScreenshotGeneratorFragment screenshotGeneratorFragment, SingleEmitter emitter, int i) {
        this.type = i;
        this.owner = screenshotGeneratorFragment;
        this.callback = emitter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        // i2 is the type of the follow-up runnable posted in case 0.
        int i2 = 1;
        ScreenshotGeneratorFragment screenshotGeneratorFragment = this.owner;
        SingleEmitter emitter = this.callback;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(screenshotGeneratorFragment, "this$0");
                Intrinsics.checkNotNullParameter(emitter, "$it");
                SessionScreenshotBinding sessionScreenshotBinding = screenshotGeneratorFragment.binding;
                if (sessionScreenshotBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                FrameLayout frameLayout = sessionScreenshotBinding.screenshot;
                Intrinsics.checkNotNullExpressionValue(frameLayout, "binding.screenshot");
                ViewDebug.logViewBounds(frameLayout, "Container");
                ParameterContainer parameterContainer = screenshotGeneratorFragment.parameterContainer;
                // A container left from an earlier step gets onStart before the field is
                // overwritten with the gauges view built below.
                if (parameterContainer != null) {
                    parameterContainer.onStart();
                }
                ReportBinding reportBinding = screenshotGeneratorFragment.contentBinding;
                if (reportBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentBinding");
                    throw null;
                }
                FrameLayout frameLayout2 = reportBinding.container;
                Intrinsics.checkNotNullExpressionValue(frameLayout2, "contentBinding.content");
                screenshotGeneratorFragment.parameterContainer = SessionDetailViews.createGaugesView(frameLayout2, screenshotGeneratorFragment.getSession(), screenshotGeneratorFragment.getParameterSummaries());
                ReportBinding reportBinding2 = screenshotGeneratorFragment.contentBinding;
                if (reportBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentBinding");
                    throw null;
                }
                // Give the gauges time to lay out before capturing
                reportBinding2.getRoot().postDelayed(new ScreenshotRunnable(screenshotGeneratorFragment, emitter, i2), 500L);
                return;
            default:
                Intrinsics.checkNotNullParameter(screenshotGeneratorFragment, "this$0");
                Intrinsics.checkNotNullParameter(emitter, "$it");
                ReportBinding reportBinding3 = screenshotGeneratorFragment.contentBinding;
                if (reportBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentBinding");
                    throw null;
                }
                View constraintLayout = reportBinding3.getRoot();
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "contentBinding.screenshot");
                ViewDebug.logViewBounds(constraintLayout, "screenshot");
                ViewDebug.logger.debug("API version " + Build.VERSION.SDK_INT);
                SessionScreenshotBinding sessionScreenshotBinding2 = screenshotGeneratorFragment.binding;
                if (sessionScreenshotBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                FrameLayout frameLayout3 = sessionScreenshotBinding2.screenshot;
                Intrinsics.checkNotNullExpressionValue(frameLayout3, "binding.screenshot");
                // The capture size is fixed at 1080x1920 whatever the container measures, the same
                // size the report layout is given when it is added in ScreenshotTask.
                screenshotGeneratorFragment.createCaptureSingle(frameLayout3, 1080, 1920).subscribeOn(Schedulers.computation()).observeOn(Schedulers.io()).subscribe(new ResultConsumer(emitter, screenshotGeneratorFragment, 2), new ActionConsumer(emitter, 17));
                return;
        }
    }
}
