/*
 * Abstract data-binding base for a device-selection layout. It stores the RecyclerView handed in
 * by the implementation's constructor as deviceList and declares no bindable variables, so nothing
 * is bound into the views.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DeviceSelectionBinding extends ViewDataBinding {

    public DeviceSelectionBinding(Object unused, View root, int index, RecyclerView deviceList, TextView selectDeviceMessage) {
        super(unused, root, index);
        this.deviceList = deviceList;
    }


    // @formatter:off
    ////////////////////////////////////////////////////////
    // VIEW REFS
    ////////////////////////////////////////////////////////
    public final RecyclerView deviceList;

    // @formatter:on


    public static final int NONE = 0;

}
