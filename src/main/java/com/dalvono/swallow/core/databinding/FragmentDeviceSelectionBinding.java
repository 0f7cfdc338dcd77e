/*
 * Declares the binding for the device selection layout: a ConstraintLayout, a RecyclerView and a
 * TextView held as final fields filled by the constructor. The static inflate and bind overloads
 * all resolve to ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_device_selection. The non-deprecated ones hand DataBindingUtil's default
 * component to the deprecated overloads.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;

public abstract class FragmentDeviceSelectionBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clDeviceSelection;

  @NonNull
  public final RecyclerView rvDeviceSelection;

  @NonNull
  public final TextView textViewSelectDeviceMessage;

  public FragmentDeviceSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clDeviceSelection, RecyclerView rvDeviceSelection,
      TextView textViewSelectDeviceMessage) {
    // The local field count comes from the subclass, and the three views are stored exactly as
    // passed, so their argument order must match the parameter order.
    super(_bindingComponent, _root, _localFieldCount);
    this.clDeviceSelection = clDeviceSelection;
    this.rvDeviceSelection = rvDeviceSelection;
    this.textViewSelectDeviceMessage = textViewSelectDeviceMessage;
  }

  @NonNull
  public static FragmentDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // reading the mapper makes sure DataBindingUtil is initialised
    DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
    // Passes the default binding component on to the binding.
    return inflate(inflater, root, attachToRoot, mapper);
  }

  @NonNull
  public static FragmentDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
    // Reaches the two-argument overload, which inflates with no parent and attachToRoot false.
    return inflate(inflater, mapper);
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true the new view is added to root; otherwise root
    // only supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_device_selection, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_device_selection, null, false, component);
  }

  public static FragmentDeviceSelectionBinding bind(@NonNull View view) {
    DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
    // Uses the same default component as the inflate overloads, applied to a view that already
    // exists.
    return bind(view, mapper);
  }

  @Deprecated
  public static FragmentDeviceSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to be the root of an inflated fragment_device_selection layout.
    return (FragmentDeviceSelectionBinding)bind(component, view, R.layout.fragment_device_selection);
  }
}
