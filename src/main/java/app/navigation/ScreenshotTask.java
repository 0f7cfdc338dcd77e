package app.navigation;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.dalvono.merlin.consumer.R;

import java.util.ArrayList;
import java.util.List;

import app.binding.ReportBinding;
import app.binding.SessionScreenshotBinding;
import app.model.ParameterSummary;
import app.model.Session;
import app.monitor.AlarmEventConsumer;
import app.merlin.data.CallbackAdapter;
import app.repository.CompletionAction;
import app.tasks.DeferredRunnable;
import app.trend.ParameterContainer;
import app.viewmodel.ActionRunnable;
import app.viewmodel.SessionDetailViewModel;

/**
 * Runnable whose job depends on type. Type 0 inflates and scales the report, then starts the
 * capture pipeline. Type 1 builds the trends view and schedules the next step. Other types call b
 * on the owner. Owner and argument must match the type's expected classes, or the casts throw
 * ClassCastException.
 */
public final class ScreenshotTask implements Runnable {
    public final int type;
    public final Object owner;
    public final Object argument;

    public ScreenshotTask(Object obj, Object obj2, int i) {
        this.type = i;
        this.owner = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        Object obj = this.argument;
        Object obj2 = this.owner;
        switch (i) {
            // The argument is the ArrayList of files, and the same list object is later handed to
            // the pipeline.
            case 0:
                int i3 = ScreenshotGeneratorFragment.INITIAL_STATE;
                j0.g_2.k(obj2, "this$0");
                j0.g_2.k((ArrayList) obj, "$files");
                ScreenshotGeneratorFragment screenshotGeneratorFragment = (ScreenshotGeneratorFragment) obj2;
                LayoutInflater layoutInflater = screenshotGeneratorFragment.getLayoutInflater();
                SessionScreenshotBinding sessionScreenshotBinding = screenshotGeneratorFragment.binding;
                if (sessionScreenshotBinding != null) {
                    // The container is given as parent only for layout params; the view is not
                    // attached here. The content layout is added below with explicit params.
                    ReportBinding inflate = (ReportBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.layout_screenshot_generator, sessionScreenshotBinding.screenshot, false, null);
                    j0.g_2.j(inflate, "inflate(layoutInflater, binding.screenshot, false)");
                    SessionDetailViewModel sessionDetailViewModel = screenshotGeneratorFragment.viewModel;
                    if (sessionDetailViewModel != null) {
                        inflate.setViewModel(sessionDetailViewModel);
                        SessionScreenshotBinding sessionScreenshotBinding2 = screenshotGeneratorFragment.binding;
                        if (sessionScreenshotBinding2 != null) {
                            // Width and height come from the container's last measure pass, so
                            // this must run after it has been measured. A zero dimension gives a
                            // scale of 0.
                            int measuredWidth = sessionScreenshotBinding2.screenshot.getMeasuredWidth();
                            SessionScreenshotBinding sessionScreenshotBinding3 = screenshotGeneratorFragment.binding;
                            if (sessionScreenshotBinding3 != null) {
                                int measuredHeight = sessionScreenshotBinding3.screenshot.getMeasuredHeight();
                                SessionScreenshotBinding sessionScreenshotBinding4 = screenshotGeneratorFragment.binding;
                                if (sessionScreenshotBinding4 != null) {
                                    // Clipping is turned off on the container so the oversized,
                                    // scaled content layout is not cut off at the container's
                                    // bounds.
                                    sessionScreenshotBinding4.screenshot.setClipChildren(false);
                                    SessionScreenshotBinding sessionScreenshotBinding5 = screenshotGeneratorFragment.binding;
                                    if (sessionScreenshotBinding5 != null) {
                                        sessionScreenshotBinding5.screenshot.setClipToOutline(false);
                                        // The report is laid out at a fixed 1080x1920 and scaled down to fit the container
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(1080, 1920, 17);
                                        // One uniform scale keeps the aspect ratio and fits the
                                        // whole layout. Example: a 540x1200 container gives
                                        // min(0.5, 0.625) = 0.5, so the layout shows at 540x960.
                                        float min = Math.min(measuredWidth / 1080.0f, measuredHeight / 1920.0f);
                                        inflate.contentLayout.setScaleX(min);
                                        inflate.contentLayout.setScaleY(min);
                                        ViewDebug.logger.debug("Scaling the screenshot view to " + min);
                                        SessionScreenshotBinding sessionScreenshotBinding6 = screenshotGeneratorFragment.binding;
                                        if (sessionScreenshotBinding6 != null) {
                                            sessionScreenshotBinding6.screenshot.addView(inflate.contentLayout, layoutParams);
                                            // ScreenshotRunnable and type 1 both read
                                            // contentBinding, so it must be assigned before the
                                            // pipeline below starts.
                                            screenshotGeneratorFragment.contentBinding = inflate;
                                            CallbackAdapter callbackAdapter = new CallbackAdapter(screenshotGeneratorFragment);
                                            tg.n_2 observable = new eh.b_2<>(callbackAdapter).s(mh.a_2.b).n(ug.a_2.a());
                                            ActionRunnable actionRunnable = new ActionRunnable(screenshotGeneratorFragment, 4);
                                            wg.b_2<Object> emptyConsumer = yg.a_2.c;
                                            // The subscription is kept in disposable. The same
                                            // file list goes to the first consumer and to the
                                            // CompletionAction.
                                            screenshotGeneratorFragment.disposable = observable.g(emptyConsumer, emptyConsumer, yg.a_2.b, actionRunnable).q(new no.nordicsemi.android.ble.r_2((ArrayList) obj, 13), AlarmEventConsumer.SCREENSHOT_FAILED, new CompletionAction((ArrayList) obj, screenshotGeneratorFragment, 2), emptyConsumer);
                                            return;
                                        }
                                        j0.g_2.t("binding");
                                        throw null;
                                    }
                                    j0.g_2.t("binding");
                                    throw null;
                                }
                                j0.g_2.t("binding");
                                throw null;
                            }
                            j0.g_2.t("binding");
                            throw null;
                        }
                        j0.g_2.t("binding");
                        throw null;
                    }
                    j0.g_2.t("viewModel");
                    throw null;
                }
                // A null binding or viewModel at any point on this path ends in a
                // NullPointerException from throw null, after t is called with the field name.
                j0.g_2.t("binding");
                throw null;
            case 1:
                int i5 = ScreenshotGeneratorFragment.INITIAL_STATE;
                j0.g_2.k(obj2, "this$0");
                j0.g_2.k((tg.j_2) obj, "$it");
                // The previous container, if any, gets onStart before the trends view replaces it.
                ParameterContainer parameterContainer = ((ScreenshotGeneratorFragment) obj2).parameterContainer;
                if (parameterContainer != null) {
                    parameterContainer.onStart();
                }
                ReportBinding reportBinding = ((ScreenshotGeneratorFragment) obj2).contentBinding;
                if (reportBinding == null) {
                    j0.g_2.t("contentBinding");
                    throw null;
                }
                FrameLayout frameLayout = reportBinding.frame;
                j0.g_2.j(frameLayout, "contentBinding.content");
                Session session = ((ScreenshotGeneratorFragment) obj2).getSession();
                List<ParameterSummary> parameterSummaries = ((ScreenshotGeneratorFragment) obj2).getParameterSummaries();
                // The trends view is built from the viewModel's tagsData and the trendParameters
                // value. A null viewModel throws before anything is built.
                SessionDetailViewModel sessionDetailViewModel2 = ((ScreenshotGeneratorFragment) obj2).viewModel;
                if (sessionDetailViewModel2 != null) {
                    ((ScreenshotGeneratorFragment) obj2).parameterContainer = SessionDetailViews.createTrendsView(frameLayout, session, parameterSummaries, sessionDetailViewModel2.tagsData.d(), (List) ((ScreenshotGeneratorFragment) obj2).trendParameters.getValue(), null);
                    ReportBinding reportBinding2 = ((ScreenshotGeneratorFragment) obj2).contentBinding;
                    if (reportBinding2 == null) {
                        j0.g_2.t("contentBinding");
                        throw null;
                    }
                    // Uses the same 500 ms settle delay as the gauges step. The DeferredRunnable
                    // carries the fragment and this step's argument onward.
                    reportBinding2.contentLayout.postDelayed(new DeferredRunnable(obj2, obj, 5), 500L);
                    return;
                }
                j0.g_2.t("viewModel");
                throw null;
            default:
                ((no.nordicsemi.android.support.v18.scanner.a_2.a_3) obj2).b(1, (vi.g_2) obj);
                return;
        }
    }
}
