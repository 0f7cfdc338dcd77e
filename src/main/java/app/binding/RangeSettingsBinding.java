/*
 * Declares typed handles to a threshold-setting row: an icon, an enable switch and two text views,
 * plus the ParamSettingsViewModel behind them. The static inflate and bind entry points build or
 * attach an instance for list_item_threshold_setting through ViewDataBinding and the default
 * DataBindingUtil component, so callers never construct a subclass directly.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ParamSettingsViewModel;

public abstract class RangeSettingsBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE;
  @NonNull
  public final ImageView icon;
  @NonNull
  public final SwitchCompat toggle;
  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final TextView titleText;
  public ParamSettingsViewModel viewModel;

  static {
    // Set in a static block, so the value is read at run time rather than inlined into callers.
    DEFAULT_VALUE = 0;
  }

  public RangeSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline glBarLeft, Guideline glBarRight, ImageView icon,
      TextView subtitleText, TextView titleText, SwitchCompat toggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.toggle = toggle;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  public abstract void setViewModel(@Nullable ParamSettingsViewModel viewModel);

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for list_item_threshold_setting.
  @androidx.annotation.NonNull
  public static RangeSettingsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return androidx.databinding.ViewDataBinding.<RangeSettingsBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.list_item_threshold_setting, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static RangeSettingsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // With a null parent and attachToRoot false the row is inflated on its own, and the layout_
    // attributes on its XML root are not applied because no parent exists to read them.
    return inflate(inflater, null, false);
  }

  public static RangeSettingsBinding bind(@androidx.annotation.NonNull android.view.View view) {
    // The cast holds only for views inflated from list_item_threshold_setting; that layout id is
    // passed so the matching binding class is picked.
    return (RangeSettingsBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.list_item_threshold_setting);
  }
}
