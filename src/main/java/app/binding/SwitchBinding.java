/*
 * Binds one on/off parameter setting, in both directions, to a row with an icon and a switch. The
 * view model's checked LiveData sets the switch, its allowChanges observable enables it, and its
 * repository supplies the icon and label. User toggles flow back through checkedListener into the
 * same LiveData. The listener is attached only on a full rebind, while the other parts re-run for
 * their own dirty bits.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

public class SwitchBinding extends SwitchBindingBase  {

        /**
         * Writes the user's toggle state back into viewModel.checked. It reads viewModel when it
         * fires, so it keeps working after setViewModel without being reinstalled. With no view
         * model or no checked LiveData, the change is dropped.
         */
        public androidx.databinding.InverseBindingListener checkedListener = new androidx.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of viewModel.checked
                boolean callbackArg_0 = toggle.isChecked();
                // viewModel
                app.viewmodel.ParamSettingsViewModel viewModel = SwitchBinding.this.viewModel;
                if (viewModel != null) {
                    // viewModel.checked
                    androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelChecked = viewModel.visibleLiveData;
                    if (viewModelChecked != null) {
                        viewModelChecked.setValue(callbackArg_0);
                    }
                }
            }
        };

    /**
     * Bits: 0x1 checked LiveData changed, 0x2 allowChanges changed, 0x4 new view model, 0x8 full
     * rebind. The -1 start keeps bindings pending until the constructor's invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public SwitchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // No include and no views found only by id: the three slots are the root, the icon and the
        // switch.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }
    private SwitchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            );
        this.icon.setTag(null);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        this.toggle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Only id 92 is stored; other ids return false.
        if (92 == variableId) {
            setViewModel((app.viewmodel.ParamSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.viewmodel.ParamSettingsViewModel ViewModel) {
        viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the checked LiveData and 1 is the allowChanges ObservableBoolean,
            // both registered in executeBindings.
            case 0 :
                return onChangeViewModelChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelAllowChanges((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAllowChanges(androidx.databinding.ObservableBoolean ViewModelAllowChanges, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        boolean viewModelBoolean0 = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelChecked = null;
        java.lang.Boolean viewModelGet = null;
        app.model.card.VitalParameter viewModelRepository = null;
        app.viewmodel.ParamSettingsViewModel viewModel = this.viewModel;
        boolean viewModelAllowChangesGet = false;
        androidx.databinding.ObservableBoolean viewModelAllowChanges = null;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd is 0x1, 0x4 or 0x8: the checked state is re-read on its own change, a new
                // model, or a full rebind.
                if ((dirtyFlags & 0xdL) != 0) {


                        if (viewModel != null) {
                            // read viewModel.checked
                            viewModelChecked = viewModel.visibleLiveData;
                        }
                        // Moves the LiveData observer to the current model's LiveData. It needs a
                        // lifecycle owner to deliver changes.
                        updateLiveDataRegistration(0, viewModelChecked);


                        if (viewModelChecked != null) {
                            viewModelGet = viewModelChecked.getValue();
                        }


                        // A missing model, LiveData or value unboxes to false, so the switch shows
                        // off.
                        viewModelBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelGet);
                }
                // 0xe is 0x2, 0x4 or 0x8, the same scheme applied to allowChanges.
                if ((dirtyFlags & 0xeL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.allowChanges
                            viewModelAllowChanges = viewModel.allowChanges;
                        }
                        // The ObservableBoolean is watched through updateRegistration, which needs
                        // no lifecycle owner.
                        updateRegistration(1, viewModelAllowChanges);


                        // Without the observable the default stays false, so the switch is bound
                        // disabled.
                        if (viewModelAllowChanges != null) {
                            // read viewModel.allowChanges.get()
                            viewModelAllowChangesGet = viewModelAllowChanges.get();
                        }
                }
                if ((dirtyFlags & 0xcL) != 0) {



                        if (viewModel != null) {
                            // read viewModel.repository
                            viewModelRepository = viewModel.repository;
                        }
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Icon and label depend only on the repository, so they refresh on a new view model or
            // a full rebind, not on toggles.
            app.binding.adapters.ViewBindings.loadIcon(this.icon, viewModelRepository);
            app.binding.adapters.ViewBindings.setParameterDescription(this.toggle, viewModelRepository);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The adapter only calls setChecked when the state differs, so a toggle that writes
            // the LiveData and triggers a rebind does not flip the switch again.
            CompoundButtonBindingAdapter.setChecked(this.toggle, viewModelBoolean0);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Follows allowChanges on bit 0x2 or on a new model or full rebind; for example,
            // allowChanges set to false disables the switch on the next pass.
            this.toggle.setEnabled(viewModelAllowChangesGet);
        }
        // Only bit 0x8 attaches the listeners, so this runs after the constructor's invalidateAll
        // or a later invalidateAll, never on value or view-model changes alone.
        if ((dirtyFlags & 0x8L) != 0) {
            // With a null change listener, the adapter's own listener only forwards each checked
            // change to checkedListener.
            CompoundButtonBindingAdapter.setListeners(this.toggle, (android.widget.CompoundButton.OnCheckedChangeListener)null, (androidx.databinding.InverseBindingListener)checkedListener);
        }
    }
}
