/*
 * Binding base for the view_title_sub_title_content layout with a guideline and two text views,
 * plus title, subtitle and status variables whose setters are left to a subclass; inflate gets the
 * concrete binding through the data binding mapper.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class MetricLabelsBinding extends ViewDataBinding {
  public static final int RESERVED = 0;

  public final Guideline guideline;

  public final TextView startLabel;

  public final TextView endLabel;

  /**
   * The three variables hold Java defaults (null, null and 0) until their setters run.
   */
  public String mTitleText;

  public String mSubtitleText;

  public int mStatus;

  /**
   * The title view becomes startLabel and the subtitle view becomes endLabel.
   */
  public MetricLabelsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline, TextView textTitle, TextView textSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.startLabel = textTitle;
    this.endLabel = textSubtitle;
  }

  public abstract void setTitleText(String titleText);

  public abstract void setSubtitleText(String subtitleText);

  public abstract void setStatus(int status);

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for view_title_sub_title_content.
  @androidx.annotation.NonNull
  public static MetricLabelsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return androidx.databinding.ViewDataBinding.<MetricLabelsBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.view_title_sub_title_content, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
