package app.viewmodel;

import androidx.lifecycle.Observer;

import app.model.ParameterSetting;
import app.model.ParameterThreshold;
import kotlin.jvm.internal.Intrinsics;

/**
 * Type 0 follows the live-visible toggle, and any other type follows the threshold toggle.
 */
public final class SettingsObserver implements Observer {
  public final int type;

  public final ParamSettingsViewModel owner;

  public SettingsObserver(ParamSettingsViewModel owner, int type) {
    this.type = type;
    this.owner = owner;
  }

  @Override
  public final void onChanged(Object value) {
    int currentType = this.type;
    
    ParamSettingsViewModel owner;
    Boolean enabled;
    switch(currentType) {
    case 0:
      owner = this.owner;
      enabled = (Boolean)value;
      // Saves only when the value differs from the stored liveVisible.
      if(!Intrinsics.areEqual(owner.parameterSetting.liveVisible, enabled)) {
        ParameterSetting setting = owner.parameterSetting;
        setting.liveVisible = enabled.booleanValue();
        owner.saveSetting();
      }
      break;
    default:
      owner = this.owner;
      enabled = (Boolean)value;
      ParameterThreshold threshold = owner.threshold;
      // Unlike type 0, this branch saves on every value, even an unchanged one. A null value
      // throws when unboxed.
      threshold.thresholdEnabled = enabled.booleanValue();
      owner.saveThresholds();
    }

  }
}
