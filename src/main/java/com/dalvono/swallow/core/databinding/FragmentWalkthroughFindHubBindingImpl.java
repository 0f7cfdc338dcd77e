/*
 * Binds the walkthrough find-hub layout. It gathers the layout's fourteen id-bearing views and its
 * included toolbar into the slots of one array and hands them to the parent binding's fields.
 * After that, its only work is keeping the toolbar binding in step. The layout has no variables
 * and observes no fields, so the dirty flags hold a single bit: invalidateAll sets it and
 * executeBindings clears it. Invalidation, pending-binding checks, binding passes and
 * lifecycle-owner changes are all passed on to the toolbar binding.
 */
package com.dalvono.swallow.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class FragmentWalkthroughFindHubBindingImpl extends FragmentWalkthroughFindHubBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sixteen slots: index 0 is the root LinearLayout, 1 to 14 are the views with ids, and 15
        // is the toolbar, declared on the next call as an include of the root at index 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0,
            new String[] {"layout_toolbar"},
            new int[] {15},
            new int[] {com.dalvono.merlin.consumer.R.layout.layout_toolbar});
        // Keys are view ids and values are their slots in the bindings array; the casts passed to
        // the super constructor must follow these same slot numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.btnBoilerPlate, 1);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.btnNext, 2);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.constraintLayout_walkthrough_find_hub, 3);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.glHub, 4);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.glInstructions, 5);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.imgFindHub, 6);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.imgHub, 7);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.imgOverview, 8);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.lblDescription, 9);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.lblInstructionsTitle, 10);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.lblNotFoundReason1, 11);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.lblSerialNumber, 12);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.lblTitle, 13);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.no_found_group, 14);
    }
    @NonNull
    private final com.dalvono.swallow.core.databinding.LayoutToolbarBinding mboundView0;

    public FragmentWalkthroughFindHubBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentWalkthroughFindHubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which is why onFieldChange never has a
        // change to report.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.Group) bindings[14]
            );
        this.ll1.setTag(null);
        // Slot 15 is the toolbar include; marking it as contained ties its rebinding to this
        // binding.
        this.mboundView0 = (com.dalvono.swallow.core.databinding.LayoutToolbarBinding) bindings[15];
        setContainedBinding(this.mboundView0);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is ever used, as there are no variables whose changes need their
                // own bits.
                mDirtyFlags = 0x1L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the toolbar also counts, so anyone waiting on this binding also waits
        // for the include.
        if (mboundView0.hasPendingBindings()) {{ return true; }}
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so whatever id is passed, the value is not stored and
        // true is returned.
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
            // The flags are read and cleared under the lock, so an invalidation arriving during
            // this pass sets the bit again and schedules a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(mboundView0);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar gets the same owner so that any lifecycle-aware bindings in it follow the
        // same view lifecycle as this layout.
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
