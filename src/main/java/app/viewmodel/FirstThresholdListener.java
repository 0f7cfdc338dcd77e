/*
 * Lifecycle observer for a lower bound, where kind picks the target. Kind 0 writes the trend scale
 * minimum of the owner's setting. Any other kind writes the threshold minimum. Each branch then
 * persists through the owning view model.
 */
package app.viewmodel;

import androidx.lifecycle.Observer;

import app.model.ParameterSetting;
import app.model.ParameterThreshold;

public final class FirstThresholdListener implements Observer {
    public final int kind;
    public final ParamSettingsViewModel owner;

    public FirstThresholdListener(ParamSettingsViewModel paramSettingsViewModel, int i) {
        this.kind = i;
        this.owner = paramSettingsViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                ParamSettingsViewModel viewModel = this.owner;
                Float value = (Float) obj;
                // Null and unchanged values are skipped. For example, 40.0 arriving while
                // trendScaleMin is already 40.0 causes no save.
                if (value != null && viewModel.parameterSetting.trendScaleMin != value.floatValue()) {
                    ParameterSetting parameterSetting = viewModel.parameterSetting;
                    parameterSetting.trendScaleMin = value.floatValue();
                    viewModel.saveSetting();
                    return;
                }
                return;
            }
            default: {
                ParamSettingsViewModel viewModel = this.owner;
                Float value = (Float) obj;
                ParameterThreshold parameterThreshold = viewModel.threshold;
                // This branch has no null or equality check, so it saves on every emission, even a
                // repeated value.
                parameterThreshold.thresholdMin = value.floatValue();
                viewModel.saveThresholds();
                return;
            }
        }
    }
}
