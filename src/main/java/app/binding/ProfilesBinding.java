/*
 * Binds the profiles screen, where the only view driven by data is the floating action button: it
 * is hidden while the view model's busy LiveData is true and shown otherwise. The busy LiveData is
 * registered as local field 0, so its changes set bit 0x1 and schedule a rebind. setViewModel sets
 * 0x2 and invalidateAll sets 0x4. The list is only located by id and receives no values here.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;

import com.dalvono.merlin.consumer.R;

public class ProfilesBinding extends ProfilesBindingBase  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The list has no binding tag, so it is found by id and stored in slot 2.
        sViewsWithIds.put(R.id.recyclerview_profiles, 2);
    }

    /**
     * All bits set at first, so bindings are pending until the constructor's invalidateAll leaves
     * just 0x4.
     */
    public long mDirtyFlags = -1L;

    public ProfilesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ProfilesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.fab.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Id 71 is the only variable accepted; any other id returns false.
        if (71 == variableId) {
            setViewModel((app.viewmodel.ProfilesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.viewmodel.ProfilesViewModel ViewModel) {
        mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the busy LiveData registered in executeBindings; no other field
                // is observed.
                return onChangeViewModelBusy((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBusy(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelBusy, int fieldId) {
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
        boolean viewModelBusyBoolean0 = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelBusy = null;
        java.lang.Boolean viewModelBusyGet = null;
        app.viewmodel.ProfilesViewModel viewModel = mViewModel;

        // Any of the three bits leads to the same work: busy is re-read from the current view
        // model.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.busy
                    viewModelBusy = viewModel.busy;
                }
                // Re-registering slot 0 moves the observer to the current model's busy LiveData,
                // so a replaced view model is followed. LiveData needs a lifecycle owner on this
                // binding to deliver changes.
                updateLiveDataRegistration(0, viewModelBusy);


                if (viewModelBusy != null) {
                    viewModelBusyGet = viewModelBusy.getValue();
                }


                // A null view model, a null LiveData or a null value all unbox to false, so the
                // button is shown, e.g. busy null gives VISIBLE.
                viewModelBusyBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBusyGet);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelBusyBoolean0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // GONE rather than INVISIBLE, so the button takes no layout space while busy.
            this.fab.setVisibility(((viewModelBusyBoolean0) ? android.view.View.GONE : android.view.View.VISIBLE));
        }
    }
}
