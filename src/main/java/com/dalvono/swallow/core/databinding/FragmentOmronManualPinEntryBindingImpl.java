/*
 * Binds a PIN entry form, with a PIN field, a submit button and an included toolbar, to a
 * ConfigurationViewModel. Bits in mDirtyFlags record what changed: 0x1 for the pin LiveData, 0x2
 * for isValidPin, 0x4 for a new view model and 0x8 for a full invalidate. Each setter or LiveData
 * callback sets a bit and requests a rebind, and executeBindings clears the bits under a lock,
 * then updates only the matching views. Edits in the PIN field flow back into the pin
 * MutableLiveData through an InverseBindingListener, and the submit button is enabled only while
 * isValidPin holds true.
 */
package com.dalvono.swallow.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.common.util.DataBindingUtilKt;
import com.dalvono.swallow.core.models.viewmodel.ConfigurationViewModel;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Fills in the parent binding with LiveData observation, dirty tracking and two-way text binding
 * for the PIN field.
 */
public class FragmentOmronManualPinEntryBindingImpl extends FragmentOmronManualPinEntryBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Uses a 10-slot bindings array. The root, in slot 0, includes the toolbar in slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"layout_toolbar"},
            new int[] {6},
            new int[] {R.layout.layout_toolbar});
        // Slots 7 to 9 hold the id-only views the parent constructor needs, and these indexes must
        // match the casts below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.glTop, 7);
        sViewsWithIds.put(R.id.lblDescription, 8);
        sViewsWithIds.put(R.id.enter_serial_number_layout, 9);
    }
    // views
    private final LayoutToolbarBinding mboundView0;

    public FragmentOmronManualPinEntryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentOmronManualPinEntryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two LiveData slots are observed: slot 0 is pin and slot 1 is isValidPin.
        super(bindingComponent, root, 2
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextInputEditText) bindings[3]
            , (TextInputLayout) bindings[9]
            , (Guideline) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[0]
            , (ConstraintLayout) bindings[1]
            );
        this.btnBoilerPlate.setTag(null);
        this.btnSubmit.setTag(null);
        this.edtPinNumber.setTag(null);
        this.lblTitle.setTag(null);
        this.ll1.setTag(null);
        this.mainView.setTag(null);
        // The toolbar binding from slot 6 becomes a contained binding, so it is executed and given
        // the lifecycle owner with this one.
        this.mboundView0 = (LayoutToolbarBinding) bindings[6];
        setContainedBinding(this.mboundView0);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Setting only 0x8 is enough for a full refresh, because every update mask below contains it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable id 20 is accepted. The method returns false otherwise.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The value is cast without a check, so a non-ConfigurationViewModel object throws
        // ClassCastException.
        if (20 == variableId) {
            setConfigurationViewModel((ConfigurationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x4 appears in masks 0xd and 0xe, so both LiveData are fetched again from the new view
     * model and re-registered.
     */
    @Override
    public void setConfigurationViewModel(ConfigurationViewModel ConfigurationViewModel) {
        this.mConfigurationViewModel = ConfigurationViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Routes a LiveData emission by slot. The order here (0 = pin, 1 = isValidPin) differs from
     * the IP form, so the bit each slot sets must stay matched to the masks in executeBindings.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeConfigurationViewModelPin((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangeConfigurationViewModelIsValidPin((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Marks bit 0x1, which falls only in mask 0xd, so only the PIN field's text is refreshed.
     */
    private boolean onChangeConfigurationViewModelPin(MutableLiveData<String> ConfigurationViewModelPin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x2, which falls only in mask 0xe, so only the button's enabled state is
     * refreshed.
     */
    private boolean onChangeConfigurationViewModelIsValidPin(LiveData<Boolean> ConfigurationViewModelIsValidPin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Masks are unions of bits. 0xd is pin, view model and full, and 0xe is isValidPin, view model
     * and full. For example, dirtyFlags = 0x2 gives 0x2 & 0xd = 0, so the PIN text is left alone
     * and only setEnabled runs.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags atomically keeps changes that arrive mid-pass for the next
        // rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableLiveData<String> configurationViewModelPin = null;
        boolean configurationViewModelIsValidPinGetValue = false;
        String configurationViewModelPinGet = null;
        LiveData<Boolean> configurationViewModelIsValidPin = null;
        ConfigurationViewModel configurationViewModel = mConfigurationViewModel;

        // 0xf is the union of all four bits, so when nothing is dirty no reads happen.
        if ((dirtyFlags & 0xfL) != 0) {

            // Re-registering slot 0 with null when there is no view model stops observation of an
            // old pin LiveData.
            if ((dirtyFlags & 0xdL) != 0) {

                if (configurationViewModel != null) {
                    // read configurationViewModel.pin
                    configurationViewModelPin = configurationViewModel.getPin();
                }
                updateLiveDataRegistration(0, configurationViewModelPin);


                if (configurationViewModelPin != null) {
                    // read configurationViewModel.pin.getValue()
                    configurationViewModelPinGet = configurationViewModelPin.getValue();
                }
            }
            // If isValidPin is read here, its value is unboxed with safeUnbox, so a null maps to
            // false.
            if ((dirtyFlags & 0xeL) != 0) {

                if (configurationViewModel != null) {
                    // read configurationViewModel.isValidPin
                    configurationViewModelIsValidPin = configurationViewModel.isValidPin();
                }
                updateLiveDataRegistration(1, configurationViewModelIsValidPin);


                if (configurationViewModelIsValidPin != null) {
                    // read configurationViewModel.isValidPin.getValue()
                    configurationViewModelIsValidPinGetValue = safeUnbox(configurationViewModelIsValidPin.getValue());
                }
            }
        }
        // Runs only after invalidateAll. It sets font aliases and installs the PIN field's text
        // watcher once, rather than on every change.
        if ((dirtyFlags & 0x8L) != 0) {

            DataBindingUtilKt.setFontAlias(this.btnBoilerPlate, "nunito_bold");
            DataBindingUtilKt.setFontAlias(this.btnSubmit, "nunito_regular");
            DataBindingUtilKt.setFontAlias(this.edtPinNumber, "nunito_regular");
            TextViewBindingAdapter.setTextWatcher(this.edtPinNumber, null, null, null, edtPinNumberandroidTextAttrChanged);
            DataBindingUtilKt.setFontAlias(this.lblTitle, "nunito_bold");
        }
        // Guarded by the same mask as the read, so the false default is never applied for a pass
        // that skipped the read.
        if ((dirtyFlags & 0xeL) != 0) {

            this.btnSubmit.setEnabled(configurationViewModelIsValidPinGetValue);
        }
        // The adapter leaves the field untouched when the text is equal, so echoing a typed value
        // back does not move the cursor.
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.edtPinNumber, configurationViewModelPinGet);
        }
        executeBindingsOn(mboundView0);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener edtPinNumberandroidTextAttrChanged = new InverseBindingListener() {
        // Copies the typed PIN into the view model's pin LiveData. That emission then comes back
        // through slot 0 as bit 0x1.
        @Override
        public void onChange() {
            // writes the edited text to configurationViewModel.getPin()
            java.lang.String androidTextAttrChanged = TextViewBindingAdapter.getTextString(edtPinNumber);
            // localize variables for thread safety
            // configurationViewModel
            ConfigurationViewModel configurationViewModel = mConfigurationViewModel;
            // configurationViewModel.getPin()
            MutableLiveData<String> configurationViewModelPin = null;
            // configurationViewModel != null
            boolean configurationViewModelJavaLangObjectNull = false;
            // configurationViewModel.getPin() != null
            boolean configurationViewModelPinJavaLangObjectNull = false;



            // Works on a local copy of the view model. With no view model or no pin LiveData, the
            // typed text is not stored.
            configurationViewModelJavaLangObjectNull = (configurationViewModel) != (null);
            if (configurationViewModelJavaLangObjectNull) {


                configurationViewModelPin = configurationViewModel.getPin();

                configurationViewModelPinJavaLangObjectNull = (configurationViewModelPin) != (null);
                if (configurationViewModelPinJavaLangObjectNull) {

                    // Runs on the thread that delivers text-change callbacks.
                    // MutableLiveData.setValue must be called on the main thread.
                    configurationViewModelPin.setValue(((java.lang.String) androidTextAttrChanged));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): configurationViewModel.pin
        flag 1 (0x2L): configurationViewModel.isValidPin
        flag 2 (0x4L): configurationViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
