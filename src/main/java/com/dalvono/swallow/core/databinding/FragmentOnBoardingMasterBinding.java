/*
 * Holds the single FragmentContainerView of the onboarding master layout. Static factories inflate
 * R.layout.fragment_on_boarding_master or bind a view already inflated from it. The short
 * overloads pass a null component to the deprecated ones, which call into ViewDataBinding. Every
 * path therefore ends in inflateInternal or the library's bind for this layout id.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentContainerView;

import com.dalvono.merlin.consumer.R;

public abstract class FragmentOnBoardingMasterBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView onboardingNavhost;

  public FragmentOnBoardingMasterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentContainerView onboardingNavhost) {
    super(_bindingComponent, _root, _localFieldCount);
    // The container is the layout's root view, slot 0 in the mapping. It is stored without checks.
    this.onboardingNavhost = onboardingNavhost;
  }

  public static FragmentOnBoardingMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // static read kept for g_2's class initialization
    DataBindingComponent ignored = DataBindingUtil.getDefaultComponent();
    // Delegates with no component. With attachToRoot true the new view is added to root; with
    // false, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, null);
  }

  public static FragmentOnBoardingMasterBinding inflate(@NonNull LayoutInflater inflater) {
    // static read kept for g_2's class initialization
    DataBindingComponent ignored = DataBindingUtil.getDefaultComponent();
    // The two-argument call resolves to inflate(LayoutInflater, Object), so null is the component,
    // the root is null and nothing is attached.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static FragmentOnBoardingMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_on_boarding_master, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentOnBoardingMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_on_boarding_master, null, false, bindingComponent);
  }

  public static FragmentOnBoardingMasterBinding bind(@NonNull View view) {
    // static read kept for g_2's class initialization
    DataBindingComponent ignored = DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  public static FragmentOnBoardingMasterBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes view is the root of this layout.
    return (FragmentOnBoardingMasterBinding)bind(bindingComponent, view, R.layout.fragment_on_boarding_master);
  }
}
