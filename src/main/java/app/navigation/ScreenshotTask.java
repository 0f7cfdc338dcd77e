/*
 * Runs three unrelated tasks chosen by the type given last to the constructor. Type 0 starts a
 * screenshot run: it inflates the report layout into the fragment's screenshot container at a
 * fixed 1080x1920 scaled to fit, stores it as contentBinding, and subscribes to createScreenshots,
 * collecting every emitted file into the given list. Type 1 builds a trends view into the report
 * content and 500 ms later posts a DeferredRunnable with the fragment and MaybeEmitter. Any other
 * type hands a scan result to a scanner callback. The screenshot steps read the fragment's
 * binding, viewModel and contentBinding and throw while one is unset.
 */
package app.navigation;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.dalvono.merlin.consumer.R;

import io.reactivex.MaybeEmitter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.binding.ReportBinding;
import app.binding.SessionScreenshotBinding;
import app.model.ParameterSummary;
import app.model.Session;
import app.monitor.AlarmEventConsumer;
import app.tasks.DeferredRunnable;
import app.trend.ParameterContainer;
import app.viewmodel.ActionRunnable;
import app.viewmodel.SessionDetailViewModel;

public final class ScreenshotTask implements Runnable {
    public final int type;
    public final Object owner;
    public final Object argument;

    /**
     * owner and argument stay untyped and are cast per type in run: the fragment and a file list
     * for type 0, the fragment and a MaybeEmitter for type 1, a ScanCallback and a ScanResult
     * otherwise.
     */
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
            case 0:
                Intrinsics.checkNotNullParameter(obj2, "this$0");
                Intrinsics.checkNotNullParameter((ArrayList) obj, "$files");
                ScreenshotGeneratorFragment screenshotGeneratorFragment = (ScreenshotGeneratorFragment) obj2;
                LayoutInflater layoutInflater = screenshotGeneratorFragment.getLayoutInflater();
                SessionScreenshotBinding sessionScreenshotBinding = screenshotGeneratorFragment.binding;
                // Each nested check rereads binding; when any of these reads, or viewModel, is
                // null, control falls to the matching throw at the bottom of this case.
                if (sessionScreenshotBinding != null) {
                    // Inflated without attaching to the parent so the root can be added below with
                    // its own fixed-size layout params.
                    ReportBinding inflate = (ReportBinding) DataBindingUtil.inflate(layoutInflater, R.layout.layout_screenshot_generator, sessionScreenshotBinding.screenshot, false);
                    Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater, binding.screenshot, false)");
                    SessionDetailViewModel sessionDetailViewModel = screenshotGeneratorFragment.viewModel;
                    if (sessionDetailViewModel != null) {
                        inflate.setViewModel(sessionDetailViewModel);
                        SessionScreenshotBinding sessionScreenshotBinding2 = screenshotGeneratorFragment.binding;
                        if (sessionScreenshotBinding2 != null) {
                            int measuredWidth = sessionScreenshotBinding2.screenshot.getMeasuredWidth();
                            SessionScreenshotBinding sessionScreenshotBinding3 = screenshotGeneratorFragment.binding;
                            if (sessionScreenshotBinding3 != null) {
                                int measuredHeight = sessionScreenshotBinding3.screenshot.getMeasuredHeight();
                                SessionScreenshotBinding sessionScreenshotBinding4 = screenshotGeneratorFragment.binding;
                                if (sessionScreenshotBinding4 != null) {
                                    // Both kinds of clipping are turned off on the container so
                                    // the scaled 1080x1920 child may draw beyond the container's
                                    // bounds.
                                    sessionScreenshotBinding4.screenshot.setClipChildren(false);
                                    SessionScreenshotBinding sessionScreenshotBinding5 = screenshotGeneratorFragment.binding;
                                    if (sessionScreenshotBinding5 != null) {
                                        sessionScreenshotBinding5.screenshot.setClipToOutline(false);
                                        // The report is laid out at a fixed 1080x1920 and scaled down to fit the container
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(1080, 1920, 17);
                                        // The smaller ratio keeps the whole report visible: a
                                        // 540x1200 container gives min(0.5, 0.625) = 0.5, so the
                                        // report shows at 540x960, centred by gravity 17.
                                        float min = Math.min(measuredWidth / 1080.0f, measuredHeight / 1920.0f);
                                        inflate.getRoot().setScaleX(min);
                                        inflate.getRoot().setScaleY(min);
                                        ViewDebug.logger.debug("Scaling the screenshot view to " + min);
                                        SessionScreenshotBinding sessionScreenshotBinding6 = screenshotGeneratorFragment.binding;
                                        if (sessionScreenshotBinding6 != null) {
                                            sessionScreenshotBinding6.screenshot.addView(inflate.getRoot(), layoutParams);
                                            // contentBinding is set here, before the subscription
                                            // below starts, because the gauges and trends steps
                                            // read it and throw while it is null.
                                            screenshotGeneratorFragment.contentBinding = inflate;
                                            // The run (createScreenshots) emits the gauges and trends files; they are
                                            // collected into the same file list, which goes to the client on completion.
                                            Observable<File> observable = Observable.create(screenshotGeneratorFragment::createScreenshots).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
                                            ActionRunnable actionRunnable = new ActionRunnable(screenshotGeneratorFragment, 4);
                                            ArrayList<File> files = (ArrayList<File>) obj;
                                            // The subscription is kept in disposable; actionRunnable removes this
                                            // fragment after the run ends either way.
                                            screenshotGeneratorFragment.disposable = observable.doAfterTerminate(actionRunnable).subscribe(files::add, AlarmEventConsumer.LOG_SCREENSHOT_ERROR::accept, () -> {
                                                FilesConsumer client = screenshotGeneratorFragment.screenshotClient;
                                                if (client != null) {
                                                    client.onFilesReady(files);
                                                }
                                            });
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 1:
                Intrinsics.checkNotNullParameter(obj2, "this$0");
                Intrinsics.checkNotNullParameter((MaybeEmitter) obj, "$it");
                // This is the trends counterpart of ScreenshotRunnable's type 0 step: any earlier
                // container gets onStart, the trends view is built from the session, summaries,
                // the view model's tags and the current trend parameters, and capture waits 500
                // ms.
                ParameterContainer parameterContainer = ((ScreenshotGeneratorFragment) obj2).parameterContainer;
                if (parameterContainer != null) {
                    parameterContainer.onStart();
                }
                ReportBinding reportBinding = ((ScreenshotGeneratorFragment) obj2).contentBinding;
                if (reportBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentBinding");
                    throw null;
                }
                FrameLayout frameLayout = reportBinding.container;
                Intrinsics.checkNotNullExpressionValue(frameLayout, "contentBinding.content");
                Session session = ((ScreenshotGeneratorFragment) obj2).getSession();
                List<ParameterSummary> parameterSummaries = ((ScreenshotGeneratorFragment) obj2).getParameterSummaries();
                SessionDetailViewModel sessionDetailViewModel2 = ((ScreenshotGeneratorFragment) obj2).viewModel;
                // viewModel is needed only here, for its tagsData value; the trend parameter value
                // is passed as whatever List it holds, which may be null.
                if (sessionDetailViewModel2 != null) {
                    ((ScreenshotGeneratorFragment) obj2).parameterContainer = SessionDetailViews.createTrendsView(frameLayout, session, parameterSummaries, sessionDetailViewModel2.tagsData.getValue(), (List) ((ScreenshotGeneratorFragment) obj2).getTrendParameters().getValue(), null);
                    ReportBinding reportBinding2 = ((ScreenshotGeneratorFragment) obj2).contentBinding;
                    if (reportBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("contentBinding");
                        throw null;
                    }
                    // The same fragment and MaybeEmitter go on to the DeferredRunnable of type 5
                    // after the trends view has had 500 ms to lay out.
                    reportBinding2.getRoot().postDelayed(new DeferredRunnable(obj2, obj, 5), 500L);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            default:
                // (reading of the obfuscated scanner-compat call: a scan result handed to its
                // callback with callback type 1, CALLBACK_TYPE_ALL_MATCHES)
                ((ScanCallback) obj2).onScanResult(1, (ScanResult) obj);
                return;
        }
    }
}
