/*
 * Concrete binding for a LinearLayout that holds a RecyclerView with id list. It maps two slots,
 * passes the list to the base, and routes variable id 87 to setItems; for any other id setVariable
 * returns false. Its dirty bits serve only the framework's pending-rebind bookkeeping, because
 * executeBindings clears them and binds no view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.TrendAsViewModel;

import com.dalvono.merlin.consumer.R;

public class RecyclerListBindingImpl extends RecyclerListBinding {


    // @formatter:off
    ////////////////////////////////////////////////////////
    // VIEW REFS
    ////////////////////////////////////////////////////////
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        // Slot 1 is found by id; slot 0 is the root LinearLayout.
        viewIndexes.put(R.id.list, 1);
    }
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // LIFECYCLE
    ////////////////////////////////////////////////////////
    public RecyclerListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 2 slots: the root plus the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIndexes));
    }

    private RecyclerListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
              (RecyclerView) bindings[1]);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // invalidateAll sets 0x2, and any nonzero value makes hasPendingBindings return true.
            dirtyFlags = 0x2L;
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
        // Reading and clearing under one lock keeps a concurrent invalidateAll from being lost
        // between the two steps.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        switch (variableId) {
            case 87:
                setItems((TrendAsViewModel) value);
                break;
            default:
                // Returning false tells the caller the id was not accepted.
                variableSet = false;
                break;
        }
        return variableSet;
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

    @Override
    public void setItems(@Nullable TrendAsViewModel viewModel) {
    }
    // @formatter:on
}
