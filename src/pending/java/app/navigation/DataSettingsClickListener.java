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

/**
 * Click listener chosen by type. Type 0 exports the CSV rows from data settings. Other types
 * report a device row click to its listener.
 */
public final class DataSettingsClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;
    public final Object argument;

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
                int i3 = DataSettingsFragment.INITIAL_STATE;
                j0.g_2.k(detailBinding, "$this_apply");
                j0.g_2.k(dataSettingsFragment, "this$0");
                SessionListViewModel sessionListViewModel = detailBinding.viewModel;
                LiveData liveData;
                List list;
                // The list stays null when the viewModel or its csvRows is missing.
                if (sessionListViewModel != null && (liveData = sessionListViewModel.csvRows) != null) {
                    list = (List) liveData.d();
                } else {
                    list = null;
                }
                // The csvRows value must be an ArrayList; any other List type throws
                // ClassCastException here.
                ArrayList rows = (ArrayList) list;
                j0.g_2.h(rows);
                // An empty row list shows a message dialog, and exportCsv is never called with no
                // rows.
                if (rows.isEmpty()) {
                    String string = dataSettingsFragment.getString(R.string.empty_data_csv);
                    j0.g_2.j(string, "getString(R.string.empty_data_csv)");
                    FragmentManager childFragmentManager = dataSettingsFragment.getChildFragmentManager();
                    j0.g_2.j(childFragmentManager, "childFragmentManager");
                    AppUtils.showMessageDialog(string, childFragmentManager);
                } else {
                    dataSettingsFragment.exportCsv(rows);
                }
                return;
            default:
                // The owner must be the adapter's click listener, and the argument must be the
                // device captured when the row was bound.
                DeviceListAdapter.ClickListener clickListener = (DeviceListAdapter.ClickListener) obj2;
                BleDeviceData bleDeviceData = (BleDeviceData) obj;
                int i4 = DeviceListAdapter.DeviceViewHolder.VIEW_TYPE;
                j0.g_2.k(clickListener, "$clickListener");
                j0.g_2.k(bleDeviceData, "$btDevice");
                clickListener.onDeviceClicked(bleDeviceData);
                return;
        }
    }
}
