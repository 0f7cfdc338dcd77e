/*
 * Exposes the views of the sensor status walkthrough layout as typed public fields, holds one
 * nullable SensorStatusViewModel variable, and offers static factories to inflate the layout or
 * bind an existing view from it. Every inflate overload ends in inflateInternal and every bind
 * overload in ViewDataBinding.bind, each with the same layout id. The view fields are final and
 * filled once by the constructor. The view model field is the only mutable state, and storing it
 * is left to the abstract setter that a subclass implements.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.viewmodel.SensorStatusViewModel;

public abstract class FragmentWalkthroughSensorStatusBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnBoilerPlate;

    @NonNull
    public final TextView btnNext;

    @NonNull
    public final ConstraintLayout constraintLayoutWalkthroughFindHub;

    @NonNull
    public final ImageView gifFindSensor;

    @NonNull
    public final Guideline glLowerMid;

    @NonNull
    public final ImageView imgOverview;

    @NonNull
    public final ImageView imgSensor;

    @NonNull
    public final TextView lblSensorNotFoundBullet0;

    @NonNull
    public final TextView lblSensorNotFoundBullet1;

    @NonNull
    public final TextView lblSensorNotFoundBullet2;

    @NonNull
    public final TextView lblSensorNotFoundTitle;

    @NonNull
    public final TextView lblSensorStatus;

    @NonNull
    public final TextView lblTitle;

    @NonNull
    public final LinearLayout ll1;

    @NonNull
    public final LinearLayout llSensorErrorInformation;

    /**
     * This is null until a subclass's setter stores a value, and getBindingSensorStatusViewModel
     * reads it back.
     */
    @Nullable
    public SensorStatusViewModel mBindingSensorStatusViewModel;
    /**
     * Assigns the fifteen views in parameter order. A subclass must pass them in exactly this
     * order, because several share the TextView type and a swap would still compile.
     */
    public FragmentWalkthroughSensorStatusBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView btnBoilerPlate, TextView btnNext,
            ConstraintLayout constraintLayoutWalkthroughFindHub, ImageView gifFindSensor,
            Guideline glLowerMid, ImageView imgOverview, ImageView imgSensor,
            TextView lblSensorNotFoundBullet0, TextView lblSensorNotFoundBullet1,
            TextView lblSensorNotFoundBullet2, TextView lblSensorNotFoundTitle,
            TextView lblSensorStatus, TextView lblTitle, LinearLayout ll1,
            LinearLayout llSensorErrorInformation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBoilerPlate = btnBoilerPlate;
        this.btnNext = btnNext;
        this.constraintLayoutWalkthroughFindHub = constraintLayoutWalkthroughFindHub;
        this.gifFindSensor = gifFindSensor;
        this.glLowerMid = glLowerMid;
        this.imgOverview = imgOverview;
        this.imgSensor = imgSensor;
        this.lblSensorNotFoundBullet0 = lblSensorNotFoundBullet0;
        this.lblSensorNotFoundBullet1 = lblSensorNotFoundBullet1;
        this.lblSensorNotFoundBullet2 = lblSensorNotFoundBullet2;
        this.lblSensorNotFoundTitle = lblSensorNotFoundTitle;
        this.lblSensorStatus = lblSensorStatus;
        this.lblTitle = lblTitle;
        this.ll1 = ll1;
        this.llSensorErrorInformation = llSensorErrorInformation;
    }

    @NonNull
    public static FragmentWalkthroughSensorStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null component and no parent, ending in inflateInternal with attachToRoot false.
        return inflate(inflater, null);
    }

    @NonNull
    public static FragmentWalkthroughSensorStatusBinding bind(@NonNull View view) {
        return bind(view, null);
    }

    @Nullable
    public SensorStatusViewModel getBindingSensorStatusViewModel() {
        return mBindingSensorStatusViewModel;
    }

    @Deprecated
    @NonNull
    public static FragmentWalkthroughSensorStatusBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast holds only when view was inflated from fragment_walkthrough_sensor_status, and
        // bind looks up the binding by that layout id.
        return (FragmentWalkthroughSensorStatusBinding) bind(component, view, R.layout.fragment_walkthrough_sensor_status);
    }

    @NonNull
    public static FragmentWalkthroughSensorStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, root only provides layout parameters and the new root is not
        // added to it.
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    @NonNull
    public static FragmentWalkthroughSensorStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.fragment_walkthrough_sensor_status, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FragmentWalkthroughSensorStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return inflateInternal(inflater, R.layout.fragment_walkthrough_sensor_status, null, false, component);
    }

    /**
     * This is abstract so that a subclass chooses how the view model is stored, and setVariable in
     * the subclass calls it.
     */
    public abstract void setBindingSensorStatusViewModel(
            @Nullable SensorStatusViewModel bindingSensorStatusViewModel);
}
