/*
 * Handles the OK button of a WheelPickerDialogFragment: it completes the two selected values,
 * delivers them to the fragment's onConfirm and then dismisses the dialog. A value the user never
 * scrolled to is taken from the height, weight or wrist orientation argument, or else from the
 * same defaults the fragment uses, so OK without touching the wheels confirms the starting values.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import kotlin.NoWhenBranchMatchedException;

import app.viewmodel.Height;
import app.viewmodel.PickerType;
import app.viewmodel.Weight;
import app.viewmodel.WristOrientation;

public final class WheelPickerOkListener implements DialogInterface.OnClickListener {
    public final WheelPickerDialogFragment fragment;
    /**
     * Kept to resolve the wrist orientation string resource when nothing was selected.
     */
    public final Context context;

    public WheelPickerOkListener(WheelPickerDialogFragment wheelPickerDialogFragment, Context context) {
        this.fragment = wheelPickerDialogFragment;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        WheelPickerDialogFragment fragment = this.fragment;
        Context context = this.context;
        PickerType pickerType = fragment.demographic;
        // Without a picker type nothing is delivered, but the dialog is still dismissed below.
        if (pickerType != null) {
            Object param1 = fragment.selectedParam1;
            Object param2 = null;
            if (param1 == null) {
                // Nothing picked yet: fall back to the value passed in the arguments
                int ordinal = pickerType.ordinal();
                // Ordinal 0 is read as height, 1 as weight and 2 as wrist orientation; when
                // nothing was selected, any later ordinal throws NoWhenBranchMatchedException, so
                // a new PickerType needs a branch here.
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        Bundle arguments = fragment.getArguments();
                        WristOrientation wristOrientation;
                        if (arguments == null
                                || (wristOrientation = (WristOrientation) arguments.getParcelable("tag_wrist_orientation")) == null) {
                            wristOrientation = new WristOrientation(0, 1);
                        }
                        // Wrist orientation is delivered as its label text, the same form the
                        // wheel stores on selection.
                        param1 = context.getString(wristOrientation.orientation);
                    } else {
                        Bundle arguments = fragment.getArguments();
                        Weight weight;
                        if (arguments == null || (weight = (Weight) arguments.getParcelable("tag_weight")) == null) {
                            weight = new Weight(0, 0, null, 7);
                        }
                        param1 = weight.decimal;
                    }
                } else {
                    Bundle arguments = fragment.getArguments();
                    Height height;
                    if (arguments == null || (height = (Height) arguments.getParcelable("tag_height")) == null) {
                        height = new Height(0, 0, null, 7);
                    }
                    param1 = height.decimal;
                }
            }
            // Written back so the fragment's fields hold the values passed to onConfirm.
            fragment.selectedParam1 = param1;
            Object selected = fragment.selectedParam2;
            if (selected == null) {
                // Only height and weight have a second value; for wrist orientation and any other
                // ordinal, param2 stays null.
                int ordinal = pickerType.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        Bundle arguments = fragment.getArguments();
                        Weight weight;
                        if (arguments == null || (weight = (Weight) arguments.getParcelable("tag_weight")) == null) {
                            weight = new Weight(0, 0, null, 7);
                        }
                        param2 = weight.fraction;
                    }
                } else {
                    Bundle arguments = fragment.getArguments();
                    Height height;
                    if (arguments == null || (height = (Height) arguments.getParcelable("tag_height")) == null) {
                        height = new Height(0, 0, null, 7);
                    }
                    param2 = height.fraction;
                }
            } else {
                param2 = selected;
            }
            fragment.selectedParam2 = param2;
            fragment.onConfirm.invoke(pickerType, fragment.selectedParam1, param2);
        }
        fragment.dismiss();
    }
}
