/*
 * Handles clicks for two unrelated screens, chosen by the type passed last to the constructor,
 * with owner and argument cast to what that type expects. Type 0 reads the current sessions from
 * the binding's view model and either shows an empty-data info dialog or shares them; any other
 * type forwards a device row click with its device data to the adapter's listener.
 */
package app.navigation;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.fragment.DataSettingsFragment;

import java.util.ArrayList;
import java.util.List;

import app.binding.DetailBinding;
import app.devices.DeviceListAdapter;
import app.util.AppUtils;
import app.viewmodel.SessionListViewModel;
import ble.BleDeviceData;
import kotlin.jvm.internal.Intrinsics;

public final class DataSettingsClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;
    public final Object argument;

    /**
     * The casts happen only at click time, so an owner or argument of the wrong class for the
     * chosen type shows up then as a ClassCastException, not here.
     */
    public DataSettingsClickListener(Object obj, Object obj2, int i) {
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
                DataSettingsFragment dataSettingsFragment = (DataSettingsFragment) obj;
                Intrinsics.checkNotNullParameter(detailBinding, "$this_apply");
                Intrinsics.checkNotNullParameter(dataSettingsFragment, "this$0");
                SessionListViewModel sessionListViewModel = detailBinding.viewModel;
                LiveData liveData;
                List list;
                // The list stays null when the viewModel or its sessions are missing.
                if (sessionListViewModel != null && (liveData = sessionListViewModel.sessionsLiveData) != null) {
                    list = (List) liveData.getValue();
                } else {
                    list = null;
                }
                // The sessions value must be an ArrayList; any other List type throws
                // ClassCastException here.
                ArrayList rows = (ArrayList) list;
                // A missing view model, LiveData or value leaves rows null and this check throws,
                // so the click works only once sessions have been loaded.
                Intrinsics.checkNotNull(rows);
                // An empty list shows the empty_data_csv message in an info dialog on the
                // fragment's child manager instead of sharing nothing.
                if (rows.isEmpty()) {
                    String string = dataSettingsFragment.getString(R.string.empty_data_csv);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.empty_data_csv)");
                    FragmentManager childFragmentManager = dataSettingsFragment.getChildFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                    AppUtils.showInfoDialog(string, childFragmentManager);
                } else {
                    dataSettingsFragment.shareSessions(rows);
                }
                return;
            default:
                // For this type the owner is the adapter's ClickListener and the argument is the
                // BleDeviceData of the clicked row.
                DeviceListAdapter.ClickListener clickListener = (DeviceListAdapter.ClickListener) obj2;
                BleDeviceData bleDeviceData = (BleDeviceData) obj;
                Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
                Intrinsics.checkNotNullParameter(bleDeviceData, "$btDevice");
                clickListener.onDeviceClicked(bleDeviceData);
                return;
        }
    }
}
