/*
 * Exposes the single AppCompatTextView of the skip layout as txtSkip, with static factories to
 * inflate that layout or bind a view already inflated from it. Every overload ends in either
 * inflateInternal or ViewDataBinding.bind with the layout_skip resource.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.dalvono.merlin.consumer.R;

public abstract class LayoutSkipBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView txtSkip;

    /**
     * txtSkip is stored as given. _localFieldCount goes to ViewDataBinding, and the implementation
     * passes 0.
     */
    public LayoutSkipBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatTextView txtSkip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.txtSkip = txtSkip;
    }

    @NonNull
    public static LayoutSkipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null);
    }

    @NonNull
    public static LayoutSkipBinding bind(@NonNull View view) {
        return bind(view, null);
    }

    @Deprecated
    @NonNull
    public static LayoutSkipBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view came from layout_skip.
        return (LayoutSkipBinding) bind(component, view, R.layout.layout_skip);
    }

    @NonNull
    public static LayoutSkipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The component defaults to null, and with attachToRoot false, root only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    @NonNull
    public static LayoutSkipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.layout_skip, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LayoutSkipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // There is no parent and no attachment, so the caller must add the returned root itself.
        return inflateInternal(inflater, R.layout.layout_skip, null, false, component);
    }
}
