/*
 * Binding base for a title row with a progress bar, exposing only the root ConstraintLayout and
 * the title label; it declares no variables.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class TitleProgressBinding extends ViewDataBinding {
  public static final int RESERVED = 0;

  public final ConstraintLayout root;

  public final TextView titleLabel;

  /**
   * The divider and the progress bar are taken but not stored.
   */
  public TitleProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, View divideTitle, TextView titleLabel, ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.titleLabel = titleLabel;
  }
}
