/*
 * Declares the typed binding for the QR code scanning layout. It holds final references to a
 * DecoratedBarcodeView scanner, two ConstraintLayouts and two labels, and has no binding
 * variables. Its static inflate and bind factories delegate to ViewDataBinding, which creates the
 * concrete subclass.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dalvono.merlin.consumer.R;

/**
 * Abstract with no setters, so instances give access to views only and carry no data bindings.
 */
public abstract class FragmentOmronScanQrCodeBinding extends ViewDataBinding {
    public final DecoratedBarcodeView barcodeScannerView;
    public final ConstraintLayout constraintLayoutWalkthroughFindOmron;
    public final TextView lblDescription;
    public final TextView lblTitle;
    public final ConstraintLayout ll1;
    public FragmentOmronScanQrCodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , DecoratedBarcodeView barcodeScannerView
        , ConstraintLayout constraintLayoutWalkthroughFindOmron
        , TextView lblDescription
        , TextView lblTitle
        , ConstraintLayout ll1
    ) {
        // The views arrive already located. This constructor only stores them after the base
        // setup.
        super(_bindingComponent, _root, _localFieldCount);
        this.barcodeScannerView = barcodeScannerView;
        this.constraintLayoutWalkthroughFindOmron = constraintLayoutWalkthroughFindOmron;
        this.lblDescription = lblDescription;
        this.lblTitle = lblTitle;
        this.ll1 = ll1;
    }
    /**
     * Inflates this layout under the given parent, optionally attaching it, through the deprecated
     * four-argument overload.
     */
    public static FragmentOmronScanQrCodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }
    public static FragmentOmronScanQrCodeBinding inflate(LayoutInflater inflater) {
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }
    @Deprecated
    public static FragmentOmronScanQrCodeBinding inflate(LayoutInflater inflater, Object component) {
        return ((FragmentOmronScanQrCodeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_omron_scan_qr_code, null, false, component));
    }
    @Deprecated
    public static FragmentOmronScanQrCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object component) {
        return ((FragmentOmronScanQrCodeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_omron_scan_qr_code, parent, attachToParent, component));
    }
    /**
     * Wraps a view that is already inflated from this layout, and the base bind casts the result
     * to this type.
     */
    public static FragmentOmronScanQrCodeBinding bind(View view) {
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }
    @Deprecated
    public static FragmentOmronScanQrCodeBinding bind(View view, Object component) {
        return (FragmentOmronScanQrCodeBinding)ViewDataBinding.bind(component, view, R.layout.fragment_omron_scan_qr_code);
    }
}
