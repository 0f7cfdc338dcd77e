/*
 * Handles clicks for three screens, selected by the type passed last to the constructor, with
 * owner and argument cast to what that type needs. Type 0 collects the session ids from the
 * binding's view model and opens DeleteSessionsDialog; type 1 reports the view holder's bound
 * device type to the adapter's listener; any other type tells a USB finding fragment to advance
 * its pager.
 */
package app.navigation;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.dalvono.merlin.ui.fragment.DataSettingsFragment;
import com.dalvono.swallow.core.databinding.FragmentUsbFindingBinding;
import com.dalvono.swallow.core.ui.fragment.onboarding.USBFindingFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.binding.DetailBinding;
import app.model.Session;
import app.model.card.DeviceType;
import app.dialog.DeleteSessionsDialog;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.viewmodel.SessionListViewModel;

public final class SettingsClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;
    public final Object argument;

    public SettingsClickListener(Object obj, Object obj2, int i) {
        this.type = i;
        this.owner = obj;
        this.argument = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        Object obj = this.argument;
        Object obj2 = this.owner;
        switch (i) {
            case 0:
                DetailBinding detailBinding = (DetailBinding) obj2;
                Fragment fragment = (DataSettingsFragment) obj;
                Intrinsics.checkNotNullParameter(detailBinding, "$this_apply");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                SessionListViewModel sessionListViewModel = detailBinding.viewModel;
                // Unlike the share click in DataSettingsClickListener, any missing piece here
                // (view model, LiveData, value, or an empty list) just ends the click without a
                // dialog.
                if (sessionListViewModel != null) {
                    LiveData liveData = sessionListViewModel.sessionsLiveData;
                    if (liveData != null) {
                        List list = (List) liveData.getValue();
                        if (list != null && !list.isEmpty()) {
                            // The ids keep the list's order and are passed to DeleteSessionsDialog.show
                            // together with the child fragment manager.
                            ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                            Iterator iterator = list.iterator();
                            while (iterator.hasNext()) {
                                ids.add(((Session) iterator.next()).sessionUUID);
                            }
                            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                            DeleteSessionsDialog.show(ids, childFragmentManager);
                        }
                    }
                }
                return;
            case 1:
                DeviceTypeAdapter.DeviceTypeViewHolder deviceTypeViewHolder = (DeviceTypeAdapter.DeviceTypeViewHolder) obj2;
                DeviceTypeAdapter deviceTypeAdapter = (DeviceTypeAdapter) obj;
                Intrinsics.checkNotNullParameter(deviceTypeViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(deviceTypeAdapter, "this$1");
                DeviceType deviceType = deviceTypeViewHolder.binding.item;
                // A holder with no item bound ignores the click rather than passing null to
                // onDeviceTypeSelected.
                if (deviceType != null) {
                    deviceTypeAdapter.listener.onDeviceTypeSelected(deviceType);
                    return;
                }
                return;
            default:
                ((USBFindingFragment) obj2).onNextButtonClick(((FragmentUsbFindingBinding) obj).pager);
                return;
        }
    }
}
