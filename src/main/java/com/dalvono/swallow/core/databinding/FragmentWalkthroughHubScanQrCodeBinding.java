/*
 * Base binding of the hub QR-scan walkthrough layout, holding its barcode scanner view, its
 * constraint layout and its title and description labels. Its static factories inflate or bind
 * that one layout. Each plain overload delegates to its deprecated twin, passing DataBindingUtil's
 * default component. A subclass supplies the views through the protected constructor.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.dalvono.merlin.consumer.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public abstract class FragmentWalkthroughHubScanQrCodeBinding extends ViewDataBinding {
  @NonNull
  public final DecoratedBarcodeView barcodeScannerView;

  @NonNull
  public final ConstraintLayout constraintLayoutWalkthroughHubScan;

  @NonNull
  public final TextView lblDescription;

  @NonNull
  public final TextView lblTitle;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass watches; the
   * four views arrive already looked up.
   */
  protected FragmentWalkthroughHubScanQrCodeBinding(Object _bindingComponent, View _root, int _localFieldCount, DecoratedBarcodeView barcodeScannerView, ConstraintLayout constraintLayoutWalkthroughHubScan, TextView lblDescription, TextView lblTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barcodeScannerView = barcodeScannerView;
    this.constraintLayoutWalkthroughHubScan = constraintLayoutWalkthroughHubScan;
    this.lblDescription = lblDescription;
    this.lblTitle = lblTitle;
  }

  @NonNull
  public static FragmentWalkthroughHubScanQrCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWalkthroughHubScanQrCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The given parent supplies layout parameters, and the new root is attached to it only when
    // attachToRoot is true.
    return ViewDataBinding.<FragmentWalkthroughHubScanQrCodeBinding>inflateInternal(inflater, R.layout.fragment_walkthrough_hub_scan_qr_code, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWalkthroughHubScanQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWalkthroughHubScanQrCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attaching, so the root gets no layout parameters from a container.
    return ViewDataBinding.<FragmentWalkthroughHubScanQrCodeBinding>inflateInternal(inflater, R.layout.fragment_walkthrough_hub_scan_qr_code, null, false, component);
  }

  public static FragmentWalkthroughHubScanQrCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWalkthroughHubScanQrCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is made under this layout's id, and the cast assumes the view was inflated from
    // fragment_walkthrough_hub_scan_qr_code.
    return (FragmentWalkthroughHubScanQrCodeBinding)bind(component, view, R.layout.fragment_walkthrough_hub_scan_qr_code);
  }
}
