/*
 * Binds a ConstraintLayout root that includes the toolbar layout and holds a ViewStub, and keeps
 * both child bindings in step with this one. The constructor maps the three views into an array,
 * registers the toolbar as a contained binding and wraps the stub in a proxy, then marks
 * everything dirty. Invalidation, pending checks and lifecycle owners are forwarded to the
 * toolbar, and each binding pass reaches the toolbar and also the stub's binding once the stub has
 * been inflated. mDirtyFlags is only read and written under the object's lock.
 */
package com.dalvono.swallow.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.LifecycleOwner;

public class FragmentBaseToolbarBindingImpl extends FragmentBaseToolbarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 3 must match the count passed to mapBindings: the root in slot 0 includes
        // layout_toolbar into slot 1, and the stub found by id fills slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"layout_toolbar"},
            new int[] {1},
            new int[] {com.dalvono.merlin.consumer.R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dalvono.merlin.consumer.R.id.stub, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentBaseToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentBaseToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed, the toolbar binding as local field 0, which onFieldChange
        // routes to onChangeToolbar.
        super(bindingComponent, root, 1
            , new ViewStubProxy((ViewStub) bindings[2])
            , (com.dalvono.swallow.core.databinding.LayoutToolbarBinding) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Lets a binding inflated later from the stub attach to this one, so executeBindings can
        // reach it through stub.getBinding().
        this.stub.setContainingBinding(this);
        setContainedBinding(this.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, the layout-wide flag; the all-ones starting value from the
                // field initializer is replaced here when the constructor calls this.
                mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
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
        switch (localFieldId) {
            // Example: a report with localFieldId 0 and fieldId 0 sets bit 0x1, so
            // hasPendingBindings returns true until the next executeBindings; any other fieldId
            // leaves the flags unchanged and returns false.
            case 0 :
                return onChangeToolbar((com.dalvono.swallow.core.databinding.LayoutToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.dalvono.swallow.core.databinding.LayoutToolbarBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared without being read because there are no expressions of its own
            // to apply here; the pass only runs the child bindings.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
        // The proxy has no binding until the stub is inflated, so this check skips it before then.
        if (stub.getBinding() != null) {
            executeBindingsOn(stub.getBinding());
        }
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the included toolbar on the same lifecycle owner as this binding.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
