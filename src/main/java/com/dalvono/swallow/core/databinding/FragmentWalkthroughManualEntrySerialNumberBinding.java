/*
 * Exposes the views of the serial-number manual entry layout as typed public fields, with static
 * factories that either inflate that layout or attach to a view already inflated from it. Every
 * inflate overload ends in inflateInternal and every bind overload ends in ViewDataBinding.bind,
 * each with the same layout resource, so the layout id is fixed in one class. A subclass supplies
 * the views through the constructor, and because the fields are final the set of views cannot
 * change after construction.
 */
package com.dalvono.swallow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalvono.merlin.consumer.R;

public abstract class FragmentWalkthroughManualEntrySerialNumberBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnBoilerPlate;

    @NonNull
    public final TextView btnSubmit;

    @NonNull
    public final TextInputEditText edtSerialNumber;

    @NonNull
    public final TextInputLayout enterSerialNumberLayout;

    @NonNull
    public final Guideline glTop;

    @NonNull
    public final TextView lblDescription;

    @NonNull
    public final TextView lblTitle;

    @NonNull
    public final LinearLayout ll1;

    @NonNull
    public final ConstraintLayout mainView;

    /**
     * Stores each view exactly as passed. _localFieldCount is forwarded to ViewDataBinding as the
     * number of observed fields, and the implementation class passes 0.
     */
    public FragmentWalkthroughManualEntrySerialNumberBinding(Object _bindingComponent,
            View _root, int _localFieldCount, TextView btnBoilerPlate, TextView btnSubmit,
            TextInputEditText edtSerialNumber, TextInputLayout enterSerialNumberLayout,
            Guideline glTop, TextView lblDescription, TextView lblTitle, LinearLayout ll1,
            ConstraintLayout mainView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBoilerPlate = btnBoilerPlate;
        this.btnSubmit = btnSubmit;
        this.edtSerialNumber = edtSerialNumber;
        this.enterSerialNumberLayout = enterSerialNumberLayout;
        this.glTop = glTop;
        this.lblDescription = lblDescription;
        this.lblTitle = lblTitle;
        this.ll1 = ll1;
        this.mainView = mainView;
    }

    @NonNull
    public static FragmentWalkthroughManualEntrySerialNumberBinding inflate(
            @NonNull LayoutInflater inflater) {
        // The null goes to the (LayoutInflater, Object) overload as the component, which then
        // inflates with no parent and attachToRoot false.
        return inflate(inflater, null);
    }

    @NonNull
    public static FragmentWalkthroughManualEntrySerialNumberBinding bind(@NonNull View view) {
        return bind(view, null);
    }

    @Deprecated
    @NonNull
    public static FragmentWalkthroughManualEntrySerialNumberBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast assumes view was inflated from this layout, and bind is given that layout id so
        // the library can pick the matching binding class.
        return (FragmentWalkthroughManualEntrySerialNumberBinding) bind(component, view, R.layout.fragment_walkthrough_manual_entry_serial_number);
    }

    @NonNull
    public static FragmentWalkthroughManualEntrySerialNumberBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the returned binding's
        // root is not added to it.
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    @NonNull
    public static FragmentWalkthroughManualEntrySerialNumberBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return inflateInternal(inflater, R.layout.fragment_walkthrough_manual_entry_serial_number, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FragmentWalkthroughManualEntrySerialNumberBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.fragment_walkthrough_manual_entry_serial_number, null, false, component);
    }
}
