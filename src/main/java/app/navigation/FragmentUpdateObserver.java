/*
 * Single LiveData observer class whose type picks one of several handlers. Case 0 reacts to a new
 * live-data view type: it stores the value in preferences, builds the matching layout over the
 * fragment's content view (gauges for 1, a trend view for 2) and installs it as layoutManager. It
 * then hands that layout the visible parameters and updates the menu item's icon and title. Cases
 * 1, 2 and the default forward the emitted value, together with owner and target, to handlers on
 * the onboarding fragments.
 */
package app.navigation;

import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import app.binding.WaveformBinding;
import app.model.card.VitalParameter;
import kotlin.jvm.internal.Intrinsics;
import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.fragment.LiveDataFragment;
import com.dalvono.swallow.core.models.viewmodel.BLEScanningState;
import com.dalvono.swallow.core.ui.fragment.onboarding.DalvonoPatientMonitorFindingFragement;
import com.dalvono.swallow.core.ui.fragment.onboarding.ModuleFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OmronFindingFragment;
import kotlin.Unit;
import app.comm.model.BaseCommunicationModel;
import app.trend.LiveDataGaugeHolder;
import app.trend.ParameterListView;
import app.trend.TrendView;
import app.prefs.SharedPrefs;
import app.viewmodel.ParamSettingsViewModel;
import app.binding.adapters.PreferencesStore;

import java.util.List;
import java.util.Set;

/**
 * Dispatches by type. In case 0, owner is the LiveDataFragment and target the menu item. In case
 * 1, owner is a BaseCommunicationModel and target the fragment. In case 2 and the default case, the fragment
 * is the owner.
 */
public final class FragmentUpdateObserver implements Observer {
    /**
     * Chooses the branch in onChanged. owner and target are cast to the types that branch expects,
     * so a mismatched pair throws ClassCastException.
     */
    public final int type;
    public final Object owner;

    public FragmentUpdateObserver(Object owner, Object target, int type) {
        this.type = type;
        this.owner = owner;
        this.target = target;
    }

    /**
     * Cast to MenuItem in case 0, to the finding fragment in case 1 and to BaseCommunicationModel
     * in case 2 and the default.
     */
    public final Object target;

    @Override
    public final void onChanged(final Object x) {
        switch (this.type) {
            case 0: {
                final LiveDataFragment this$0 = (LiveDataFragment) this.owner;
                final MenuItem target = (MenuItem) this.target;
                final Integer n = (Integer) x;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                final PreferencesStore store = PreferencesStore.INSTANCE;
                Intrinsics.checkNotNullExpressionValue(n, "it");
                final int value = n;
                final SharedPrefs.Editor edit = PreferencesStore.prefs.edit();
                // The view type is written under pref_live_data_view_type with apply, which saves
                // in the background. Unsupported values are stored as well.
                edit.editor.putInt("pref_live_data_view_type", value);
                edit.editor.apply();
                final int value2 = n;
                this$0.logger.debug("UpdateLiveViewType Called for " + value2);
                // The previous layout is held here so it can still be reached after the new one
                // replaces it.
                final ParameterListView layoutManager = this$0.layoutManager;
                Unit instance = null;
                ParameterListView parameterHolder;
                // Value 1 builds a LiveDataGaugeHolder with the fragment as parameter manager.
                // Value 2 builds a TrendView over observedSessions with the fragment as listener.
                // Any other value logs and leaves parameterHolder null, so layoutManager keeps its
                // old layout.
                if (value2 != 1) {
                    if (value2 != 2) {
                        this$0.logger.debug("ViewType [" + value2 + "] not supported");
                        parameterHolder = null;
                    } else {
                        final WaveformBinding binding = this$0.binding;
                        Intrinsics.checkNotNull(binding);
                        final FrameLayout contentView = binding.contentView;
                        Intrinsics.checkNotNullExpressionValue(contentView, "binding.contentView");
                        final List<ParamSettingsViewModel> observedSessions = this$0.observedSessions;
                        final TrendView parameterHolder2 = new TrendView(contentView, observedSessions);
                        parameterHolder = parameterHolder2;
                        parameterHolder2.listener = this$0;
                    }
                } else {
                    final WaveformBinding binding2 = this$0.binding;
                    Intrinsics.checkNotNull(binding2);
                    final FrameLayout contentView2 = binding2.contentView;
                    Intrinsics.checkNotNullExpressionValue(contentView2, "binding.contentView");
                    final LiveDataGaugeHolder gaugeHolder = new LiveDataGaugeHolder(contentView2);
                    parameterHolder = gaugeHolder;
                    gaugeHolder.setParameterManager(this$0);
                }
                if (parameterHolder != null) {
                    parameterHolder.onStop();
                }
                if (parameterHolder != null) {
                    this$0.layoutManager = parameterHolder;
                    instance = Unit.INSTANCE;
                }
                // Only when the new layout was installed: release the old one and show the current parameters
                if (instance != null) {
                    if (layoutManager != null) {
                        layoutManager.onStart();
                    }
                    // visibleParamsData may not have emitted yet. In that case the new layout gets
                    // no parameters from this call.
                    final Set<VitalParameter> detailParams = this$0.getSessionModel().visibleParamsData.getValue();
                    if (detailParams != null) {
                        final ParameterListView currentLayout = this$0.layoutManager;
                        if (currentLayout != null) {
                            currentLayout.updateParameters(detailParams);
                        }
                    }
                }
                // The menu item is updated even when the view type was unsupported. Value 1 shows
                // the trend icon and title, value 2 shows the gauge ones, and any other value
                // leaves the item unchanged.
                Intrinsics.checkNotNullExpressionValue(target, "menuItem");
                final int value3 = n;
                if (value3 != 1) {
                    if (value3 == 2) {
                        target.setIcon(R.drawable.ic_gauge);
                        target.setTitle(R.string.gauge_view);
                    }
                } else {
                    target.setIcon(R.drawable.ic_trend);
                    target.setTitle(R.string.trend_view);
                }
                return;
            }
            case 1:
                // The emitted String is passed, with the model and the fragment, to the
                // onIpAddressReceived function held by the fragment's companion.
                DalvonoPatientMonitorFindingFragement.Companion.getOnIpAddressReceived().invoke((BaseCommunicationModel) this.owner, (DalvonoPatientMonitorFindingFragement) this.target, (String) x);
                return;
            case 2:
                // The emitted BLEScanningState is passed to the owning fragment's static handler
                // together with the model.
                ModuleFindingFragment.onBleScanningStateChanged((ModuleFindingFragment) this.owner, (BaseCommunicationModel) this.target, (BLEScanningState) x);
                return;
            default:
                OmronFindingFragment.onBleScanningStateChanged((OmronFindingFragment) this.owner, (BaseCommunicationModel) this.target, (BLEScanningState) x);
                return;
        }
    }
}
