/*
 * Routes LiveData change notifications to one of ten handlers picked by kind, each casting target
 * and the new value to the types it expects. Kinds 0 to 8 have their own cases, and every other
 * kind is treated as a sensor connection update. Most handlers use the value directly, while cases
 * 0 and 5 take it only as a trigger to recompute or redraw.
 */
package app.viewmodel;

import app.banner.EventBannerController;
import app.banner.SlideInAction;
import app.banner.SlideOutAction;
import app.chart.scale.ConnectionState;
import app.model.Module;
import app.model.Profile;
import app.sessionlist.ProfileAdapter;
import com.dalvono.merlin.ui.fragment.ProfileFragment;
import com.dalvono.merlin.ui.fragment.ProfileListFragment;
import com.dalvono.merlin.ui.fragment.SessionDetailFragment;
import com.dalvono.swallow.core.models.viewmodel.ScanState;
import com.dalvono.swallow.core.ui.dialog.SelectBTDeviceDialogFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.HubFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.DalvonoPatientMonitorFindingFragement;
import com.dalvono.swallow.core.ui.fragment.onboarding.SensorStatusFragment;
import device.protocol2.SensorConnectionState;
import health.data.StepCountGroup;
import session.SessionWithParameterSummaries;

/**
 * Shared observer; {@code kind} selects which callback runs on {@code target}.
 */
public final class DispatchingObserver implements androidx.lifecycle.Observer {
    /**
     * Fixed at construction. The value passed to onChanged must have the type that this kind's case casts
     * to, or a ClassCastException is thrown.
     */
    public final int kind;
    /**
     * The object whose handler runs; its type must match the kind, as the value's type must.
     */
    public final Object target;

    public DispatchingObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        // Set to 1 only by case 3, when the posted mode asks the profile screen to close.
        int closeScreen = 0;
        switch (kind) {
            case 0:
                DeviceViewModel deviceViewModel = (DeviceViewModel) this.target;
                Module module = (Module) value;
                // The new Module is not read; any change just makes the view model recompute its
                // connection state.
                deviceViewModel.computeConnectionState();
                return;
            case 1:
                LiveDataViewModel liveDataViewModel = (LiveDataViewModel) this.target;
                StepCountGroup stepCountGroup = (StepCountGroup) value;
                liveDataViewModel.devices.postValue(stepCountGroup);
                return;
            case 2:
                EventBannerController eventBannerController = (EventBannerController) this.target;
                Boolean minimized = (Boolean) value;
                eventBannerController.log.debug("Exception banner minimized? " + minimized);
                // A null Boolean fails here on unboxing. true slides the banner out with a
                // SlideOutAction, and false calls hideBanner with a SlideInAction.
                if (minimized.booleanValue()) {
                    eventBannerController.slideBannerOut(new SlideOutAction(eventBannerController));
                    return;
                } else {
                    eventBannerController.hideBanner(new SlideInAction(eventBannerController));
                    return;
                }
            case 3:
                ProfileFragment profileFragment = (ProfileFragment) this.target;
                Integer mode = (Integer) value;
                int screenMode = ProfileFragment.DEFAULT_SCREEN_MODE;
                // Modes 1 and 2 both close the screen; for example, 1 is the value ActionRunnable
                // kind 0 posts. A null mode or any other mode leaves the screen open.
                if ((mode != null && mode.intValue() == 1) || (mode != null && mode.intValue() == 2)) {
                    closeScreen = 1;
                }
                if (closeScreen != 0) {
                    profileFragment.popBackStackAndHideKeyboard();
                    return;
                }
                return;
            case 4:
                ProfileListFragment profileListFragment = (ProfileListFragment) this.target;
                Profile profile = (Profile) value;
                int listState = ProfileListFragment.DEFAULT_VALUE;
                ProfileAdapter profileAdapter = profileListFragment.adapter;
                if (profileAdapter != null) {
                    // The profile must have an id, because checkNotNull throws
                    // NullPointerException on null. Without an adapter the selection is dropped.
                    Long currentStamp = profile.profileId;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(currentStamp);
                    profileAdapter.currentStamp = currentStamp;
                    androidx.recyclerview.widget.AsyncListDiffer differ = profileAdapter.differ;
                    // resubmit the current list so the highlighted profile is redrawn
                    differ.submitList(differ.getCurrentList());
                    return;
                }
                return;
            case 5:
                SessionDetailFragment sessionDetailFragment = (SessionDetailFragment) this.target;
                SessionWithParameterSummaries sessionWithParameterSummaries = (SessionWithParameterSummaries) value;
                // The session value is not passed on; refreshView is called without it.
                sessionDetailFragment.refreshView();
                return;
            case 6:
                ((SelectBTDeviceDialogFragment) this.target).onScanStateChanged((ScanState) value);
                return;
            case 7:
                HubFindingFragment.handleModuleRegistered((HubFindingFragment) this.target, (com.dalvono.swallow.core.models.communication.Module) value);
                return;
            case 8:
                DalvonoPatientMonitorFindingFragement.Companion.getHandleConnectionState().invoke((DalvonoPatientMonitorFindingFragement) this.target, (ConnectionState) value);
                return;
            // Reached by every kind other than 0 to 8.
            default:
                ((SensorStatusFragment) this.target).onHubSensorConnectionChanged((SensorConnectionState) value);
                return;
        }
    }
}
