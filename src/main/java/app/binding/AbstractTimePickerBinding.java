/*
 * Base type for the fragment_dialog_wheel_picker dialog layout. It exposes a title, a label, two
 * wheel pickers, cancel and confirm texts, a divider, and the group and layout that hold the
 * pickers. It has no bindable variable, so callers drive these views directly after inflating
 * through the static helpers, which use the default binding component.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.aigestudio.wheelpicker.WheelPicker;

public abstract class AbstractTimePickerBinding extends ViewDataBinding  {

    public static final int sIndex = 0;

    public final AppCompatTextView cancelText;

    public final AppCompatTextView confirmText;

    public final View divider;

    /**
     * The first of the two wheels; the second is wheelPickerParam2.
     */
    public final WheelPicker wheelPickerParam1;

    public final AppCompatTextView labelText;

    public final WheelPicker wheelPickerParam2;

    /**
     * A ConstraintLayout Group, so a visibility change on it applies to every view it references
     * at once.
     */
    public final Group pickerGroup;

    public final ConstraintLayout pickerLayout;

    public final AppCompatTextView titleText;

    /**
     * Every argument is kept, in the generated (alphabetical) order of the layout ids: lblTitle,
     * param1Label, param2Label, tvDot, the root, wheelPickerParam1/2, their group and the padding.
     */
    protected AbstractTimePickerBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView titleText, AppCompatTextView cancelText, AppCompatTextView confirmText, AppCompatTextView labelText, ConstraintLayout pickerLayout, WheelPicker wheelPickerParam1, WheelPicker wheelPickerParam2, Group pickerGroup, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.labelText = labelText;
        this.titleText = titleText;
        this.pickerLayout = pickerLayout;
        this.wheelPickerParam1 = wheelPickerParam1;
        this.wheelPickerParam2 = wheelPickerParam2;
        this.pickerGroup = pickerGroup;
        this.divider = divider;
    }

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for fragment_dialog_wheel_picker.
  @androidx.annotation.NonNull
  public static AbstractTimePickerBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // inflateInternal inflates the dialog layout and returns the binding the library maps to it,
    // cast here to this type.
    return androidx.databinding.ViewDataBinding.<AbstractTimePickerBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.fragment_dialog_wheel_picker, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static AbstractTimePickerBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Passes a null parent and false, so the root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  public static AbstractTimePickerBinding bind(@androidx.annotation.NonNull android.view.View view) {
    // Casts whatever bind returns, so view must be the root of this dialog layout.
    return (AbstractTimePickerBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.fragment_dialog_wheel_picker);
  }
}
