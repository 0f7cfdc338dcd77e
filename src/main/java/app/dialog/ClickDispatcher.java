/*
 * Routes clicks from many screens through one View.OnClickListener: the action code fixed at
 * construction picks a branch, and each branch casts target to the type it expects and runs that
 * screen's handler. Code 0 dismisses an AlertDialogFragment, 1 and 3 navigate from list fragments,
 * and 2 shows a dialog from string resources unless one already exists. Code 4 restores trend
 * scale ranges through a TrendSettingsAdapter, 5 to 8 forward the click to onboarding fragments,
 * and any other code calls the onboarding skip handler. Code and target must be paired correctly,
 * since a mismatch fails with a ClassCastException on click.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.fragment.DeviceListFragment;
import com.dalvono.merlin.ui.fragment.LiveDataFragment;
import com.dalvono.merlin.ui.fragment.ProfileListFragment;
import com.dalvono.merlin.ui.fragment.TrendSettingsFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.HubSearchOptionFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.DalvonoPatientMonitorFindingFragement;
import com.dalvono.swallow.core.ui.fragment.onboarding.ModuleFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OmronFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OnBoardingMasterFragment;

import app.navigation.BaseNavFragment;
import app.navigation.TrendSettingsAdapter;

import java.util.Objects;

import app.model.ParameterSetting;
import app.prefs.HtmlUtils;
import app.util.AppUtils;
import app.viewmodel.ParamSettingsViewModel;
import app.viewmodel.TrendAsViewModel;

public final class ClickDispatcher
implements View.OnClickListener {
    public final int action;
    public final Object target;

    /**
     * No check is made here; the pairing of object and action is only tested by the cast in
     * onClick.
     */
    public ClickDispatcher(Object object, int action) {
        this.action = action;
        this.target = object;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                DialogFragment fragment = (AlertDialogFragment) this.target;
                fragment.dismiss();
                return;
            }
            case 1: {
                BaseNavFragment fragment = (DeviceListFragment) this.target;
                int initialState = DeviceListFragment.INITIAL_STATE;
                // Navigates along the action with no arguments and default navigation options.
                fragment.getNavController().navigate(R.id.actionDeviceListFragmentAddClicked, null, null);
                return;
            }
            case 2: {
                LiveDataFragment fragment = (LiveDataFragment) this.target;
                // Repeated taps show nothing further for as long as dialogAlreadyExists returns
                // true.
                if (!fragment.dialogAlreadyExists(null)) {
                    String title = fragment.getString(R.string.waveform_dialog_title);
                    Context context = fragment.requireContext();
                    // The message resource is parsed as HTML, so any markup in it becomes styled
                    // text.
                    Spanned message = HtmlUtils.fromHtml(context.getString(R.string.waveform_dialog_msg));
                    // Using the child fragment manager ties the dialog to this fragment rather
                    // than to the activity.
                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                    // 64 marks the last parameter as defaulted
                    AppUtils.showWhiteDialogWithDefaults(title, null, message, childFragmentManager, null, null, null, 64);
                }
                return;
            }
            case 3: {
                BaseNavFragment fragment = (ProfileListFragment) this.target;
                int defaultValue = ProfileListFragment.DEFAULT_VALUE;
                Bundle bundle = new Bundle();
                bundle.putInt("screen_mode", 0);
                fragment.getNavController().navigate(R.id.profileFragment, bundle, null);
                return;
            }
            case 4: {
                TrendSettingsAdapter adapter = (TrendSettingsAdapter) this.target;
                TrendSettingsFragment fragment = adapter.fragment;
                // The steps up to the cast repeat what ViewModelProvider.get does for this class,
                // so the instance is the same one the fragment gets from a default provider on its
                // own store.
                ViewModelStore viewModelStore = fragment.getViewModelStore();
                ViewModelProvider.Factory factory = fragment.getDefaultViewModelProviderFactory();
                String canonicalName = TrendAsViewModel.class.getCanonicalName();
                if (canonicalName == null) {
                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                }
                Class<TrendAsViewModel> viewModelClass = TrendAsViewModel.class;
                // This is the default key ViewModelProvider uses, the prefix followed by the
                // canonical name of TrendAsViewModel; a different key would create a second,
                // separate instance.
                String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
                ViewModel viewModel = viewModelStore.get(key);
                if (viewModelClass.isInstance(viewModel)) {
                    // An existing instance is reused and, when the factory supports it, is told it
                    // was requeried.
                    if (factory instanceof ViewModelProvider.OnRequeryFactory) {
                        ((ViewModelProvider.OnRequeryFactory) factory).onRequery(viewModel);
                    }
                } else {
                    viewModel = factory.create(TrendAsViewModel.class);
                    // put clears a replaced view model, so its onCleared cleanup runs.
                    viewModelStore.put(key, viewModel);
                }
                TrendAsViewModel trendViewModel = (TrendAsViewModel) viewModel;
                Iterable viewModels = adapter.paramSettingsViewModels;
                Objects.requireNonNull(trendViewModel);
                // Restore each parameter's trend scale range from its stored setting
                for (ParamSettingsViewModel paramSettingsViewModel : (Iterable<ParamSettingsViewModel>) viewModels) {
                    // stored comes from the repository, while parameterSetting is the live
                    // setting; only min and max are copied, and the other fields of the live
                    // setting stay as they are.
                    ParameterSetting stored = paramSettingsViewModel.repository.toRangeSpec();
                    ParameterSetting trendScale = paramSettingsViewModel.parameterSetting;
                    trendScale.trendScaleMin = stored.trendScaleMin;
                    trendScale.trendScaleMax = stored.trendScaleMax;
                    paramSettingsViewModel.logger.debug("Restored trend scale range to " + paramSettingsViewModel.parameterSetting.trendScaleMin + "-" + paramSettingsViewModel.parameterSetting.trendScaleMax);
                    // Saving after the copy persists the restored range; applyVisibility runs only
                    // after the fields are updated.
                    paramSettingsViewModel.saveSetting();
                    paramSettingsViewModel.applyVisibility();
                }
                return;
            }
            case 5:
                // Cases 5 to 8 hand the click and the clicked view to handlers defined on the
                // onboarding fragments.
                HubSearchOptionFragment.goToScanQRCode((HubSearchOptionFragment) this.target, view);
                return;
            case 6:
                DalvonoPatientMonitorFindingFragement.Companion.getOnNotFoundTryAgainClick().invoke((DalvonoPatientMonitorFindingFragement) this.target, view);
                return;
            case 7:
                ModuleFindingFragment.onViewClicked((ModuleFindingFragment) this.target, view);
                return;
            case 8:
                OmronFindingFragment.onViewClicked((OmronFindingFragment) this.target, view);
                return;
            default:
                ((OnBoardingMasterFragment) this.target).onSkipClick();
                return;
        }
    }
}
