/*
 * Binds the content layout, whose only bound part is an included exception banner. The banner view
 * model set here is passed straight on to the banner's own binding. Dirty bits record a banner
 * change (0x1), a new view model (0x4) and a full rebind (0x8), and executeBindings hands the
 * model down only for the last two. Invalidation, pending checks and the lifecycle owner are
 * passed on to the banner, so both bindings stay in step.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.dalvono.merlin.consumer.R;

public class MainContentBinding extends MainContentBindingBase  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    static {
        // Two slots: 0 is the root, and 1 holds the banner binding built from its include.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0
            , new String[] {"layout_exception_banner"}
            , new int[] {1}
            , new int[] {R.layout.layout_exception_banner});
    }

    /**
     * Starts with all bits set, so bindings count as pending until the constructor's invalidateAll
     * sets only 0x8.
     */
    public long mDirtyFlags = -1L;

    public MainContentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, null));
    }
    private MainContentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (app.binding.EventMuteBinding) bindings[1]
            );
        // Makes the banner a child binding, so its rebind requests are routed through this one.
        setContainedBinding(this.exceptionBanner);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        exceptionBanner.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (exceptionBanner.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (53 == variableId) {
            // Accepted, but this layout does not bind it.
            app.viewmodel.MainViewModel mainViewModel = (app.viewmodel.MainViewModel) variable;
        }
        else if (32 == variableId) {
            // Id 32 is the only variable this layout stores and forwards; unknown ids fall through
            // to false.
            setViewModel((app.viewmodel.ExBannerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.viewmodel.ExBannerViewModel ViewModel) {
        mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The banner observes its LiveData with the same owner as this layout.
        exceptionBanner.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeExceptionBanner((app.binding.EventMuteBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeExceptionBanner(app.binding.EventMuteBinding ExceptionBanner, int fieldId) {
        // A banner change sets 0x1. executeBindings does not test that bit, but it re-runs the
        // banner anyway.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.ExBannerViewModel viewModel = mViewModel;

        // 0xc matches 0x4 or 0x8. After setViewModel only 0x4 is set and the model is passed on; a
        // banner change alone (0x1) skips this and only re-runs the banner.
        if ((dirtyFlags & 0xcL) != 0) {
                this.exceptionBanner.setViewModel(viewModel);
        }
        // Runs the banner's pending bindings in the same pass, after it has received any new view
        // model.
        executeBindingsOn(exceptionBanner);
    }
}
