/*
 * Base type for the device list screen binding. It exposes the add button and the RecyclerView,
 * and holds the DeviceListViewModel that DeviceListBinding reads in executeBindings. The subclass
 * implements setViewModel so it can flag the view model as dirty and request a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.DeviceListViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class AbstractDeviceListBinding extends ViewDataBinding  {

    public static final int sIndex = 0;

    public final FloatingActionButton fabAdd;

    public final RecyclerView recyclerView;

    /**
     * Set it through setViewModel. Assigning it directly skips the dirty bit, so the views do not
     * refresh.
     */
    public DeviceListViewModel viewModel;

    protected AbstractDeviceListBinding(Object _bindingComponent, View _root, int _localFieldCount, Guideline heightBottom, FloatingActionButton fabAdd, Guideline heightHeader, RecyclerView recyclerView, Guideline heightTop, TextView headerTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fabAdd = fabAdd;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(DeviceListViewModel viewModel);

}
