/*
 * Base binding for the white alert dialog layout, exposing its container, title, short and long
 * message texts and two action buttons. The static helpers inflate that layout or bind an existing
 * root through the default component.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class AlertDialogBinding extends ViewDataBinding {

    /**
     * The container that fills slot 0 of the mapped array.
     */
    public final ConstraintLayout group;
    public final TextView action1Button;
    public final TextView action2Button;
    public final TextView messageText;
    public final TextView messageLongText;
    public final TextView titleText;
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    /**
     * The subclass passes views in this parameter order, not in slot order: the title comes from
     * slot 1 but is the last argument.
     */
    public AlertDialogBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            ConstraintLayout group,
            TextView action1Button,
            TextView action2Button,
            View firstDividerView,
            TextView messageText,
            TextView messageLongText,
            TextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.group = group;
        this.action1Button = action1Button;
        this.action2Button = action2Button;
        this.messageText = messageText;
        this.messageLongText = messageLongText;
        this.titleText = titleText;
    }

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for dialog_white_alert.
  @androidx.annotation.NonNull
  public static AlertDialogBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return androidx.databinding.ViewDataBinding.<AlertDialogBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.dialog_white_alert, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static AlertDialogBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  /**
   * The view must be the root of dialog_white_alert, because the mapper picks the binding class
   * from that layout id.
   */
  public static AlertDialogBinding bind(@androidx.annotation.NonNull android.view.View view) {
    return (AlertDialogBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.dialog_white_alert);
  }
}
