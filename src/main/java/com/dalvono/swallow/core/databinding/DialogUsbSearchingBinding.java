/*
 * Base binding for the USB searching dialog: it holds no view fields, only a description string,
 * and offers static factories that inflate or bind dialog_usb_searching. The short factories pass
 * a null component to deprecated overloads, which call ViewDataBinding and cast the result to this
 * type.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvono.merlin.consumer.R;

public abstract class DialogUsbSearchingBinding extends ViewDataBinding {

    /**
     * Only the base state is set here; the subclass locates its own views.
     */
    public DialogUsbSearchingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static DialogUsbSearchingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static DialogUsbSearchingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false.
        return inflate(inflater, null);
    }

    @NonNull
    public static DialogUsbSearchingBinding bind(@NonNull View view) {
        return bind(view, null);
    }

    @Deprecated
    public static DialogUsbSearchingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, Object component) {
        return (DialogUsbSearchingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_usb_searching, root, attachToRoot, component);
    }

    @Deprecated
    public static DialogUsbSearchingBinding inflate(@NonNull LayoutInflater inflater, Object component) {
        return (DialogUsbSearchingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_usb_searching, null, false, component);
    }

    @Deprecated
    public static DialogUsbSearchingBinding bind(@NonNull View view, Object component) {
        return (DialogUsbSearchingBinding) ViewDataBinding.bind(component, view, R.layout.dialog_usb_searching);
    }

    /**
     * The value is a String that the implementation shows as text.
     */
    public abstract void setDescriptionResId(@Nullable String str);

    @Nullable
    public String getDescriptionResId() {
        // Null until a description has been set.
        return this.mDescriptionResId;
    }
    public String mDescriptionResId;
}
