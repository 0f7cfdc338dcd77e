/*
 * Binds the serial-number entry layout by finding its views once and then applying font aliases to
 * four text views on the first binding pass. Every lifecycle and rebind step is forwarded to the
 * included toolbar binding. The only state is one dirty bit in mDirtyFlags, which invalidateAll
 * sets and executeBindings consumes under the object's lock. The layout declares no variables or
 * observable fields, so after the first pass only the toolbar child has work to do.
 */
package com.dalvono.swallow.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvono.merlin.consumer.R;

public class FragmentWalkthroughManualEntrySerialNumberBindingImpl extends FragmentWalkthroughManualEntrySerialNumberBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are ten slots. Tagged views occupy 0 to 5, the toolbar include goes in slot 6
        // inside the view at slot 0, and 7 to 9 are views found by id alone.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[] {"layout_toolbar"}, new int[] {6}, new int[] {R.layout.layout_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.glTop, 7);
        sViewsWithIds.put(R.id.lblDescription, 8);
        sViewsWithIds.put(R.id.enter_serial_number_layout, 9);
    }
    // views
    @NonNull
    private final LayoutToolbarBinding mboundView01;

    public FragmentWalkthroughManualEntrySerialNumberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the views in slot order, and the
        // private constructor casts them into the superclass fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentWalkthroughManualEntrySerialNumberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        // Clears the tags that located the views in slots 0 to 5, while the id-only views in slots
        // 7 to 9 are left as they are.
        this.btnBoilerPlate.setTag(null);
        this.btnSubmit.setTag(null);
        this.edtSerialNumber.setTag(null);
        this.lblTitle.setTag(null);
        this.ll1.setTag(null);
        this.mainView.setTag(null);
        this.mboundView01 = (LayoutToolbarBinding) bindings[6];
        // Registering the toolbar as contained lets its rebind requests pass through this binding.
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        // This runs after the field initializers, so the all-ones start value of mDirtyFlags is
        // replaced by the single bit 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the toolbar counts as pending here even when this binding's own bit
        // is clear.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        // Example: after invalidateAll the snapshot is 0x1 and mDirtyFlags becomes 0, so the four
        // fonts are set once. A later call reads 0, skips them and only executes the toolbar.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.btnBoilerPlate, "nunito_bold");
            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.btnSubmit, "nunito_regular");
            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.edtSerialNumber, "nunito_regular");
            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.lblTitle, "nunito_bold");
        }
        executeBindingsOn(mboundView01);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
