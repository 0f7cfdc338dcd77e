/*
 * Exposes the Bluetooth device selection dialog's scan button, device list and title as typed
 * fields, along with the SelectBTDeviceViewModel it is bound to. Static factories inflate or bind
 * dialog_fragment_select_bt_device; the short ones hand a null component to deprecated overloads
 * that call ViewDataBinding and cast the result. The subclass's setViewModel stores the model in
 * mViewModel and schedules a rebind, and getViewModel reads it back.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.viewmodel.SelectBTDeviceViewModel;

public abstract class DialogFragmentSelectBtDeviceBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageButton btnScan;

    @NonNull
    public final RecyclerView lstSelectBTDevice;

    @NonNull
    public final TextView selectDeviceTitle;

    /**
     * The subclass passes mapped slots 1, 4 and 3 for the button, the list and the title.
     */
    public DialogFragmentSelectBtDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageButton btnScan, RecyclerView lstSelectBTDevice, TextView selectDeviceTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnScan = btnScan;
        this.lstSelectBTDevice = lstSelectBTDevice;
        this.selectDeviceTitle = selectDeviceTitle;
    }

    @NonNull
    public static DialogFragmentSelectBtDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static DialogFragmentSelectBtDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false.
        return inflate(inflater, null);
    }

    @NonNull
    public static DialogFragmentSelectBtDeviceBinding bind(@NonNull View view) {
        return bind(view, null);
    }

    @Deprecated
    public static DialogFragmentSelectBtDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, Object component) {
        // The cast assumes the binding built for this layout is of this type.
        return (DialogFragmentSelectBtDeviceBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_fragment_select_bt_device, root, attachToRoot, component);
    }

    @Deprecated
    public static DialogFragmentSelectBtDeviceBinding inflate(@NonNull LayoutInflater inflater, Object component) {
        return (DialogFragmentSelectBtDeviceBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_fragment_select_bt_device, null, false, component);
    }

    @Deprecated
    public static DialogFragmentSelectBtDeviceBinding bind(@NonNull View view, Object component) {
        return (DialogFragmentSelectBtDeviceBinding) ViewDataBinding.bind(component, view, R.layout.dialog_fragment_select_bt_device);
    }

    @Nullable
    public SelectBTDeviceViewModel getViewModel() {
        // Null until a view model has been stored.
        return this.mViewModel;
    }

    /**
     * Implementations store the model in mViewModel, where getViewModel and click handling read
     * it, and schedule a rebind.
     */
    public abstract void setViewModel(@Nullable SelectBTDeviceViewModel selectBTDeviceViewModel);
    public SelectBTDeviceViewModel mViewModel;
}
