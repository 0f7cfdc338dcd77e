/*
 * Holds the views of the USB pairing walkthrough: back, next and skip buttons, a guideline, a
 * ViewPager and its TabLayout. It also carries a USBPairingViewModel variable. Concrete bindings
 * supply setViewModel, and getViewModel returns whatever was last stored in mViewModel. Static
 * factories inflate R.layout.fragment_usb_finding or bind an existing view, with the short
 * overloads passing a null component to the deprecated ones.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.viewmodel.USBPairingViewModel;

public abstract class FragmentUsbFindingBinding extends ViewDataBinding {

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView btnSkip;

  @NonNull
  public final Guideline navBtns;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TabLayout tabs;

  /**
   * Public and not final. It is written by the concrete setViewModel and read by getViewModel.
   */
  public USBPairingViewModel mViewModel;

  public FragmentUsbFindingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnBack, TextView btnNext, TextView btnSkip, Guideline navBtns, ViewPager pager,
      TabLayout tabs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.btnSkip = btnSkip;
    this.navBtns = navBtns;
    this.pager = pager;
    this.tabs = tabs;
  }

  /**
   * Abstract so the concrete binding decides how to store the model. setVariable with the
   * viewModel id is routed here as well.
   */
  public abstract void setViewModel(@Nullable USBPairingViewModel viewModel);

  @Nullable
  public USBPairingViewModel getViewModel() {
    // Returns null until setViewModel or setVariable has stored a model.
    return mViewModel;
  }

  public static FragmentUsbFindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // static read kept for g_2's class initialization
    DataBindingComponent ignored = DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static FragmentUsbFindingBinding inflate(@NonNull LayoutInflater inflater) {
    // static read kept for g_2's class initialization
    DataBindingComponent ignored = DataBindingUtil.getDefaultComponent();
    // Resolves to inflate(LayoutInflater, Object) with a null component, so the view has no parent
    // and is not attached.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static FragmentUsbFindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_usb_finding, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentUsbFindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_usb_finding, null, false, bindingComponent);
  }

  public static FragmentUsbFindingBinding bind(@NonNull View view) {
    // static read kept for g_2's class initialization
    DataBindingComponent ignored = DataBindingUtil.getDefaultComponent();
    // Goes to the deprecated two-argument bind with no component.
    return bind(view, null);
  }

  @Deprecated
  public static FragmentUsbFindingBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast assumes view is the root of fragment_usb_finding.
    return (FragmentUsbFindingBinding)bind(bindingComponent, view, R.layout.fragment_usb_finding);
  }
}
