/*
 * Abstract data-binding base for the sound settings screen. It keeps the three switches and the
 * settings view model, declares setSettings for the concrete binding, and offers static inflate
 * and bind helpers for the fragment_sound_settings layout.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.PulseBeepViewModel;

import com.dalvono.android.ui.widget.MultiStyleTextView;

public abstract class SoundSettingsBindingBase extends ViewDataBinding {
  public static final int bindingIndex;

  /**
   * Written by SoundSettingsBinding.setSettings and read by its listeners and executeBindings.
   */
  public PulseBeepViewModel settings;

  public final SwitchCompat backgroundSwitch;

  public final SwitchCompat pulseSwitch;

  public final SwitchCompat thresholdSwitch;

  static {
    bindingIndex = 0;
  }

  /**
   * The text and divider views are accepted to match the binding array; only the three switches
   * are kept as fields.
   */
  public SoundSettingsBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat backgroundSwitch, SwitchCompat pulseSwitch,
      SwitchCompat thresholdSwitch, MultiStyleTextView backgroundText,
      MultiStyleTextView pulseText, MultiStyleTextView thresholdText,
      View view1, View view2, View view3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundSwitch = backgroundSwitch;
    this.pulseSwitch = pulseSwitch;
    this.thresholdSwitch = thresholdSwitch;
  }

  public abstract void setSettings(PulseBeepViewModel settings);

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for fragment_sound_settings.
  @androidx.annotation.NonNull
  public static SoundSettingsBindingBase inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. With attachToRoot true, the inflated view is added to
    // root.
    return androidx.databinding.ViewDataBinding.<SoundSettingsBindingBase>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.fragment_sound_settings, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static SoundSettingsBindingBase inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // No parent and no attaching, so no parent supplies layout params to the inflated root view.
    return inflate(inflater, null, false);
  }

  public static SoundSettingsBindingBase bind(@androidx.annotation.NonNull android.view.View view) {
    return (SoundSettingsBindingBase) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.fragment_sound_settings);
  }
}
