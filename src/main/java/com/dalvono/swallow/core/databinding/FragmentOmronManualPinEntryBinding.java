/*
 * Declares the typed binding for the manual PIN entry layout. It keeps one final field for each
 * view with an id or a binding, plus the ConfigurationViewModel variable, and offers static
 * inflate and bind factories. These fetch the default DataBindingComponent and pass it on to
 * ViewDataBinding, which creates the concrete subclass for the layout.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.viewmodel.ConfigurationViewModel;

/**
 * Abstract, so instances come only from the inflate and bind factories. The subclass supplies
 * setConfigurationViewModel and the binding logic.
 */
public abstract class FragmentOmronManualPinEntryBinding extends ViewDataBinding {
    public final TextView btnBoilerPlate;
    public final TextView btnSubmit;
    public final TextInputEditText edtPinNumber;
    public final TextInputLayout enterSerialNumberLayout;
    public final Guideline glTop;
    public final TextView lblDescription;
    public final TextView lblTitle;
    public final LinearLayout ll1;
    public final ConstraintLayout mainView;
    /**
     * Written by the subclass's setter and read by its binding pass and text listener, so
     * assigning it directly does not schedule a rebind.
     */
    public ConfigurationViewModel mConfigurationViewModel;
    /**
     * Receives views already located by the subclass. _localFieldCount is the number of LiveData
     * slots the subclass observes.
     */
    public FragmentOmronManualPinEntryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView btnBoilerPlate
        , TextView btnSubmit
        , TextInputEditText edtPinNumber
        , TextInputLayout enterSerialNumberLayout
        , Guideline glTop
        , TextView lblDescription
        , TextView lblTitle
        , LinearLayout ll1
        , ConstraintLayout mainView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBoilerPlate = btnBoilerPlate;
        this.btnSubmit = btnSubmit;
        this.edtPinNumber = edtPinNumber;
        this.enterSerialNumberLayout = enterSerialNumberLayout;
        this.glTop = glTop;
        this.lblDescription = lblDescription;
        this.lblTitle = lblTitle;
        this.ll1 = ll1;
        this.mainView = mainView;
    }
    /**
     * Implementations must mark the binding dirty and request a rebind, besides storing the value.
     */
    public abstract void setConfigurationViewModel(ConfigurationViewModel configurationViewModel);
    public ConfigurationViewModel getConfigurationViewModel() {
        return mConfigurationViewModel;
    }
    /**
     * Passes the default DataBindingComponent registered with DataBindingUtil.
     */
    public static FragmentOmronManualPinEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses whatever component was registered globally with DataBindingUtil, so that custom
        // adapters apply.
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, mapper);
    }
    public static FragmentOmronManualPinEntryBinding inflate(LayoutInflater inflater) {
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, mapper);
    }
    /**
     * Inflates without a parent, so the root view is not attached anywhere until the caller adds
     * it.
     */
    @Deprecated
    public static FragmentOmronManualPinEntryBinding inflate(LayoutInflater inflater, Object component) {
        return ((FragmentOmronManualPinEntryBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_omron_manual_pin_entry, null, false, component));
    }
    @Deprecated
    public static FragmentOmronManualPinEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
        return ((FragmentOmronManualPinEntryBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_omron_manual_pin_entry, parent, attachToParent, component));
    }
    /**
     * Binds a view that is already inflated from this layout instead of inflating a new one.
     */
    public static FragmentOmronManualPinEntryBinding bind(View view) {
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return bind(view, mapper);
    }
    @Deprecated
    public static FragmentOmronManualPinEntryBinding bind(View view, Object component) {
        return (FragmentOmronManualPinEntryBinding)ViewDataBinding.bind(component, view, R.layout.fragment_omron_manual_pin_entry);
    }
}
