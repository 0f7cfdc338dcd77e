/*
 * Exposes the Toolbar of the toolbar layout as fragmentToolbar, with static factories that inflate
 * layout_toolbar or bind a view inflated from it. Both walkthrough bindings in this package hold
 * an instance of it for their included toolbar. Every inflate overload ends in inflateInternal and
 * every bind overload in ViewDataBinding.bind with the same layout id.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.dalvono.merlin.consumer.R;

public abstract class LayoutToolbarBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar fragmentToolbar;

    /**
     * Stores the toolbar as given, and _localFieldCount is passed to ViewDataBinding unchanged.
     */
    public LayoutToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            androidx.appcompat.widget.Toolbar fragmentToolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentToolbar = fragmentToolbar;
    }

    @NonNull
    public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null);
    }

    @NonNull
    public static LayoutToolbarBinding bind(@NonNull View view) {
        return bind(view, null);
    }

    @Deprecated
    @NonNull
    public static LayoutToolbarBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from layout_toolbar.
        return (LayoutToolbarBinding) bind(component, view, R.layout.layout_toolbar);
    }

    @NonNull
    public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // A null component is passed on, and with attachToRoot false, root only provides layout
        // parameters.
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    @NonNull
    public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.layout_toolbar, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return inflateInternal(inflater, R.layout.layout_toolbar, null, false, component);
    }
}
