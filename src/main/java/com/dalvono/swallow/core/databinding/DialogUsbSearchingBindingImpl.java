/*
 * Shows the description string in the USB searching dialog's only TextView. setDescriptionResId
 * stores the value and sets bit 1, invalidateAll sets bit 2, and executeBindings copies the text
 * to the label when either bit is set, so the string is shown exactly as given.
 */
package com.dalvono.swallow.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class DialogUsbSearchingBindingImpl extends DialogUsbSearchingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final LinearLayout mboundView0;

    @NonNull
    private final TextView mboundView1;

    private long mDirtyFlags;

    public DialogUsbSearchingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped: 0 holds the root LinearLayout and 1 the description TextView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private DialogUsbSearchingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 22 is the id of the descriptionResId variable; other ids return false.
        if (22 == variableId) {
            setDescriptionResId((String) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setDescriptionResId(@Nullable String descriptionResId) {
        this.mDescriptionResId = descriptionResId;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        String descriptionResId;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing under the lock means a value set during the pass schedules another pass
            // instead of being lost.
            this.mDirtyFlags = 0;
        }
        descriptionResId = this.mDescriptionResId;
        // Mask 3 covers bit 1 for a new description and bit 2 for a full refresh; if both are
        // pending the flags are 3 and setText still runs once.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, descriptionResId);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops a pending bit 1, but mask 3 still refreshes the
            // text.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so nothing can report a change.
        return false;
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
}
