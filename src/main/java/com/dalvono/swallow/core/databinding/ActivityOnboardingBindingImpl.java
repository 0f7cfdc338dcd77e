/*
 * Keeps the onboarding watermark label in step with SwallowCore: a binding pass reads whether the
 * watermark should show and its text, then sets the label's visibility and text. One dirty bit,
 * set by invalidateAll, decides whether a pass does any work, and hasPendingBindings reports it.
 * Nothing here observes SwallowCore, so new watermark values appear only after invalidateAll
 * requests another pass.
 */
package com.dalvono.swallow.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvono.swallow.core.ui.SwallowCore;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class ActivityOnboardingBindingImpl extends ActivityOnboardingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Dirty bits, guarded by this object's monitor; bit 1 marks a full refresh.
     */
    private long mDirtyFlags;

    public ActivityOnboardingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped: 0 holds the ConstraintLayout and 1 the watermark TextView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActivityOnboardingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (ConstraintLayout) bindings[0]);
        this.mDirtyFlags = -1;
        this.lblWaterMark.setTag(null);
        this.llLogin.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with bit 1 and schedules the first pass, so the label is filled
        // right after construction.
        invalidateAll();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }

    public void executeBindings() {
        int lblWaterMarkVisibility;
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a change marked during this pass
            // triggers a later pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        boolean shouldShowWaterMarkGet = false;
        String waterMarkTextGet = null;
        if ((dirtyFlags & 1) != 0) {
            SwallowCore core = SwallowCore.INSTANCE;
            shouldShowWaterMarkGet = core.getShouldShowWaterMark();
            waterMarkTextGet = core.getWaterMarkText();
            if ((dirtyFlags & 1) != 0) {
                if (shouldShowWaterMarkGet) {
                    dirtyFlags |= 4;
                } else {
                    dirtyFlags |= 2;
                }
            }
            if (shouldShowWaterMarkGet) {
                // 0 and 8 are View.VISIBLE and View.GONE, so a hidden watermark takes no layout
                // space.
                lblWaterMarkVisibility = 0;
            } else {
                lblWaterMarkVisibility = 8;
            }
        } else {
            lblWaterMarkVisibility = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            this.lblWaterMark.setVisibility(lblWaterMarkVisibility);
            TextViewBindingAdapter.setText(this.lblWaterMark, waterMarkTextGet);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
}
