/*
 * Binds the skip layout, whose root view is its only slot, and applies a font alias to txtSkip on
 * the first binding pass. The only state is one dirty bit in mDirtyFlags, which invalidateAll sets
 * and executeBindings consumes under the lock. There are no includes, variables or observed
 * fields.
 */
package com.dalvono.swallow.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LayoutSkipBindingImpl extends LayoutSkipBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both are null because nothing is included and no view is found by id alone, so
        // mapBindings fills one slot from the root tag.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public LayoutSkipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private LayoutSkipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[0]
            );
        // Clears the tag used to locate the root after mapping.
        this.txtSkip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        return true;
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the snapshot is 0x1, so the font is set and mDirtyFlags is
        // left at 0. A later call with no invalidation does nothing.
        if ((dirtyFlags & 0x1L) != 0) {

            com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.txtSkip, "nunito_bold");
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
