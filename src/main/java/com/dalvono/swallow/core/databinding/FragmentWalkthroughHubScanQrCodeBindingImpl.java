/*
 * Connects the scan-QR layout's root ConstraintLayout and three views found by id to the typed
 * fields of its superclass, and keeps one dirty bit that says whether a binding pass is pending.
 * The public constructor collects the views into an array, and the private one casts each slot
 * into a field and marks the binding dirty. executeBindings later clears that bit and sets no view
 * values.
 */
package com.dalvono.swallow.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


public class FragmentWalkthroughHubScanQrCodeBindingImpl extends FragmentWalkthroughHubScanQrCodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id is given its slot in the array that mapBindings fills. Slot 0 is kept for the
        // root, so these three take slots 1 to 3, and the array size of 4 passed below is the root
        // plus these three.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.barcodeScannerView, 1);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.lblDescription, 2);
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.lblTitle, 3);
    }

    public FragmentWalkthroughHubScanQrCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentWalkthroughHubScanQrCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot numbers above. For example, slot 1 holds the view whose id is
        // barcodeScannerView, and it must be a DecoratedBarcodeView or the cast throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (com.journeyapps.barcodescanner.DecoratedBarcodeView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.constraintLayoutWalkthroughHubScan.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the initial all-ones value with the single bit 0x1, so
                // hasPendingBindings stays true until executeBindings runs.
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
        // This accepts any id and returns true without storing the value, because the class has no
        // variable field.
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
            // The flags are read and zeroed under the same lock, so a bit set by another thread is
            // either taken by this pass or left for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
