/*
 * Holds typed references to the views of the Omron search-option layout. Static factories either
 * inflate that layout or attach to a view already inflated from it. The short inflate and bind
 * overloads pass a null binding component to the deprecated overloads. Those call
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_omron_search_option and return
 * the concrete binding the library maps to that layout. Every view field is final and set once by
 * the constructor, which a concrete binding calls after mapping the tree.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.dalvono.merlin.consumer.R;

public abstract class FragmentOmronSearchOptionBinding extends ViewDataBinding {

  @NonNull
  public final TextView btnScanDirectly;

  @NonNull
  public final TextView btnScanQR;

  @NonNull
  public final ConstraintLayout constraintLayoutWalkthroughFindHub;

  /**
   * Guidelines are positioning lines inside the ConstraintLayout and are kept here only as
   * references. The concrete binding finds glIconTop and glIconBottom by id rather than by binding
   * tag.
   */
  @NonNull
  public final Guideline glIconBottom;

  @NonNull
  public final Guideline glIconTop;

  @NonNull
  public final ImageView imgQRCode;

  @NonNull
  public final TextView lblDescription;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final LinearLayout ll1;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable fields the
   * binding may watch. The view arguments are stored without any null checks, and several share a
   * type, so callers must keep this exact order.
   */
  public FragmentOmronSearchOptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnScanDirectly, TextView btnScanQR,
      ConstraintLayout constraintLayoutWalkthroughFindHub, Guideline glIconBottom,
      Guideline glIconTop, ImageView imgQRCode, TextView lblDescription, TextView lblTitle,
      LinearLayout ll1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnScanDirectly = btnScanDirectly;
    this.btnScanQR = btnScanQR;
    this.constraintLayoutWalkthroughFindHub = constraintLayoutWalkthroughFindHub;
    this.glIconBottom = glIconBottom;
    this.glIconTop = glIconTop;
    this.imgQRCode = imgQRCode;
    this.lblDescription = lblDescription;
    this.lblTitle = lblTitle;
    this.ll1 = ll1;
  }

  public static FragmentOmronSearchOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // static read kept for g_2's class initialization
    DataBindingComponent ignored = DataBindingUtil.getDefaultComponent();
    // Delegates with a null component. The attach flag works as in LayoutInflater.inflate: true
    // adds the new view to root, false only uses root for layout params.
    return inflate(inflater, root, attachToRoot, null);
  }

  public static FragmentOmronSearchOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // static read kept for g_2's class initialization
    DataBindingComponent ignored = DataBindingUtil.getDefaultComponent();
    // The only two-argument inflate takes an Object component, so null here is the component. The
    // result has no parent, is not attached, and its root layout params are not resolved against a
    // parent.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static FragmentOmronSearchOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates the layout id and returns its binding, which the generic return
    // casts to this type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_omron_search_option, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentOmronSearchOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_omron_search_option, null, false, bindingComponent);
  }

  public static FragmentOmronSearchOptionBinding bind(@NonNull View view) {
    // static read kept for g_2's class initialization
    DataBindingComponent ignored = DataBindingUtil.getDefaultComponent();
    // Resolves to the deprecated two-argument bind below with no component.
    return bind(view, null);
  }

  @Deprecated
  public static FragmentOmronSearchOptionBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast relies on view being the root of fragment_omron_search_option. A view from another
    // layout gives a different binding type or none.
    return (FragmentOmronSearchOptionBinding)bind(bindingComponent, view, R.layout.fragment_omron_search_option);
  }
}
