/*
 * Declares non-null references to the five views of the hub steps layout: a next button, the root
 * ConstraintLayout, an instruction image, a subtitle and a title. It also provides static ways to
 * obtain the binding. The inflate overloads create the view tree from
 * R.layout.fragment_walkthrough_hub_steps, and bind wraps a tree that already exists. Both paths
 * return the concrete subclass that the library associates with that layout, and that subclass
 * fills the fields through the protected constructor.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.dalvono.merlin.consumer.R;

public abstract class FragmentWalkthroughHubStepsBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnNext;

  @NonNull
  public final ConstraintLayout constraintLayoutWalkthroughHubSteps;

  @NonNull
  public final ImageView imgHubInstructions;

  @NonNull
  public final TextView lblSubtitle;

  @NonNull
  public final TextView lblTitle;

  /**
   * The argument order is fixed. A subclass that swaps lblSubtitle and lblTitle still compiles,
   * but each field then points at the other view.
   */
  protected FragmentWalkthroughHubStepsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnNext, ConstraintLayout constraintLayoutWalkthroughHubSteps, ImageView imgHubInstructions, TextView lblSubtitle, TextView lblTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.constraintLayoutWalkthroughHubSteps = constraintLayoutWalkthroughHubSteps;
    this.imgHubInstructions = imgHubInstructions;
    this.lblSubtitle = lblSubtitle;
    this.lblTitle = lblTitle;
  }

  @NonNull
  public static FragmentWalkthroughHubStepsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // This uses the default DataBindingComponent, which stays null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWalkthroughHubStepsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the inflated layout is added to root. If it is false, root is used
    // only for layout parameters.
    return ViewDataBinding.<FragmentWalkthroughHubStepsBinding>inflateInternal(inflater, R.layout.fragment_walkthrough_hub_steps, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWalkthroughHubStepsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWalkthroughHubStepsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent here, so the returned root is detached and has no container layout
    // parameters.
    return ViewDataBinding.<FragmentWalkthroughHubStepsBinding>inflateInternal(inflater, R.layout.fragment_walkthrough_hub_steps, null, false, component);
  }

  public static FragmentWalkthroughHubStepsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWalkthroughHubStepsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the library's ViewDataBinding result to this layout's type.
    return (FragmentWalkthroughHubStepsBinding)bind(component, view, R.layout.fragment_walkthrough_hub_steps);
  }
}
