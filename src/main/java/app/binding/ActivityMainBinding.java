/*
 * Binds the main screen's root layout, which holds an app bar, a toolbar and an included content
 * layout. It binds no values of its own and mostly passes work down to that included binding. The
 * static tables tell mapBindings which slot holds the include and which slots hold the views found
 * by id, and the constructor casts those slots into the base fields. Invalidation, pending checks,
 * the lifecycle owner and binding execution are each passed down to contentBinding, so the content
 * layout refreshes whenever this one does.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;
import com.dalvono.merlin.consumer.R;

public class ActivityMainBinding extends AppBarBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 is the root, 1 is the included content layout, and 2 and 3 are the app bar
        // and toolbar found by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        // The include sits directly under the root (index 0), and its binding is stored in slot 1.
        sIncludes.setIncludes(0
            , new String[] {"content_main"}
            , new int[] {1}
            , new int[] {R.layout.content_main});
        sViewsWithIds = new android.util.SparseIntArray();
        // These views carry no binding tag, so they are located by id instead and placed in slots
        // 2 and 3.
        sViewsWithIds.put(R.id.abl_main, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll narrows it to the full-rebind bit 0x4.
     */
    public long mDirtyFlags = -1L;

    public ActivityMainBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityMainBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (AppBarLayout) bindings[2]
            , (app.binding.MainContentBindingBase) bindings[1]
            , (Toolbar) bindings[3]
            );
        // Registers the content binding as a child, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.contentBinding);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Cascading the invalidation means a full rebind here also refreshes every value in the
        // included layout.
        contentBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (contentBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (53 == variableId) {
            // Accepted, but this layout does not bind it.
            app.viewmodel.MainViewModel viewModel = (app.viewmodel.MainViewModel) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.viewmodel.MainViewModel ViewModel) {}

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // LiveData bound inside the included layout is observed with this same owner, so the child
        // needs it forwarded to receive updates.
        contentBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContentBinding((app.binding.MainContentBindingBase) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContentBinding(app.binding.MainContentBindingBase ContentBinding, int fieldId) {
        // A change on the content binding only marks bit 0x1. executeBindings tests no bit and
        // runs the child on every pass.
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
            // Flags are cleared under the lock before the child runs, so a change that arrives
            // during the child's pass marks a fresh rebind.
            mDirtyFlags = 0;
        }
        executeBindingsOn(contentBinding);
    }
}
