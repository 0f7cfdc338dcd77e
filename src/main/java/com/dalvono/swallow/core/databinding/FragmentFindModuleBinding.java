/*
 * Declares the binding for the find-module layout: thirteen final view references, including two
 * guidelines and a Group, all set once by the constructor. Instances come from the static inflate
 * and bind overloads, which end in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_find_module and cast the result to this type. The non-deprecated overloads
 * pass a null component.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvono.merlin.consumer.R;

public abstract class FragmentFindModuleBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnBoilerPlate;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final ConstraintLayout constraintLayoutWalkthroughFindHub;

  @NonNull
  public final Guideline glHub;

  @NonNull
  public final Guideline glInstructions;

  @NonNull
  public final ImageView imgFindHub;

  @NonNull
  public final ImageView imgHub;

  @NonNull
  public final TextView lblDescription;

  @NonNull
  public final TextView lblInstructionsTitle;

  @NonNull
  public final TextView lblNotFoundReason1;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final LinearLayout ll1;

  /**
   * A ConstraintLayout Group, so the views it references can be shown or hidden together through
   * this one reference.
   */
  @NonNull
  public final Group noFoundGroup;

  public FragmentFindModuleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnBoilerPlate, TextView btnNext, ConstraintLayout constraintLayoutWalkthroughFindHub,
      Guideline glHub, Guideline glInstructions, ImageView imgFindHub, ImageView imgHub,
      TextView lblDescription, TextView lblInstructionsTitle, TextView lblNotFoundReason1,
      TextView lblTitle, LinearLayout ll1, Group noFoundGroup) {
    // Each view is assigned from the parameter of the same name, so the subclass must pass them in
    // the declared order; swapping two of the same type would compile but bind the wrong view.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBoilerPlate = btnBoilerPlate;
    this.btnNext = btnNext;
    this.constraintLayoutWalkthroughFindHub = constraintLayoutWalkthroughFindHub;
    this.glHub = glHub;
    this.glInstructions = glInstructions;
    this.imgFindHub = imgFindHub;
    this.imgHub = imgHub;
    this.lblDescription = lblDescription;
    this.lblInstructionsTitle = lblInstructionsTitle;
    this.lblNotFoundReason1 = lblNotFoundReason1;
    this.lblTitle = lblTitle;
    this.ll1 = ll1;
    this.noFoundGroup = noFoundGroup;
  }

  @NonNull
  public static FragmentFindModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static FragmentFindModuleBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
    // Reaches the deprecated two-argument overload, which inflates with no parent and does not
    // attach.
    return inflate(inflater, null);
  }

  @NonNull
  @Deprecated
  public static FragmentFindModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true the new view is added to root; otherwise root
    // only supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_find_module, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentFindModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The caller must add the returned binding's root view to a hierarchy itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_find_module, null, false, component);
  }

  public static FragmentFindModuleBinding bind(@NonNull View view) {
    DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  public static FragmentFindModuleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to be the root of an inflated fragment_find_module layout.
    return (FragmentFindModuleBinding)bind(component, view, R.layout.fragment_find_module);
  }
}
