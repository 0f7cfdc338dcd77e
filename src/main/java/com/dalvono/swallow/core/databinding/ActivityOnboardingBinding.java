/*
 * Exposes the onboarding layout's watermark label and its ConstraintLayout as typed fields, and
 * offers static factories that inflate or bind that layout. Each short factory passes a null
 * binding component to a deprecated overload, which calls ViewDataBinding with
 * R.layout.activity_onboarding and casts the result to this type.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dalvono.merlin.consumer.R;

public abstract class ActivityOnboardingBinding extends ViewDataBinding {

    @NonNull
    public final TextView lblWaterMark;

    @NonNull
    public final ConstraintLayout llLogin;

    /**
     * ActivityOnboardingBindingImpl passes mapped slot 0 as llLogin and slot 1 as lblWaterMark;
     * the fields are set only here.
     */
    public ActivityOnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView lblWaterMark, ConstraintLayout llLogin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lblWaterMark = lblWaterMark;
        this.llLogin = llLogin;
    }

    @NonNull
    public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, through the two-argument overload with a
        // null component.
        return inflate(inflater, null);
    }

    @NonNull
    public static ActivityOnboardingBinding bind(@NonNull View view) {
        // Wraps a view that is already inflated instead of inflating a new one.
        return bind(view, null);
    }

    @Deprecated
    public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, Object component) {
        // The cast assumes the binding built for activity_onboarding is of this type.
        return (ActivityOnboardingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_onboarding, root, attachToRoot, component);
    }

    @Deprecated
    public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater, Object component) {
        return (ActivityOnboardingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_onboarding, null, false, component);
    }

    @Deprecated
    public static ActivityOnboardingBinding bind(@NonNull View view, Object component) {
        return (ActivityOnboardingBinding) ViewDataBinding.bind(component, view, R.layout.activity_onboarding);
    }
}
