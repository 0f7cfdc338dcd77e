/*
 * Binds the device list screen, showing either an empty layout or the RecyclerView depending on
 * whether the view model's modules list is empty. setViewModel stores the view model and sets a
 * dirty bit. executeBindings then reads modulesLiveData, registers it as local field 0 and toggles
 * the two views. When that LiveData changes, onFieldChange sets its own bit, so the next pass
 * repeats the same reads.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.DeviceListViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalvono.merlin.consumer.R;

import java.util.List;

public class DeviceListBinding extends AbstractDeviceListBinding {

    /**
     * Slots 3 to 7 are found by view id. Slots 0 to 2 hold the root, the RecyclerView and the
     * empty layout, which the private constructor casts.
     */
    public static final SparseIntArray sViewIds = new SparseIntArray();

    public long dirtyFlags = -1;

    public final ConstraintLayout emptyLayout;

    static {
        sViewIds.put(R.id.guideline, 3);
        sViewIds.put(R.id.top_overlay, 4);
        sViewIds.put(R.id.bottom_overlay, 5);
        sViewIds.put(R.id.tv_no_device_found, 6);
        sViewIds.put(R.id.fab_add, 7);
    }

    public DeviceListBinding(@Nullable DataBindingComponent bindingComponent,
                             @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewIds));
    }

    private DeviceListBinding(@Nullable DataBindingComponent bindingComponent,
                              @NonNull View root, Object[] bindings) {
        // One local field: the modules LiveData, which executeBindings observes at index 0.
        super(bindingComponent, root, 1, (Guideline) bindings[5],
                (FloatingActionButton) bindings[7],
                (Guideline) bindings[3], (RecyclerView) bindings[1],
                (Guideline) bindings[4], (TextView) bindings[6]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Only this subclass keeps emptyLayout, because the base class has no field for it.
        this.emptyLayout = (ConstraintLayout) bindings[2];
        this.emptyLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable DeviceListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Marks the view model as changed; the 0x7 mask in executeBindings covers this bit.
            dirtyFlags |= 0x2L;
        }
        // The same id that setVariable routes to this method.
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes the flags and clears them under the lock, so anything flagged during this pass
            // waits for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LiveData viewModelModulesLiveData = null;
        DeviceListViewModel viewModel = this.viewModel;
        List viewModelModulesLiveDataValue = null;

        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.modulesLiveData
                    viewModelModulesLiveData = viewModel.modulesLiveData;
                }
                // Registering null when there is no view model drops any earlier observation, and
                // a new LiveData replaces the old one in slot 0.
                updateLiveDataRegistration(0, viewModelModulesLiveData);


                if (viewModelModulesLiveData != null) {
                    // read viewModel.modulesLiveData.getValue()
                    viewModelModulesLiveDataValue = (List) viewModelModulesLiveData.getValue();
                }
            }
        if ((dirtyFlags & 0x7L) != 0) {

            // Exactly one of the two views is visible. An empty list shows emptyLayout and hides
            // the list; a list of three modules does the reverse.
            this.emptyLayout.setVisibility(viewModelModulesLiveDataValue.isEmpty() ? View.VISIBLE : View.GONE);
            this.recyclerView.setVisibility(viewModelModulesLiveDataValue.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The full-refresh bit 0x4 falls inside the 0x7 mask, so the next pass redoes every
            // read.
            this.dirtyFlags = 0x4L;
        }
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 : {
                final androidx.lifecycle.MutableLiveData viewModelModulesLiveData = (androidx.lifecycle.MutableLiveData) object;

                // Field id 0 means the LiveData's value itself changed. Only then is 0x1 set and
                // true returned, so a rebind follows.
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // 92 is the view model variable id, the same one notified in setViewModel; any other id
        // returns false.
        if (92 == variableId) {
            setViewModel((DeviceListViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /* flag mapping
        flag 0 (0x1L): viewModel.modulesLiveData
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
