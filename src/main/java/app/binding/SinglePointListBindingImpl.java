/*
 * Concrete binding for a list layout whose root is a SinglePointTouchLinearLayout with a
 * RecyclerView of id list. It maps two slots, passes both views to the base, and keeps one dirty
 * bit. There are no bindable variables, so executeBindings only clears that bit and the rest
 * serves the framework's rebind bookkeeping.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.view.widget.SinglePointTouchLinearLayout;

public class SinglePointListBindingImpl extends SinglePointListBinding {


    // @formatter:off
    ////////////////////////////////////////////////////////
    // VIEW REFS
    ////////////////////////////////////////////////////////
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        // Slot 1 is found by id; slot 0 is the root.
        viewIndexes.put(R.id.list, 1);
    }
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // LIFECYCLE
    ////////////////////////////////////////////////////////
    public SinglePointListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 2 slots: the root and the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIndexes));
    }

    private SinglePointListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
              (RecyclerView) bindings[1],
              (SinglePointTouchLinearLayout) bindings[0]);
        // touchLayout is the root itself, so its mapping tag is cleared before setRootTag stores
        // this binding there.
        this.touchLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used here, and any nonzero value means bindings are pending.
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
        synchronized (this) {
            // Reading and clearing under one lock keeps a concurrent invalidateAll from being lost
            // between the two steps.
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
