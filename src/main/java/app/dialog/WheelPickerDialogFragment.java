/*
 * Shows an OK/cancel dialog with one or two wheel pickers for a profile value whose kind, a
 * PickerType, is read by index from the arguments. onCreateDialog chooses the type, inflates the
 * binding and sets the title and unit labels. onCreateView then fills the wheels from the type's
 * option lists, records each wheel's selection in selectedParam1 and selectedParam2, and scrolls
 * the wheels to the starting height, weight or wrist orientation from the arguments. The OK
 * button's WheelPickerOkListener reads those fields and the arguments and passes the result to
 * onConfirm.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalvono.merlin.consumer.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import app.binding.AbstractTimePickerBinding;
import kotlin.Unit;
import app.functions.TernaryFunction;
import app.log.LogFormatter;
import app.tasks.DispatchRunnable;
import app.viewmodel.Height;
import app.viewmodel.PickerType;
import app.viewmodel.Weight;
import app.viewmodel.WristOrientation;
import app.widget.WheelChangeListener;

public final class WheelPickerDialogFragment extends DialogFragment {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set in onCreateDialog and read in onCreateView; null until the dialog has been created.
     */
    public AbstractTimePickerBinding binding;
    /**
     * Both selections stay null until the user moves a wheel; WheelPickerOkListener then falls
     * back to the starting values from the arguments.
     */
    public Object selectedParam1;
    public Object selectedParam2;
    /**
     * Null before onCreateDialog runs; afterwards it holds the entry chosen by the argument index.
     */
    public PickerType demographic;
    /**
     * Receives the picker type and the two chosen values on OK; the second is null for a type with
     * no second value, such as wrist orientation.
     */
    public final TernaryFunction<PickerType, Object, Object, Unit> onConfirm;

    public WheelPickerDialogFragment(TernaryFunction<? super PickerType, Object, Object, Unit> onConfirm) {
        // Unused view cache
        new LinkedHashMap<>();
        this.onConfirm = (TernaryFunction<PickerType, Object, Object, Unit>) onConfirm;
    }

    /** Used by the system to re-create a shown dialog, for example after a rotation. */
    public WheelPickerDialogFragment() {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created dialog has no onConfirm to deliver to, so it closes itself.
        if (onConfirm == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Context context = getContext();
        AlertDialog dialog = null;
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The OK listener reads this fragment's fields when clicked, not now, so it sees the
            // latest selections.
            builder.setPositiveButton(R.string.okay, new WheelPickerOkListener(this, context));
            builder.setNegativeButton(R.string.cancel, new DialogClickListener(this, 1));
            PickerType[] pickerTypes = PickerType.values();
            Bundle arguments = getArguments();
            // A missing bundle or key gives index 0, the first PickerType; an index outside the
            // enum's range throws ArrayIndexOutOfBoundsException.
            this.demographic = pickerTypes[arguments != null ? arguments.getInt("TAG_PROFILE_DEMOGRAPHICS") : 0];
            Bundle arguments1 = getArguments();
            if (arguments1 != null) {
                arguments1.getInt("screen_mode");
            }
            LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
            AbstractTimePickerBinding binding = AbstractTimePickerBinding.inflate(layoutInflater);
            this.binding = binding;
            PickerType pickerType = this.demographic;
            if (pickerType != null) {
                binding.titleText.setText(context.getString(pickerType.titleResId));
                int unitResId = pickerType.unitResId;
                // -1 marks a type with no unit text; the text view is then removed from the layout
                // rather than left empty.
                if (unitResId != -1) {
                    this.binding.cancelText.setText(context.getString(unitResId));
                } else {
                    this.binding.cancelText.setVisibility(View.GONE);
                }
                int unitTitleResId = pickerType.unitTitleResId;
                if (unitTitleResId != -1) {
                    this.binding.confirmText.setText(context.getString(unitTitleResId));
                } else {
                    this.binding.confirmText.setVisibility(View.GONE);
                }
                // The divider is shown only for WEIGHT; the label view below is likewise hidden
                // for every other type, including null.
                this.binding.divider.setVisibility(pickerType == PickerType.WEIGHT ? View.VISIBLE : View.GONE);
            }
            this.binding.labelText.setVisibility(this.demographic != PickerType.WEIGHT ? View.GONE : View.VISIBLE);
            View root = this.binding.getRoot();
            builder.setView(root);
            dialog = builder.create();
        }
        if (dialog == null) {
            throw new IllegalStateException("Context is null !!");
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding is the one created in onCreateDialog, which DialogFragment calls before
        // onCreateView.
        WheelPicker wheelPickerParam1 = this.binding.wheelPickerParam1;
        PickerType pickerType = this.demographic;
        Collection options = pickerType != null ? pickerType.options : null;
        if (options != null && !options.isEmpty()) {
            wheelPickerParam1.setVisibility(View.VISIBLE);
            PickerType current = this.demographic;
            List list;
            // For WRIST_ORIENTATION each option is an Integer string resource id, resolved to its
            // label, so the wheel and selectedParam1 hold text.
            if (current == PickerType.WRIST_ORIENTATION) {
                // Wrist orientation options are string resource ids
                ArrayList<String> labels = new ArrayList<>();
                list = labels;
                PickerType type = this.demographic;
                if (type != null) {
                    Iterable resIds = type.options;
                    if (resIds != null) {
                        for (Object resId : resIds) {
                            labels.add(getString(((Integer) resId).intValue()));
                        }
                    }
                }
            } else {
                // Other types show their option objects as they are.
                list = current != null ? current.options : null;
            }
            wheelPickerParam1.setData(list);
            wheelPickerParam1.setOnWheelChangeListener(new WheelChangeListener() {
                @Override
                public void onItemSelected(int position) {
                    // Stores the option object at the selected position, so for wrist orientation
                    // the value is the label string.
                    WheelPickerDialogFragment.this.selectedParam1 = wheelPickerParam1.getData().get(position);
                }
            });
        } else {
            wheelPickerParam1.setVisibility(View.GONE);
        }
        PickerType secondaryType = this.demographic;
        Collection secondaryOptions = secondaryType != null ? secondaryType.secondaryOptions : null;
        // The second wheel and its group are shown only when the type has secondary options.
        if (secondaryOptions != null && !secondaryOptions.isEmpty()) {
            this.binding.pickerGroup.setVisibility(View.VISIBLE);
            WheelPicker wheelPickerParam2 = this.binding.wheelPickerParam2;
            wheelPickerParam2.setVisibility(View.VISIBLE);
            PickerType type = this.demographic;
            wheelPickerParam2.setData(type != null ? type.secondaryOptions : null);
            wheelPickerParam2.setOnWheelChangeListener(new WheelChangeListener() {
                @Override
                public void onItemSelected(int position) {
                    WheelPickerDialogFragment.this.selectedParam2 = wheelPickerParam2.getData().get(position);
                }
            });
        } else {
            this.binding.pickerGroup.setVisibility(View.GONE);
        }
        Bundle arguments = getArguments();
        Height height;
        if (arguments != null) {
            height = (Height) arguments.getParcelable("tag_height");
        } else {
            height = null;
        }
        if (!(height instanceof Height)) {
            height = null;
        }
        // These defaults, like the WristOrientation one below, match those WheelPickerOkListener
        // uses, so the starting position and the value confirmed on an untouched OK agree.
        if (height == null) {
            height = new Height(0, 0, null, 7);
        }
        Bundle arguments1 = getArguments();
        Weight weight;
        if (arguments1 != null) {
            weight = (Weight) arguments1.getParcelable("tag_weight");
        } else {
            weight = null;
        }
        if (!(weight instanceof Weight)) {
            weight = null;
        }
        if (weight == null) {
            weight = new Weight(0, 0, null, 7);
        }
        Bundle arguments2 = getArguments();
        WristOrientation wristOrientation;
        if (arguments2 != null) {
            wristOrientation = (WristOrientation) arguments2.getParcelable("tag_wrist_orientation");
        } else {
            wristOrientation = null;
        }
        if (wristOrientation == null) {
            wristOrientation = new WristOrientation(0, 1);
        }
        // Scroll the pickers to the values passed in the arguments
        PickerType type = this.demographic;
        // HEIGHT and WEIGHT set both wheels from the value's decimal and fraction parts;
        // WRIST_ORIENTATION scrolls to the label string, the same form the first wheel holds.
        if (type == PickerType.HEIGHT) {
            scrollPickerTo(this.binding.wheelPickerParam1, height.decimal);
            scrollPickerTo(this.binding.wheelPickerParam2, height.fraction);
        } else if (type == PickerType.WEIGHT) {
            scrollPickerTo(this.binding.wheelPickerParam1, weight.decimal);
            scrollPickerTo(this.binding.wheelPickerParam2, weight.fraction);
        } else if (type == PickerType.WRIST_ORIENTATION) {
            Context context = getContext();
            if (context != null) {
                String orientation = context.getString(wristOrientation.orientation);
                scrollPickerTo(this.binding.wheelPickerParam1, orientation);
            }
        } else {
            // Reached for a null type or any type other than these three; no wheel is scrolled.
            PickerLog.LOG.logger.error(LogFormatter.format("profileDemographicInfo is null!"));
        }
        return this.binding.getRoot();
    }

    /**
     * Defers the work through View.post, so it runs on the UI thread after onCreateView returns;
     * what is done with value is up to DispatchRunnable.
     */
    public final void scrollPickerTo(WheelPicker picker, Object value) {
        picker.post(new DispatchRunnable(picker, value, 6));
    }
}
