/*
 * Routes a view click to one of eleven handlers, picked by the int action given at construction,
 * with target as the object that handler works on. Each case casts target to the type it expects,
 * so a mismatched action and target throws ClassCastException when the view is clicked.
 * DeviceSelectionAdapter.DeviceViewHolder builds one with action 0 for its item layout. The other
 * cases call straight into dialog and onboarding fragments.
 */
package app.sessionlist;

import android.view.View;

import com.dalvono.swallow.core.ui.dialog.BlueDialogFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.HubFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.HubSearchOptionFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.HubSetupStepFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.DalvonoPatientMonitorFindingFragement;
import com.dalvono.swallow.core.ui.fragment.onboarding.DalvonoPatientMonitorInfoEntryFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.ModuleFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OmronFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OmronSearchOptionFragment;

import app.navigation.ThresholdSettingsAdapter;

import app.viewmodel.ParamSettingsViewModel;

import java.util.Iterator;

import app.model.Module;

import kotlin.jvm.internal.Intrinsics;

public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick; values 0 to 9 have their own case and every other
     * value runs the OmronSearchOptionFragment branch.
     */
    public final int action;
    public final Object target;

    public ClickDispatcher(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Action 0 passes the bound module of a device row to onModuleLongClicked, even
                // though this listener handles an ordinary click.
                DeviceSelectionAdapter.DeviceViewHolder deviceViewHolder = (DeviceSelectionAdapter.DeviceViewHolder) this.target;
                Intrinsics.checkNotNullParameter(deviceViewHolder, "this$0");
                Module module = deviceViewHolder.binding.item;
                // A row whose binding has no item yet ignores the click.
                if (module != null) {
                    deviceViewHolder.listener.onModuleLongClicked(module);
                    return;
                }
                return;
            case 1:
                ThresholdSettingsAdapter thresholdSettingsAdapter = (ThresholdSettingsAdapter) this.target;
                Intrinsics.checkNotNullParameter(thresholdSettingsAdapter, "this$0");
                // For each ParamSettingsViewModel in the adapter, the threshold is reloaded from
                // the repository for that model's profileId before saving and applying. Both calls
                // therefore act on the reloaded value, not on any value set earlier.
                Iterator<ParamSettingsViewModel> it = thresholdSettingsAdapter.paramSettingsViewModels.iterator();
                while (it.hasNext()) {
                    ParamSettingsViewModel next = it.next();
                    next.threshold = next.repository.toReading(next.profileId);
                    next.saveThresholds();
                    next.applyThresholds();
                }
                return;
            case 2:
                ((BlueDialogFragment) this.target).handlePositiveClick();
                return;
            case 3:
                HubFindingFragment.onNextQrClicked((HubFindingFragment) this.target, view);
                return;
            case 4:
                HubSearchOptionFragment.goToFindingStart((HubSearchOptionFragment) this.target, view);
                return;
            case 5:
                HubSetupStepFragment.onNextClick((HubSetupStepFragment) this.target, view);
                return;
            case 6:
                DalvonoPatientMonitorFindingFragement.Companion.getOnAlreadyRegisteredTryAgainClick().invoke((DalvonoPatientMonitorFindingFragement) this.target, view);
                return;
            case 7:
                ((DalvonoPatientMonitorInfoEntryFragment) this.target).onSubmitClick();
                return;
            case 8:
                ModuleFindingFragment.onRetryClick((ModuleFindingFragment) this.target, view);
                return;
            case 9:
                OmronFindingFragment.onTryAgainClicked((OmronFindingFragment) this.target, view);
                return;
            // Reached for action 10 and any other unmatched value.
            default:
                ((OmronSearchOptionFragment) this.target).onManualPinClick();
                return;
        }
    }
}
