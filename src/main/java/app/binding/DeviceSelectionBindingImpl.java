/*
 * Concrete binding for the device-selection layout. It maps the tagged views into a three-slot
 * array, hands the list view to the base, and tracks pending work with a single dirty bit. There
 * are no variables to bind, so executeBindings only clears the flags; invalidateAll and
 * hasPendingBindings just drive the framework's rebind bookkeeping.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;

public class DeviceSelectionBindingImpl extends DeviceSelectionBinding {


    // @formatter:off
    ////////////////////////////////////////////////////////
    // VIEW REFS
    ////////////////////////////////////////////////////////
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        // mapBindings puts the view with each id at the given slot. Slot 0 is the root, so slots 1
        // and 2 are the message text and the list.
        viewIndexes.put(R.id.textView_select_device_message, 1);
        viewIndexes.put(R.id.rv_device_selection, 2);
    }
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // LIFECYCLE
    ////////////////////////////////////////////////////////
    public DeviceSelectionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 3 is the size of the bindings array: the root plus the two ids indexed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIndexes));
    }

    private DeviceSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
              (RecyclerView) bindings[2],
              (TextView) bindings[1]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // The root tag lets the framework find this binding from its view later. invalidateAll
        // then schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this class sets, and any nonzero value reports pending bindings.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return 0 != dirtyFlags;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the flags under one lock means an invalidateAll on another thread
        // cannot land between the read and the reset.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return true;
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // BINDABLE MUTATORS
    ////////////////////////////////////////////////////////
    public long dirtyFlags = -1L;
    // @formatter:on

}
