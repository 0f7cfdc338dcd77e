/*
 * Declares non-null references to the seven views of the hub search-option layout, together with
 * static factories that either inflate that layout or attach to a view tree that is already
 * inflated. Every factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_walkthrough_hub_search_option. The object returned is therefore whichever
 * concrete subclass the data binding library maps to that layout. Each field is set once in the
 * constructor, which a subclass calls after it has located the views.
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

public abstract class FragmentWalkthroughHubSearchOptionBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnNoScan;

  @NonNull
  public final TextView btnScanDirectly;

  @NonNull
  public final TextView btnScanQR;

  @NonNull
  public final ConstraintLayout constraintLayoutWalkthroughHubSearch;

  @NonNull
  public final ImageView imgQRCode;

  @NonNull
  public final TextView lblDescription;

  @NonNull
  public final TextView lblTitle;

  /**
   * Subclasses must pass the views in exactly this parameter order. If two TextView arguments are
   * swapped, the code still compiles but binds the wrong view to each of those fields.
   */
  protected FragmentWalkthroughHubSearchOptionBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnNoScan, TextView btnScanDirectly, TextView btnScanQR, ConstraintLayout constraintLayoutWalkthroughHubSearch, ImageView imgQRCode, TextView lblDescription, TextView lblTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNoScan = btnNoScan;
    this.btnScanDirectly = btnScanDirectly;
    this.btnScanQR = btnScanQR;
    this.constraintLayoutWalkthroughHubSearch = constraintLayoutWalkthroughHubSearch;
    this.imgQRCode = imgQRCode;
    this.lblDescription = lblDescription;
    this.lblTitle = lblTitle;
  }

  @NonNull
  public static FragmentWalkthroughHubSearchOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // This uses the process-wide default DataBindingComponent, which is null unless one has been
    // set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWalkthroughHubSearchOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, the parent supplies only layout parameters. When it is true, the
    // inflated tree is also added to root.
    return ViewDataBinding.<FragmentWalkthroughHubSearchOptionBinding>inflateInternal(inflater, R.layout.fragment_walkthrough_hub_search_option, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWalkthroughHubSearchOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWalkthroughHubSearchOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // This passes a null parent and attachToRoot as false, so the inflated tree gets no layout
    // parameters from a container and is not attached anywhere.
    return ViewDataBinding.<FragmentWalkthroughHubSearchOptionBinding>inflateInternal(inflater, R.layout.fragment_walkthrough_hub_search_option, null, false, component);
  }

  public static FragmentWalkthroughHubSearchOptionBinding bind(@NonNull View view) {
    // This is the same as the two-argument bind below, but it uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWalkthroughHubSearchOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the library's general ViewDataBinding result to this layout's type.
    return (FragmentWalkthroughHubSearchOptionBinding)bind(component, view, R.layout.fragment_walkthrough_hub_search_option);
  }
}
