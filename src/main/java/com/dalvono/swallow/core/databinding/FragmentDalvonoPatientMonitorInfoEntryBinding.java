/*
 * Declares the binding for the patient monitor info entry layout, whose view references are set
 * once by the constructor of a concrete subclass. Callers get instances through the static inflate
 * and bind overloads, which all end in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with R.layout.fragment_dalvono_patient_monitor_info_entry and return the result as this type.
 * The view model is read back through the getter, while storing it is left to the subclass through
 * the abstract setter.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.viewmodel.ConfigurationViewModel;

/**
 * Holds the eleven views of fragment_dalvono_patient_monitor_info_entry. Unlike the other layouts
 * here, it also carries a bindable ConfigurationViewModel.
 */
public abstract class FragmentDalvonoPatientMonitorInfoEntryBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBoilerPlate;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final TextInputEditText editIpAddress;

  @NonNull
  public final TextInputEditText editPairingKey;

  @NonNull
  public final TextInputLayout enterIpNumberLayout;

  @NonNull
  public final TextInputLayout enterPairingNumberLayout;

  @NonNull
  public final Guideline glTop;

  @NonNull
  public final TextView lblDescription;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final ConstraintLayout mainView;

  @Bindable
  public ConfigurationViewModel mConfigurationViewModel;

  public FragmentDalvonoPatientMonitorInfoEntryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnBoilerPlate, TextView btnSubmit,
      TextInputEditText editIpAddress, TextInputEditText editPairingKey,
      TextInputLayout enterIpNumberLayout, TextInputLayout enterPairingNumberLayout,
      Guideline glTop, TextView lblDescription, TextView lblTitle, LinearLayout ll1,
      ConstraintLayout mainView) {
    // _localFieldCount tells the base class how many observed fields the subclass tracks; the
    // views are then stored from the parameter of the same name, so a subclass must pass them in
    // exactly this order, and swapping two of the same type would compile but bind the wrong view.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBoilerPlate = btnBoilerPlate;
    this.btnSubmit = btnSubmit;
    this.editIpAddress = editIpAddress;
    this.editPairingKey = editPairingKey;
    this.enterIpNumberLayout = enterIpNumberLayout;
    this.enterPairingNumberLayout = enterPairingNumberLayout;
    this.glTop = glTop;
    this.lblDescription = lblDescription;
    this.lblTitle = lblTitle;
    this.ll1 = ll1;
    this.mainView = mainView;
  }

  @NonNull
  public static FragmentDalvonoPatientMonitorInfoEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
    // Hands a null component to the four-argument overload, so no explicit binding component is
    // passed on here.
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static FragmentDalvonoPatientMonitorInfoEntryBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
    // Reaches the deprecated two-argument overload, which inflates with no parent and does not
    // attach.
    return inflate(inflater, null);
  }

  @NonNull
  @Deprecated
  public static FragmentDalvonoPatientMonitorInfoEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true the new view is added to root; otherwise root
    // only supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dalvono_patient_monitor_info_entry, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentDalvonoPatientMonitorInfoEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned
    // binding's root view to a hierarchy itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dalvono_patient_monitor_info_entry, null, false, component);
  }

  public static FragmentDalvonoPatientMonitorInfoEntryBinding bind(@NonNull View view) {
    DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
    // Same path as inflate with a null component, but binds a view that already exists instead of
    // inflating a new one.
    return bind(view, null);
  }

  @Deprecated
  public static FragmentDalvonoPatientMonitorInfoEntryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_dalvono_patient_monitor_info_entry.
    return (FragmentDalvonoPatientMonitorInfoEntryBinding)bind(component, view, R.layout.fragment_dalvono_patient_monitor_info_entry);
  }

  /**
   * Abstract, so the concrete subclass supplies how a new view model is stored; null is accepted
   * per the annotation.
   */
  public abstract void setConfigurationViewModel(@Nullable ConfigurationViewModel configurationViewModel);

  @Nullable
  public ConfigurationViewModel getConfigurationViewModel() {
    // Returns whatever is stored in mConfigurationViewModel, with no copy or check.
    return mConfigurationViewModel;
  }
}
