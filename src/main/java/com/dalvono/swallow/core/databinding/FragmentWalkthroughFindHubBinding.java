/*
 * Holds typed references to the views of the find-hub walkthrough layout: two buttons, a
 * ConstraintLayout, two guidelines, three images, five labels, a LinearLayout and a Group. Static
 * factories inflate R.layout.fragment_walkthrough_find_hub or bind a view already inflated from
 * it. The short overloads pass a null component to the deprecated ones, which call inflateInternal
 * or the library's bind for that layout id. A concrete binding maps the tree first and then calls
 * the constructor, which stores each view once in a final field.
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
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.dalvono.merlin.consumer.R;

public abstract class FragmentWalkthroughFindHubBinding extends ViewDataBinding {

  @NonNull
  public final TextView btnBoilerPlate;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final ConstraintLayout constraintLayoutWalkthroughFindHub;

  /**
   * The two guidelines are positioning lines inside the ConstraintLayout. They are kept only as
   * references and have no size or content of their own.
   */
  @NonNull
  public final Guideline glHub;

  @NonNull
  public final Guideline glInstructions;

  @NonNull
  public final ImageView imgFindHub;

  @NonNull
  public final ImageView imgHub;

  @NonNull
  public final ImageView imgOverview;

  @NonNull
  public final TextView lblDescription;

  @NonNull
  public final TextView lblInstructionsTitle;

  @NonNull
  public final TextView lblNotFoundReason1;

  @NonNull
  public final TextView lblSerialNumber;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final LinearLayout ll1;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to every view it references.
   * Showing or hiding noFoundGroup therefore changes several views at once, not a single one.
   */
  @NonNull
  public final Group noFoundGroup;

  /**
   * Fifteen views follow the base arguments in a fixed order. A concrete binding must pass them in
   * exactly this order, because several share a type and a swap would still compile.
   */
  public FragmentWalkthroughFindHubBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnBoilerPlate, TextView btnNext,
      ConstraintLayout constraintLayoutWalkthroughFindHub, Guideline glHub, Guideline glInstructions,
      ImageView imgFindHub, ImageView imgHub, ImageView imgOverview, TextView lblDescription,
      TextView lblInstructionsTitle, TextView lblNotFoundReason1, TextView lblSerialNumber,
      TextView lblTitle, LinearLayout ll1, Group noFoundGroup) {
    // _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBoilerPlate = btnBoilerPlate;
    this.btnNext = btnNext;
    this.constraintLayoutWalkthroughFindHub = constraintLayoutWalkthroughFindHub;
    this.glHub = glHub;
    this.glInstructions = glInstructions;
    this.imgFindHub = imgFindHub;
    this.imgHub = imgHub;
    this.imgOverview = imgOverview;
    this.lblDescription = lblDescription;
    this.lblInstructionsTitle = lblInstructionsTitle;
    this.lblNotFoundReason1 = lblNotFoundReason1;
    this.lblSerialNumber = lblSerialNumber;
    this.lblTitle = lblTitle;
    this.ll1 = ll1;
    this.noFoundGroup = noFoundGroup;
  }

  public static FragmentWalkthroughFindHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // static read kept for g_2's class initialization
    DataBindingComponent ignored = DataBindingUtil.getDefaultComponent();
    // The attach flag behaves as in LayoutInflater.inflate: true adds the new root to root, false
    // only uses root for layout params.
    return inflate(inflater, root, attachToRoot, null);
  }

  public static FragmentWalkthroughFindHubBinding inflate(@NonNull LayoutInflater inflater) {
    // static read kept for g_2's class initialization
    DataBindingComponent ignored = DataBindingUtil.getDefaultComponent();
    // Resolves to inflate(LayoutInflater, Object) with null as the component, so the view has no
    // parent and is not attached.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static FragmentWalkthroughFindHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates this layout id and returns its binding, which the generic return
    // casts to this type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_walkthrough_find_hub, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentWalkthroughFindHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_walkthrough_find_hub, null, false, bindingComponent);
  }

  public static FragmentWalkthroughFindHubBinding bind(@NonNull View view) {
    // static read kept for g_2's class initialization
    DataBindingComponent ignored = DataBindingUtil.getDefaultComponent();
    // Goes to the deprecated two-argument bind with no component.
    return bind(view, null);
  }

  @Deprecated
  public static FragmentWalkthroughFindHubBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes view is the root of fragment_walkthrough_find_hub. A view from any other
    // layout does not produce this binding type.
    return (FragmentWalkthroughFindHubBinding)bind(bindingComponent, view, R.layout.fragment_walkthrough_find_hub);
  }
}
