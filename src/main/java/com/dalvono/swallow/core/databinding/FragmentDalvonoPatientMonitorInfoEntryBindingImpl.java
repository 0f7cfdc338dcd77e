/*
 * Binds a form with an IP address field, a pairing key field, a submit button and an included
 * toolbar to a ConfigurationViewModel. Setting the view model, or a change in any of its three
 * LiveData values, sets a bit in mDirtyFlags and requests a rebind. executeBindings then reads and
 * clears those bits under a lock and refreshes only the views whose bits are set. Typing in either
 * field runs an InverseBindingListener that writes the text back into the matching
 * MutableLiveData, and the submit button's enabled state follows isValidIP. The toolbar binding is
 * invalidated, checked, given the lifecycle owner and executed together with this one.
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
 * Concrete binding. The parent class holds the view fields and mConfigurationViewModel, and this
 * class supplies change tracking and view updates.
 */
public class FragmentDalvonoPatientMonitorInfoEntryBindingImpl extends FragmentDalvonoPatientMonitorInfoEntryBinding  {

    /**
     * Shared by every instance. It says the root, at index 0, includes the toolbar layout, whose
     * binding lands in slot 7 of the 12-slot bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids with no binding expressions to fixed array slots 8 to 11 so that mapBindings
     * can hand them to the parent constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 12 must equal the slot count passed to mapBindings: slots 0 to 6 hold tagged
        // views, slot 7 the toolbar, and slots 8 to 11 the id-only views.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"layout_toolbar"},
            new int[] {7},
            new int[] {R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lblDescription, 8);
        sViewsWithIds.put(R.id.glTop, 9);
        sViewsWithIds.put(R.id.enter_ip_number_layout, 10);
        sViewsWithIds.put(R.id.enter_pairing_number_layout, 11);
    }
    // views
    private final LayoutToolbarBinding mboundView0;

    /**
     * Walks the inflated hierarchy once to collect every view into an array indexed as described
     * above, then hands that array to the private constructor.
     */
    public FragmentDalvonoPatientMonitorInfoEntryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * The indexes here must match sIncludes and sViewsWithIds. For example, slot 0 is the root
     * LinearLayout and slot 1 the ConstraintLayout.
     */
    private FragmentDalvonoPatientMonitorInfoEntryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of LiveData observation slots, which are 0 = isValidIP, 1 =
        // pairingKey and 2 = ip, as used by onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 3
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextInputEditText) bindings[5]
            , (TextInputEditText) bindings[6]
            , (TextInputLayout) bindings[10]
            , (TextInputLayout) bindings[11]
            , (Guideline) bindings[9]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[0]
            , (ConstraintLayout) bindings[1]
            );
        // Clears the tags that mapBindings used to find these views, now that they are held in
        // fields.
        this.btnBoilerPlate.setTag(null);
        this.btnSubmit.setTag(null);
        this.editIpAddress.setTag(null);
        this.editPairingKey.setTag(null);
        this.lblTitle.setTag(null);
        this.ll1.setTag(null);
        this.mainView.setTag(null);
        // Registering the toolbar as a contained binding lets executeBindingsOn and the lifecycle
        // owner reach it.
        this.mboundView0 = (LayoutToolbarBinding) bindings[7];
        setContainedBinding(this.mboundView0);
        setRootTag(root);
        // Forces the first full bind, so fonts and text watchers are installed and the fields get
        // their initial values.
        invalidateAll();
    }

    /**
     * Sets only bit 0x10. Every update mask below includes that bit, so all views are refreshed
     * and the one-time setup in executeBindings runs again. The toolbar is invalidated as well.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    /**
     * True if any of this binding's dirty bits are set or the included toolbar still has work, so
     * callers wait for both.
     */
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
     * Accepts only variable id 20 and returns false for any other id, which tells the caller that
     * this layout has no such variable. A value of the wrong type fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (20 == variableId) {
            setConfigurationViewModel((ConfigurationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new view model and marks bit 0x8. That bit is part of masks 0x19, 0x1a and 0x1c,
     * so all three LiveData are re-read and re-registered against the new instance.
     */
    @Override
    public void setConfigurationViewModel(ConfigurationViewModel ConfigurationViewModel) {
        this.mConfigurationViewModel = ConfigurationViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that variable 20 changed, before the rebind runs.
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    /**
     * LiveData registrations only deliver updates once a lifecycle owner is set. The included
     * toolbar gets the same owner so that its own LiveData bindings work too.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observed LiveData emits. localFieldId is the slot given to
     * updateLiveDataRegistration, and an unknown slot returns false so no rebind is requested.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeConfigurationViewModelIsValidIP((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeConfigurationViewModelPairingKey((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeConfigurationViewModelIp((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 counts as a change. Setting bit 0x1 limits the next pass to refreshing the
     * submit button's enabled state.
     */
    private boolean onChangeConfigurationViewModelIsValidIP(LiveData<Boolean> ConfigurationViewModelIsValidIP, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConfigurationViewModelPairingKey(MutableLiveData<String> ConfigurationViewModelPairingKey, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeConfigurationViewModelIp(MutableLiveData<String> ConfigurationViewModelIp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are copied and reset inside the lock, so a change that arrives during this pass
     * sets a fresh bit and is picked up by the next pass rather than lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableLiveData<String> configurationViewModelIp = null;
        boolean configurationViewModelIsValidIPGetValue = false;
        MutableLiveData<String> configurationViewModelPairingKey = null;
        LiveData<Boolean> configurationViewModelIsValidIP = null;
        String configurationViewModelPairingKeyGet = null;
        String configurationViewModelIpGet = null;
        ConfigurationViewModel configurationViewModel = mConfigurationViewModel;

        // 0x1f covers every bit. If nothing relevant is dirty, all the LiveData reads below are
        // skipped.
        if ((dirtyFlags & 0x1fL) != 0) {

            // Mask 0x19 is the isValidIP bit, the view model bit and the full-rebind bit. For
            // example, dirtyFlags = 0x4 (ip only) gives 0x4 & 0x19 = 0, so isValidIP is neither
            // read nor re-registered.
            if ((dirtyFlags & 0x19L) != 0) {

                if (configurationViewModel != null) {
                    // read configurationViewModel.isValidIP
                    configurationViewModelIsValidIP = configurationViewModel.isValidIP();
                }
                // Registers slot 0 even when the value is null, which drops any observer left on a
                // previous view model's LiveData.
                updateLiveDataRegistration(0, configurationViewModelIsValidIP);


                // safeUnbox turns a null Boolean into false. With no view model or no value yet,
                // the button ends up disabled.
                if (configurationViewModelIsValidIP != null) {
                    // read configurationViewModel.isValidIP.getValue()
                    configurationViewModelIsValidIPGetValue = safeUnbox(configurationViewModelIsValidIP.getValue());
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                if (configurationViewModel != null) {
                    // read configurationViewModel.pairingKey
                    configurationViewModelPairingKey = configurationViewModel.getPairingKey();
                }
                updateLiveDataRegistration(1, configurationViewModelPairingKey);


                if (configurationViewModelPairingKey != null) {
                    // read configurationViewModel.pairingKey.getValue()
                    configurationViewModelPairingKeyGet = configurationViewModelPairingKey.getValue();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                if (configurationViewModel != null) {
                    // read configurationViewModel.ip
                    configurationViewModelIp = configurationViewModel.getIp();
                }
                updateLiveDataRegistration(2, configurationViewModelIp);


                if (configurationViewModelIp != null) {
                    // read configurationViewModel.ip.getValue()
                    configurationViewModelIpGet = configurationViewModelIp.getValue();
                }
            }
        }
        // One-time setup that only a full invalidate triggers. It applies font aliases and
        // attaches the text watchers that drive the inverse bindings.
        if ((dirtyFlags & 0x10L) != 0) {

            DataBindingUtilKt.setFontAlias(this.btnBoilerPlate, "nunito_bold");
            DataBindingUtilKt.setFontAlias(this.btnSubmit, "nunito_regular");
            DataBindingUtilKt.setFontAlias(this.editIpAddress, "nunito_regular");
            // Only the after-text-changed hook is set, so each edit calls the listener that writes
            // back to ip.
            TextViewBindingAdapter.setTextWatcher(this.editIpAddress, null, null, null, editIpAddressandroidTextAttrChanged);
            DataBindingUtilKt.setFontAlias(this.editPairingKey, "nunito_regular");
            TextViewBindingAdapter.setTextWatcher(this.editPairingKey, null, null, null, editPairingKeyandroidTextAttrChanged);
            DataBindingUtilKt.setFontAlias(this.lblTitle, "nunito_bold");
        }
        // Applies the enabled state only when that group was read above. Otherwise the false
        // default would wrongly disable the button.
        if ((dirtyFlags & 0x19L) != 0) {

            this.btnSubmit.setEnabled(configurationViewModelIsValidIPGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // setText skips the update when the text is unchanged, which keeps a value that was
            // just typed and written back from resetting the field.
            TextViewBindingAdapter.setText(this.editIpAddress, configurationViewModelIpGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            TextViewBindingAdapter.setText(this.editPairingKey, configurationViewModelPairingKeyGet);
        }
        // Runs the toolbar's pending bindings as part of the same pass.
        executeBindingsOn(mboundView0);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener editIpAddressandroidTextAttrChanged = new InverseBindingListener() {
        // Reads the field's current text and stores it in the view model's ip. If the view model
        // or its ip LiveData is null, the edit is dropped.
        @Override
        public void onChange() {
            // writes the edited text to configurationViewModel.getIp()
            java.lang.String androidTextAttrChanged = TextViewBindingAdapter.getTextString(editIpAddress);
            // localize variables for thread safety
            // configurationViewModel
            ConfigurationViewModel configurationViewModel = mConfigurationViewModel;
            // configurationViewModel.getIp()
            MutableLiveData<String> configurationViewModelIp = null;
            // configurationViewModel != null
            boolean configurationViewModelJavaLangObjectNull = false;
            // configurationViewModel.getIp() != null
            boolean configurationViewModelIpJavaLangObjectNull = false;



            // The field is copied into a local first, so a concurrent setConfigurationViewModel
            // cannot turn it null between this check and its use.
            configurationViewModelJavaLangObjectNull = (configurationViewModel) != (null);
            if (configurationViewModelJavaLangObjectNull) {


                configurationViewModelIp = configurationViewModel.getIp();

                configurationViewModelIpJavaLangObjectNull = (configurationViewModelIp) != (null);
                if (configurationViewModelIpJavaLangObjectNull) {

                    // setValue notifies observers, so onFieldChange marks bit 0x4 and the field is
                    // rebound with the same text.
                    configurationViewModelIp.setValue(((java.lang.String) androidTextAttrChanged));
                }
            }
        }
    };
    /**
     * Does the same as the IP listener, but writes into pairingKey. The update comes back through
     * slot 1 and bit 0x2.
     */
    private InverseBindingListener editPairingKeyandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text to configurationViewModel.getPairingKey()
            java.lang.String androidTextAttrChanged = TextViewBindingAdapter.getTextString(editPairingKey);
            // localize variables for thread safety
            // configurationViewModel
            ConfigurationViewModel configurationViewModel = mConfigurationViewModel;
            // configurationViewModel.getPairingKey()
            MutableLiveData<String> configurationViewModelPairingKey = null;
            // configurationViewModel != null
            boolean configurationViewModelJavaLangObjectNull = false;
            // configurationViewModel.getPairingKey() != null
            boolean configurationViewModelPairingKeyJavaLangObjectNull = false;



            configurationViewModelJavaLangObjectNull = (configurationViewModel) != (null);
            if (configurationViewModelJavaLangObjectNull) {


                configurationViewModelPairingKey = configurationViewModel.getPairingKey();

                configurationViewModelPairingKeyJavaLangObjectNull = (configurationViewModelPairingKey) != (null);
                if (configurationViewModelPairingKeyJavaLangObjectNull) {

                    configurationViewModelPairingKey.setValue(((java.lang.String) androidTextAttrChanged));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): configurationViewModel.isValidIP
        flag 1 (0x2L): configurationViewModel.pairingKey
        flag 2 (0x4L): configurationViewModel.ip
        flag 3 (0x8L): configurationViewModel
        flag 4 (0x10L): null
        flag 5 (0x1fL): {all}
    flag mapping end*/
}
