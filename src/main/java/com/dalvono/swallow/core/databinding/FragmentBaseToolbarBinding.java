/*
 * Base binding for a fragment layout that includes a toolbar and a view stub: it exposes the stub
 * through a ViewStubProxy and the toolbar as a nested LayoutToolbarBinding. Static factories
 * inflate or bind fragment_base_toolbar; the short ones pass a null component to deprecated
 * overloads that call ViewDataBinding and cast the result.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dalvono.merlin.consumer.R;

public abstract class FragmentBaseToolbarBinding extends ViewDataBinding {

    @NonNull
    public final ViewStubProxy stub;

    @NonNull
    public final LayoutToolbarBinding toolbar;

    public FragmentBaseToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewStubProxy stub, LayoutToolbarBinding toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.stub = stub;
        this.toolbar = toolbar;
    }

    @NonNull
    public static FragmentBaseToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static FragmentBaseToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false.
        return inflate(inflater, null);
    }

    @NonNull
    public static FragmentBaseToolbarBinding bind(@NonNull View view) {
        return bind(view, null);
    }

    @Deprecated
    public static FragmentBaseToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, Object component) {
        return (FragmentBaseToolbarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_base_toolbar, root, attachToRoot, component);
    }

    @Deprecated
    public static FragmentBaseToolbarBinding inflate(@NonNull LayoutInflater inflater, Object component) {
        return (FragmentBaseToolbarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_base_toolbar, null, false, component);
    }

    @Deprecated
    public static FragmentBaseToolbarBinding bind(@NonNull View view, Object component) {
        // Binds a view that is already inflated instead of inflating a new one.
        return (FragmentBaseToolbarBinding) ViewDataBinding.bind(component, view, R.layout.fragment_base_toolbar);
    }
}
