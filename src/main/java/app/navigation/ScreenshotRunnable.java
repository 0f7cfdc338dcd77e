package app.navigation;

import android.os.Build;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.ReportBinding;
import app.binding.SessionScreenshotBinding;
import app.trend.ParameterContainer;

import usb.io.ActionConsumer;
import session2.ResultConsumer;

/**
 * Posted step of the screenshot flow. Type 0 builds the gauges view and schedules a type 1
 * instance. Any other type captures the container and subscribes with consumers that receive the
 * emitter.
 */
public final class ScreenshotRunnable implements Runnable {
    public final int type;
    public final ScreenshotGeneratorFragment owner;
    public final tg.u_2 callback;

    public ScreenshotRunnable(ScreenshotGeneratorFragment screenshotGeneratorFragment, tg.u_2 emitter, int i) {
        this.type = i;
        this.owner = screenshotGeneratorFragment;
        this.callback = emitter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        // The follow-up runnable is built with type 1, which lands in the capture branch.
        int i2 = 1;
        ScreenshotGeneratorFragment screenshotGeneratorFragment = this.owner;
        tg.u_2 emitter = this.callback;
        switch (i) {
            case 0:
                int i3 = ScreenshotGeneratorFragment.INITIAL_STATE;
                j0.g_2.k(screenshotGeneratorFragment, "this$0");
                j0.g_2.k(emitter, "$it");
                SessionScreenshotBinding sessionScreenshotBinding = screenshotGeneratorFragment.binding;
                if (sessionScreenshotBinding == null) {
                    j0.g_2.t("binding");
                    throw null;
                }
                FrameLayout frameLayout = sessionScreenshotBinding.screenshot;
                j0.g_2.j(frameLayout, "binding.screenshot");
                ViewDebug.logViewBounds(frameLayout, "Container");
                ParameterContainer parameterContainer = screenshotGeneratorFragment.parameterContainer;
                // The previous container, if any, gets onStart before the new gauges view replaces
                // it.
                if (parameterContainer != null) {
                    parameterContainer.onStart();
                }
                ReportBinding reportBinding = screenshotGeneratorFragment.contentBinding;
                if (reportBinding == null) {
                    j0.g_2.t("contentBinding");
                    throw null;
                }
                FrameLayout frameLayout2 = reportBinding.frame;
                j0.g_2.j(frameLayout2, "contentBinding.content");
                // The gauges are built into contentBinding.frame, so contentBinding must already
                // be assigned. ScreenshotTask type 0 assigns it before this runs.
                screenshotGeneratorFragment.parameterContainer = SessionDetailViews.createGaugesView(frameLayout2, screenshotGeneratorFragment.getSession(), screenshotGeneratorFragment.getParameterSummaries());
                ReportBinding reportBinding2 = screenshotGeneratorFragment.contentBinding;
                if (reportBinding2 == null) {
                    j0.g_2.t("contentBinding");
                    throw null;
                }
                // Give the gauges time to lay out before capturing
                reportBinding2.contentLayout.postDelayed(new ScreenshotRunnable(screenshotGeneratorFragment, emitter, i2), 500L);
                return;
            default:
                int i4 = ScreenshotGeneratorFragment.INITIAL_STATE;
                j0.g_2.k(screenshotGeneratorFragment, "this$0");
                j0.g_2.k(emitter, "$it");
                ReportBinding reportBinding3 = screenshotGeneratorFragment.contentBinding;
                if (reportBinding3 == null) {
                    j0.g_2.t("contentBinding");
                    throw null;
                }
                ConstraintLayout constraintLayout = reportBinding3.contentLayout;
                j0.g_2.j(constraintLayout, "contentBinding.screenshot");
                ViewDebug.logViewBounds(constraintLayout, "screenshot");
                ViewDebug.logger.debug("API version " + Build.VERSION.SDK_INT);
                SessionScreenshotBinding sessionScreenshotBinding2 = screenshotGeneratorFragment.binding;
                if (sessionScreenshotBinding2 == null) {
                    j0.g_2.t("binding");
                    throw null;
                }
                FrameLayout frameLayout3 = sessionScreenshotBinding2.screenshot;
                j0.g_2.j(frameLayout3, "binding.screenshot");
                // Captures binding.screenshot, the whole container, not the scaled content layout
                // logged above. The emitter is passed to both consumers.
                ScreenshotGeneratorFragment.captureView(screenshotGeneratorFragment, frameLayout3, 0, 0, 6).j(mh.a_2.b).f(mh.a_2.c).a(new ah.c_2<>(new ResultConsumer(emitter, screenshotGeneratorFragment, 2), new ActionConsumer(emitter, 17)));
                return;
        }
    }
}
