/*
 * Routes click events for several screens through one listener class: kind chooses the branch, and
 * first and second are cast to the objects that branch needs. Kind 0 reports a tapped tag row to
 * TagAdapter's listener, kind 1 forwards a setting choice, kind 2 opens NewTagDialog for a
 * session, kind 3 sets a switch's state from a view model flag, and any other kind confirms a
 * found device.
 */
package app.sessionlist;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.binding.SwitchBindingBase;
import app.dialog.NewTagDialog;
import app.model.Tag;
import app.navigation.MeasurementSettingAdapter;
import app.navigation.SettingType;
import app.navigation.VisibilitySettingsAdapter;

import androidx.core.os.BundleKt;

import com.dalvono.merlin.ui.fragment.SessionTagsFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.HubFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OnBoardingMasterFragment;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import java.util.UUID;

public final class TagRowClickListener implements View.OnClickListener {

    public final int kind;
    public final Object first;
    public final Object second;

    public TagRowClickListener(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        // The constructor arguments must match the kind's expected types, or the casts throw
        // ClassCastException.
        switch (this.kind) {
            case 0: {
                TextViewHolder row = (TextViewHolder) this.first;
                TagAdapter adapter = (TagAdapter) this.second;

                Intrinsics.checkNotNullParameter(row, "$row");
                Intrinsics.checkNotNullParameter(adapter, "this$0");

                // A row that has not been bound yet has no item, so a tap on it is ignored.
                Tag tag = row.item;
                if (tag != null) {
                    // The second argument is the selection state before the tap; this code does
                    // not change selectedTags itself.
                    adapter.listener.onTagToggled(tag, adapter.selectedTags.contains(tag));
                }
                break;
            }

            case 1: {
                MeasurementSettingAdapter adapter = (MeasurementSettingAdapter) this.first;
                SettingType item = (SettingType) this.second;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                // Passes the setting captured when this listener was created, not one read from
                // the clicked view.
                adapter.listener.onSettingSelected(item);
                break;
            }

            case 2: {
                UUID sessionUuid = (UUID) this.first;
                SessionTagsFragment fragment = (SessionTagsFragment) this.second;

                Intrinsics.checkNotNullParameter(sessionUuid, "$sessionUUID");
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // Uses the child fragment manager, so the dialog is managed inside this fragment.
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");

                NewTagDialog dialog = new NewTagDialog();
                // The session UUID is passed in the dialog's arguments bundle under the key
                // session_uuid.
                dialog.setArguments(BundleKt.bundleOf(new Pair<>("session_uuid", sessionUuid)));
                dialog.show(childFragmentManager, "CREATE TAG");
                break;
            }
            case 3: {
                VisibilitySettingsAdapter adapter = (VisibilitySettingsAdapter) this.first;
                SwitchBindingBase binding = (SwitchBindingBase) this.second;

                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(binding, "$binding");

                // Only an explicit FALSE locks the switch on and disables it; null or TRUE leaves
                // it enabled without changing its checked state.
                if (Intrinsics.areEqual(adapter.viewModel.enabledLiveData.getValue(), Boolean.FALSE)) {
                    binding.toggle.setChecked(true);
                    binding.toggle.setEnabled(false);
                } else {
                    binding.toggle.setEnabled(true);
                }
                break;
            }


            default: {
                HubFindingFragment fragment = (HubFindingFragment) this.first;
                OnBoardingMasterFragment controller = (OnBoardingMasterFragment) this.second;
                // Hands the fragment, the controller and the clicked view to a static helper.
                HubFindingFragment.onDeviceConfirmedClicked(fragment, controller, view);
                break;
            }
        }
    }
}
