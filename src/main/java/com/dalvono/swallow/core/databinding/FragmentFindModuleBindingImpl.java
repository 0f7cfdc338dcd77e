/*
 * Concrete binding for the find-module layout, whose root LinearLayout includes the toolbar
 * layout. mapBindings fills fourteen slots; the constructor passes thirteen of them to the base
 * class in parameter order and keeps the included toolbar binding as mboundView0. The only binding
 * work here is a pass, driven by bit 0x1 of mDirtyFlags, that hands font aliases and a drawable id
 * to DataBindingUtilKt helpers. Every pass also runs the toolbar's bindings, and invalidation,
 * pending checks and lifecycle owners are forwarded to it.
 */
package com.dalvono.swallow.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dalvono.swallow.core.common.util.DataBindingUtilKt;

public class FragmentFindModuleBindingImpl extends FragmentFindModuleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots: the root in slot 0 includes layout_toolbar into slot 9, slots 1 to 8 are
        // filled from the layout itself, and the four views below are found by id into slots 10 to
        // 13.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, 
            new String[] {"layout_toolbar"},
            new int[] {9},
            new int[] {com.dalvono.merlin.consumer.R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.imgFindHub, 10);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.no_found_group, 11);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.glHub, 12);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.glInstructions, 13);
    }
    @NonNull
    private final com.dalvono.swallow.core.databinding.LayoutToolbarBinding mboundView0;

    public FragmentFindModuleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentFindModuleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: the toolbar is contained but not observed, so onFieldChange always
        // returns false. Arguments follow the base constructor's order, so for example bindings[8]
        // becomes btnBoilerPlate and bindings[0], the root, becomes ll1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.Group) bindings[11]
            );
        // Tags are cleared only on slots 0 to 8; the guidelines, imgFindHub and noFoundGroup were
        // found by id and are left alone.
        this.btnBoilerPlate.setTag(null);
        this.btnNext.setTag(null);
        this.constraintLayoutWalkthroughFindHub.setTag(null);
        this.imgHub.setTag(null);
        this.lblDescription.setTag(null);
        this.lblInstructionsTitle.setTag(null);
        this.lblNotFoundReason1.setTag(null);
        this.lblTitle.setTag(null);
        this.ll1.setTag(null);
        // Assigned after super because it is not a base-class field; setContainedBinding then
        // registers this binding as its container.
        this.mboundView0 = (com.dalvono.swallow.core.databinding.LayoutToolbarBinding) bindings[9];
        setContainedBinding(this.mboundView0);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value; with only one bit in use, each
                // invalidation schedules the full font and image pass again.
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
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Flags are copied and cleared in one locked step, so an invalidation arriving during the
        // pass sets them again for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
         int androidDrawableAirSensorGetDrawable = 0;

        if ((dirtyFlags & 0x1L) != 0) {
            // The drawable id is looked up only when bit 0x1 is set; otherwise it stays 0 and goes
            // unused, because the block below tests the same bit.
            androidDrawableAirSensorGetDrawable = com.dalvono.merlin.consumer.R.drawable.air_sensor;
        }
        // Example: after invalidateAll, dirtyFlags is 0x1, so all seven helper calls run; a later
        // pass with dirtyFlags 0 skips them and only rebinds the toolbar.
        if ((dirtyFlags & 0x1L) != 0) {

            DataBindingUtilKt.setFontAlias(this.btnBoilerPlate, "nunito_bold");
            DataBindingUtilKt.setFontAlias(this.btnNext, "nunito_regular");
            DataBindingUtilKt.setImageNameAsContentDesc(this.imgHub, androidDrawableAirSensorGetDrawable);
            DataBindingUtilKt.setFontAlias(this.lblDescription, "nunito_regular");
            DataBindingUtilKt.setFontAlias(this.lblInstructionsTitle, "nunito_bold");
            DataBindingUtilKt.setFontAlias(this.lblNotFoundReason1, "nunito_regular");
            DataBindingUtilKt.setFontAlias(this.lblTitle, "nunito_bold");
        }
        // Runs on every pass whatever this binding's flags are, so the toolbar's own pending
        // changes are applied too.
        executeBindingsOn(mboundView0);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the included toolbar on the same lifecycle owner as this binding.
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
