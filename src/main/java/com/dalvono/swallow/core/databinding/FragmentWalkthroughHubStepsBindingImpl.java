/*
 * Builds the steps binding from an inflated tree. Four ids each claim a slot in a five-slot array,
 * with the root in slot 0, and the private constructor casts those slots into the superclass
 * fields. The only state is one dirty bit: invalidateAll sets it and requests a rebind,
 * hasPendingBindings reports it, and executeBindings clears it without touching any view.
 */
package com.dalvono.swallow.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


public class FragmentWalkthroughHubStepsBindingImpl extends FragmentWalkthroughHubStepsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.btnNext, 1);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.imgHubInstructions, 2);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.lblSubtitle, 3);
        // The array size 5 used below counts the root plus these four ids, so the two must change
        // together.
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.lblTitle, 4);
    }

    public FragmentWalkthroughHubStepsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentWalkthroughHubStepsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the slots above. For example, btnNext is slot 1 and must be a
        // TextView, while the root in slot 0 must be a ConstraintLayout or the cast throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // The root's tag is cleared first, and then setRootTag records this binding on the root.
        this.constraintLayoutWalkthroughHubSteps.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This narrows the all-ones initial value to bit 0x1, which is still nonzero, so a
                // pass remains pending.
                mDirtyFlags = 0x1L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This returns true for any id, and no value is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // This pass sets no views. Zeroing the flags under the lock is its only effect, and it
            // makes hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
