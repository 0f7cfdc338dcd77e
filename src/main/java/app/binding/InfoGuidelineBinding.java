/*
 * Binding base for a row that shows one ParameterAverage as an icon, a value, a secondary label
 * and a unit; InfoGuidelineBindingImpl reads mInfo in its rebind pass and writes these four views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import session.ParameterAverage;

public abstract class InfoGuidelineBinding extends ViewDataBinding {
  public final ImageView icon;

  public final TextView primaryText;

  public final TextView secondaryText;

  public final TextView unitText;

  public ParameterAverage mInfo;

  /**
   * The guideline passed in is not stored; only the four views that the rebind writes to become
   * fields.
   */
  public InfoGuidelineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline, ImageView icon, TextView primaryText, TextView secondaryText,
      TextView unitText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.unitText = unitText;
  }

  public abstract void setInfo(ParameterAverage info);
}
