/*
 * Displays live waveforms on a GL texture view and keeps them in step with the shared
 * SessionManager.waveformViewModels map. addWaveforms builds a WaveformChart for each model whose
 * parameter is not yet on the view and registers waveformCallback on that model; removeWaveforms
 * detaches the callback and tears the charts down. The callback sends each new sample array to the
 * chart for its parameter, and it rebuilds all charts when the sampling rate changes. onStart and
 * onStop bracket that pairing, and onResume and onStop claim and release the static session
 * listener slot. View-scoped LiveData observers are wired in onViewCreated, and a tapped parameter
 * opens an about dialog.
 */
package com.dalvono.merlin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Observable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;

import app.binding.WaveformBinding;

import app.model.card.VitalParameter;

import kotlin.jvm.internal.Intrinsics;

import com.dalvono.android.ui.widget.opengl.WaveformTextureView;
import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.ui.BR;

import app.exception.MeasurementConfig;

import app.data.ParameterType;

import app.dialog.ClickDispatcher;

import kotlin.jvm.internal.Reflection;

import app.log.LogFormatter;
import app.log.TaggedLogger;

import viewmodel.WaveformViewModel;

import app.navigation.BaseNavFragment;
import app.navigation.FragmentUpdateObserver;
import app.navigation.LiveDataEnabledObserver;
import app.navigation.LiveDataObserver;
import app.navigation.LiveDataVisibilityObserver;

import app.binding.adapters.PreferencesStore;

import trendview.GlObjectHost;
import trendview.WaveformManager;

import app.activity.MainActivityKt;
import app.repository.SessionManager;
import app.util.AppUtils;

import kotlin.Lazy;
import kotlin.Unit;

import app.share.ShareUtils;

import app.trend.ParameterListView;
import app.trend.ParameterSelectionListener;

import app.viewmodel.LiveDataViewModel;
import app.viewmodel.LiveParamVisibleViewModel;
import app.viewmodel.MainViewModel;
import app.viewmodel.ParamSettingsViewModel;
import app.viewmodel.TrendAsViewModel;

import app.chart.SparseLineProgram;
import app.chart.WaveformChart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Shows live waveforms. Every entry in SessionManager.waveformViewModels gets a GL
 * waveform between onStart and onStop, and its samples are pushed in as they arrive.
 */
public final class LiveDataFragment extends BaseNavFragment
        implements SessionManager.Listener, ParameterSelectionListener {
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    public final TaggedLogger logger = ShareUtils.createLogger("LiveFrag");
    /**
     * onViewCreated appends each ParamSettingsViewModel whose visibleLiveData it starts observing,
     * once per view creation.
     */
    public final List<ParamSettingsViewModel> observedSessions = new ArrayList<>();
    /**
     * MainViewModel is scoped to the host activity and is shared with other fragments of that
     * activity; the three lazies below are scoped to this fragment.
     */
    public final Lazy viewModel;
    public final Lazy waveformModel;
    public final Lazy sessionModel;
    public final Lazy settingsModel;
    /**
     * Set in onCreateView and set back to null in onDestroyView.
     */
    public WaveformBinding binding;
    /**
     * Every waveform step checks this for null, so calls made before onCreateView change nothing
     * on the GL side. Unlike binding, it is not cleared in onDestroyView.
     */
    public WaveformTextureView waveformView;

    public ParameterListView layoutManager;

    /**
     * Single observer instances: recordingObserver is attached to every ParamSettingsViewModel's
     * visibleLiveData, and waveformObserver to visibleParamsData.
     */
    public final Observer<Boolean> recordingObserver = new LiveDataEnabledObserver(this, 0);
    public final Observer<Set<VitalParameter>> waveformObserver = new LiveDataVisibilityObserver(this, 0);
    /**
     * One callback instance is shared by every WaveformViewModel the fragment registers on.
     * Sources that are not WaveformViewModel, and property ids other than the two handled, are
     * ignored.
     */
    public final Observable.OnPropertyChangedCallback waveformCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            Intrinsics.checkNotNullParameter(observable, "observable");
            if (!(observable instanceof WaveformViewModel)) {
                return;
            }
            switch (propertyId) {
                case BR.waveformSamplingRate:
                    LiveDataFragment.this.logger.logger.debug(LogFormatter.format("Sampling Rate has Changed! Calling Refresh Waveforms", new Object[0]));
                    WaveformTextureView rateView = LiveDataFragment.this.waveformView;
                    Object rateHandled;
                    if (rateView != null) {
                        // The model's sampleCount becomes the manager's sample interval. Zero is
                        // skipped, and so is a value equal to the current interval. Example:
                        // interval 8 and the model reports 4, so the interval is set to 4, timing
                        // is reset and the rate is pushed; if the model reports 0, the manager is
                        // left unchanged.
                        int sampleRate = ((WaveformViewModel) observable).sampleCount;
                        WaveformManager manager = rateView.waveformManager;
                        if (sampleRate != 0 && manager.sampleIntervalMs != sampleRate) {
                            manager.sampleIntervalMs = sampleRate;
                            manager.resetTiming(false);
                            manager.setSamplingRate(sampleRate);
                        }
                        rateHandled = Unit.INSTANCE;
                    } else {
                        rateHandled = null;
                    }

                    // rateHandled stays null only when there is no view, and that is the case this
                    // log reports.
                    if (rateHandled == null) {
                        LiveDataFragment.this.logger.logger.debug(LogFormatter.format("Missed sample rate update in property callback", new Object[0]));
                    }

                    // Charts are rebuilt even when the rate was unchanged or there is no view.
                    // removeWaveforms detaches this callback from every model, and addWaveforms
                    // puts it back.
                    LiveDataFragment fragment = LiveDataFragment.this;
                    fragment.logger.logger.debug(LogFormatter.format("Refreshing Waveforms", new Object[0]));
                    fragment.removeWaveforms();
                    fragment.addWaveforms();
                    return;
                case BR.waveformSample:
                    // Samples go to the chart keyed by the model's collectionData. If no chart is
                    // registered under that key, the array is dropped.
                    WaveformTextureView dataView = LiveDataFragment.this.waveformView;
                    if (dataView != null) {
                        WaveformViewModel model = (WaveformViewModel) observable;
                        app.data.VitalParameter type = model.collectionData;
                        float[] samples = model.waveform;
                        WaveformChart waveform = dataView.waveformManager.waveforms.get(type);
                        if (waveform != null) {
                            waveform.enqueue(samples);
                        }
                    }

                    return;
                default:
                    return;
            }
        }
    };

    /**
     * All four view models are created lazily, on the first getValue call. MainViewModel takes its
     * store and factory from the host activity, so it outlives this fragment. The other three pass
     * a null factory, so the fragment's default factory builds them in this fragment's own store,
     * reached through the owner and store suppliers.
     */
    public LiveDataFragment() {
        new LinkedHashMap<>();
        viewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(MainViewModel.class),
                new ActivityViewModelStoreSupplier(this),
                () -> requireActivity().getDefaultViewModelCreationExtras(),
                new ActivityViewModelFactorySupplier(this));
        waveformModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(LiveDataViewModel.class),
                new WaveformStoreSupplier(new WaveformOwnerSupplier(this)),
                () -> getDefaultViewModelCreationExtras(),
                null);
        sessionModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(LiveParamVisibleViewModel.class),
                new SessionStoreSupplier(new SessionOwnerSupplier(this)),
                () -> getDefaultViewModelCreationExtras(),
                null);
        settingsModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(TrendAsViewModel.class),
                new SettingsStoreSupplier(new SettingsOwnerSupplier(this)),
                () -> getDefaultViewModelCreationExtras(),
                null);
    }

    /**
     * A model is skipped when the view already holds a chart for its collectionData. When there is
     * no view, the lookup yields null, so the callback is still registered but no chart is built.
     * That chart can then be built on a later call, once the view exists.
     */
    public final void addWaveforms() {
        this.logger.logger.debug(LogFormatter.format("Add Waveforms called", new Object[0]));

        Collection<WaveformViewModel> models = SessionManager.waveformViewModels.values();
        Intrinsics.checkNotNullExpressionValue(models, "SessionManager.waveformViewModels.values");
        Iterator iterator = models.iterator();

        while (iterator.hasNext()) {
            WaveformViewModel model = (WaveformViewModel) iterator.next();
            WaveformTextureView view = this.waveformView;
            if ((view != null ? view.getWaveform(model.collectionData) : null) == null) {
                this.logger.debug(new StringBuilder("Adding Waveform ").append(model.collectionData).toString());
                model.addOnPropertyChangedCallback(this.waveformCallback);
                WaveformTextureView targetView = this.waveformView;
                if (targetView != null) {
                    // Build a GL waveform from the model's configuration and register it with the view
                    // MeasurementConfig fields as the waveform code reads them: count = sample
                    // interval (buffer divisor), scale/offset = min/max value, minValue = colour,
                    // maxValue = display mode, extra = scale mode.
                    MeasurementConfig config = model.sourceParams;
                    WaveformManager<WaveformTextureView> manager = targetView.waveformManager;
                    app.data.VitalParameter type = config.type;
                    WaveformChart.WaveformBuilder<?> builder;
                    // SIQ is drawn with the sparse-line builder, and every other parameter uses
                    // the default waveform builder. Both builders are named after the enum
                    // constant.
                    if (type == app.data.VitalParameter.SIQ) {
                        String name = type.name();
                        builder = new SparseLineProgram.DefaultSparseLineBuilder(name);
                    } else {
                        String name = type.name();
                        builder = new WaveformChart.DefaultWaveformBuilder(name);
                    }
                    // Each setter is followed by self() so the chain keeps the builder's own type.
                    // Everything comes from config except line width, which is fixed at 6, and
                    // the window, which is the view's.
                    builder.sampleCount = manager.sampleCount;
                    builder = builder.self();
                    builder.color = config.minValue;
                    builder = builder.self();
                    builder.minValue = config.scale;
                    builder = builder.self();
                    builder.maxValue = config.offset;
                    builder = builder.self();
                    builder.divisor = config.count;
                    builder = builder.self();
                    builder.lineWidth = 6.0F;
                    builder = builder.self();
                    builder.displayMode = config.maxValue;
                    builder = builder.self();
                    builder.scaleMode = config.extra;
                    WaveformChart waveform = builder.self().build();
                    // The chart is stored under config.type, while the skip test, sample routing
                    // and removal look it up by model.collectionData. The two must name the same
                    // parameter, or this chart is not found again.
                    app.data.VitalParameter addedType = config.type;
                    manager.view.addGlObject(waveform);
                    // The view becomes the chart's scale listener, and removeWaveforms clears this
                    // link before it drops the chart.
                    waveform.scaleListener = manager.view;
                    manager.waveforms.put(addedType, waveform);
                    // Buffering restarts for the new waveform count, then all traces are cleared
                    // so they restart together.
                    manager.resetTiming(false);
                    manager.reset();
                    TaggedLogger managerLogger = manager.logger;
                    Object[] args = {addedType, waveform.scaleMode};
                    managerLogger.logger.debug(LogFormatter.format("Added waveform %s (Sacling: %s)", args));
                }
                continue;
            }
            this.logger.debug(new StringBuilder("Waveform ").append(model.collectionData)
                    .append(" already added, ignoring add call").toString());
        }
    }

    /**
     * The first call creates MainViewModel through the activity suppliers, so the fragment must be
     * attached by then, or requireActivity throws.
     */
    public final MainViewModel getViewModel() {
        return (MainViewModel) this.viewModel.getValue();
    }

    public final LiveParamVisibleViewModel getSessionModel() {
        return (LiveParamVisibleViewModel) this.sessionModel.getValue();
    }

    /**
     * Every model loses the callback even if it has no chart, so samples stop reaching this
     * fragment through it. Models with no chart under their collectionData are otherwise skipped.
     * For a chart that exists, the code unlinks the scale listener, drops the chart from the map,
     * removes it from the view's GL objects and clears its emptyPoints entry.
     */
    public final void removeWaveforms() {
        this.logger.logger.debug(LogFormatter.format("Remove Waveforms called", new Object[0]));

        WaveformTextureView view = this.waveformView;
        if (view != null) {
            view.waveformManager.reset();
        }

        Collection<WaveformViewModel> models = SessionManager.waveformViewModels.values();
        Intrinsics.checkNotNullExpressionValue(models, "SessionManager.waveformViewModels.values");
        Iterator iterator = models.iterator();

        while (iterator.hasNext()) {
            WaveformViewModel model = (WaveformViewModel) iterator.next();
            model.removeOnPropertyChangedCallback(this.waveformCallback);
            WaveformTextureView targetView = this.waveformView;
            if (targetView != null) {
                app.data.VitalParameter type = model.collectionData;
                WaveformManager<WaveformTextureView> manager = targetView.waveformManager;
                WaveformChart waveform = manager.waveforms.get(type);
                if (waveform == null) {
                    continue;
                }
                waveform.scaleListener = null;
                manager.waveforms.remove(type);
                manager.view.removeGlObject(waveform);
                manager.emptyPoints.remove(type);
            }
        }
    }

    @Override
    public void onParameterSelected(View view, ParameterType parameterID) {
        Intrinsics.checkNotNullParameter(parameterID, "parameterID");
        // When a dialog is already showing, no second one is opened.
        if (dialogAlreadyExists(null)) {
            return;
        }

        // Dispatch is by enum ordinal, so reordering ParameterType changes which dialog each
        // parameter opens. Ordinals not listed open nothing.
        switch (parameterID.ordinal()) {
            case 1: {
                String title = getString(R.string.o2_measurement_about_title);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.o2_measurement_about_title)");
                String message = getString(R.string.o2_measurement_about);
                FragmentManager fm = getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fm, "parentFragmentManager");
                // Every about dialog goes through the same helper. Only the PRV case also passes a
                // detail string; the others pass null.
                AppUtils.showWhiteDialogWithDefaults(title, message, null, fm, null, null, null, 64);
                break;
            }
            case 2: {
                String title2 = getString(R.string.pr_measurement_about_title);
                Intrinsics.checkNotNullExpressionValue(title2, "getString(R.string.pr_measurement_about_title)");
                String message2 = getString(R.string.pr_measurement_about);
                FragmentManager fm2 = getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fm2, "parentFragmentManager");
                AppUtils.showWhiteDialogWithDefaults(title2, message2, null, fm2, null, null, null, 64);
                break;
            }
            case 3: {
                String title3 = getString(R.string.pi_measurement_about_title);
                Intrinsics.checkNotNullExpressionValue(title3, "getString(R.string.pi_measurement_about_title)");
                String message3 = getString(R.string.pi_measurement_about);
                FragmentManager fm3 = getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fm3, "parentFragmentManager");
                AppUtils.showWhiteDialogWithDefaults(title3, message3, null, fm3, null, null, null, 64);
                break;
            }
            case 10: {
                String title4 = getString(R.string.pvi_measurement_about_title);
                Intrinsics.checkNotNullExpressionValue(title4, "getString(R.string.pvi_measurement_about_title)");
                String message4 = getString(R.string.pvi_measurement_about);
                FragmentManager fm4 = getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fm4, "parentFragmentManager");
                AppUtils.showWhiteDialogWithDefaults(title4, message4, null, fm4, null, null, null, 64);
                break;
            }
            case 13: {
                String title5 = getString(R.string.rrp_measurement_about_title);
                Intrinsics.checkNotNullExpressionValue(title5, "getString(R.string.rrp_measurement_about_title)");
                String message5 = getString(R.string.rrp_measurement_about);
                FragmentManager fm5 = getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fm5, "parentFragmentManager");
                AppUtils.showWhiteDialogWithDefaults(title5, message5, null, fm5, null, null, null, 64);
                break;
            }
            case 1828: {
                String title6 = getString(R.string.prv_title);
                Intrinsics.checkNotNullExpressionValue(title6, "getString(R.string.prv_title)");
                String message6 = getString(R.string.prv_measurement_about);
                String detail6 = getString(R.string.prv_measurement_about);
                FragmentManager fm6 = getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fm6, "parentFragmentManager");
                AppUtils.showWhiteDialogWithDefaults(title6, message6, detail6, fm6, null, null, null, 64);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onComplete() {
        WaveformTextureView waveformView = this.waveformView;
        if (waveformView != null) {
            waveformView.waveformManager.reset();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        this.logger.logger.debug(LogFormatter.format("onCreate...", new Object[0]));
        super.onCreate(bundle);
        // Without this call, the fragment's options-menu callbacks below are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        this.logger.logger.debug(LogFormatter.format("onCreateOptionsMenu...", new Object[0]));
        inflater.inflate(R.menu.menu_fragment_live_data, menu);

        MenuItem item = menu.findItem(R.id.action_live_data_view_type);

        MainViewModel viewModel = getViewModel();
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. It
        // is handed the view-type menu item.
        viewModel.viewTypeData.observe(getViewLifecycleOwner(), new FragmentUpdateObserver(this, item, 0));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        this.logger.logger.debug(LogFormatter.format("onCreateView...", new Object[0]));

        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        WaveformBinding waveformBinding =
                WaveformBinding.inflate(inflater, group, false);

        this.binding = waveformBinding;

        if (waveformBinding != null) {
            // This lets LiveData-backed expressions in the layout update with the view's
            // lifecycle.
            waveformBinding.setLifecycleOwner(getViewLifecycleOwner());
        }

        WaveformBinding currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);
        this.waveformView = currentBinding.waveformView;

        currentBinding = this.binding;
        Intrinsics.checkNotNull(currentBinding);

        View root = currentBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        this.logger.logger.debug(LogFormatter.format("onDestroyView...", new Object[0]));
        ParameterListView listView = this.layoutManager;
        Object listViewRemoved;
        if (listView != null) {
            this.logger.logger.debug(LogFormatter.format("Removing Layout Manager", new Object[0]));
            listView.onStart();
            this.layoutManager = null;
            listViewRemoved = Unit.INSTANCE;
        } else {
            listViewRemoved = null;
        }

        if (listViewRemoved == null) {
            this.logger.logger.debug(LogFormatter.format("Unable to remove null LayoutManager", new Object[0]));
        }
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == R.id.action_live_data_view_type) {
            // The toggle reads the stored preference, which defaults to 1 when unset. A value of 1
            // sets viewTypeData to 2, a value of 2 sets it to 1, and any other stored value
            // changes nothing. The event still goes to super in every case.
            switch (PreferencesStore.prefs.getInt("pref_live_data_view_type", 1)) {
                case 1:
                    getViewModel().viewTypeData.setValue(2);
                    break;
                case 2:
                    getViewModel().viewTypeData.setValue(1);
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.live);
        // SessionManager holds a single listener, and this fragment takes the slot only when it is
        // empty. onStop sets it back to null.
        if (SessionManager.sessionListener == null) {
            SessionManager.sessionListener = this;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This pairs with removeWaveforms in onStop, so charts and callbacks are built each time
        // the fragment starts and are torn down when it stops.
        addWaveforms();
    }

    @Override
    public void onStop() {
        removeWaveforms();
        SessionManager.sessionListener = null;
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.logger.logger.debug(LogFormatter.format("onViewCreated...", new Object[0]));
        super.onViewCreated(view, bundle);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Each ParamSettingsViewModel the activity requires has its visibleLiveData observed
            // by the shared recordingObserver, and it is then recorded in observedSessions.
            Iterator iterator = MainActivityKt.requiredParamSettingsViewModel(activity).iterator();

            while (iterator.hasNext()) {
                ParamSettingsViewModel settingsViewModel = (ParamSettingsViewModel) iterator.next();
                settingsViewModel.visibleLiveData.observe(getViewLifecycleOwner(), recordingObserver);
                observedSessions.add(settingsViewModel);
            }
        }
        // Every observer here uses the view lifecycle owner, so it is removed when the view is
        // destroyed and attached again on the next onViewCreated.
        getSessionModel().visibleParamsData.observe(getViewLifecycleOwner(), waveformObserver);

        getViewModel().profileSelectionData.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 0));

        TextureView textureView = this.waveformView;
        if (textureView != null) {
            textureView.setOnClickListener(new ClickDispatcher(this, 2));
        }

        ((LiveDataViewModel) this.waveformModel.getValue()).sessionActive.observe(getViewLifecycleOwner(), new LiveDataVisibilityObserver(this, 1));
        ((LiveDataViewModel) this.waveformModel.getValue()).devices.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 1));
        getSessionModel().liveEnabledData.observe(getViewLifecycleOwner(), new LiveDataEnabledObserver(this, 1));
        getSessionModel().stepCountVisibleData.observe(getViewLifecycleOwner(), new LiveDataVisibilityObserver(this, 2));
    }
}
