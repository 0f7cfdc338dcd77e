/*
 * Connects the views of the QR-scan screen to code. The constructor maps the inflated tree into a
 * five-slot array, keeps the scanner view found by id plus four tagged views, and marks the
 * binding dirty. invalidateAll schedules a pass through requestRebind. In that pass,
 * executeBindings clears the flag under the lock and applies font aliases to the title and
 * description labels. No variables or observable fields are watched, so only invalidateAll gives a
 * pass work to do.
 */
package com.dalvono.swallow.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvono.merlin.consumer.R;

public class FragmentOmronScanQrCodeBindingImpl extends FragmentOmronScanQrCodeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The scanner view has an id but no binding tag, so it is placed by id in slot 4, after
        // the tagged slots 0 to 3.
        sViewsWithIds.put(R.id.barcodeScannerView, 4);
    }

    public FragmentOmronScanQrCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentOmronScanQrCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.journeyapps.barcodescanner.DecoratedBarcodeView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the binding tags that mapBindings used to place each view in the array, so they
        // do not stay behind as ordinary view tags.
        this.constraintLayoutWalkthroughFindOmron.setTag(null);
        this.lblDescription.setTag(null);
        this.lblTitle.setTag(null);
        this.ll1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag executeBindings tests. Setting it replaces the all-ones
                // initial value, so the next pass applies the fonts.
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a request that arrives during the pass
            // sets a fresh bit and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.lblDescription, "nunito_regular");

                com.dalvono.swallow.core.common.util.DataBindingUtilKt.setFontAlias(this.lblTitle, "nunito_bold");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
