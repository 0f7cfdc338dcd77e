package app.viewmodel;

import com.dalvono.android.ui.widget.seekbar.RangeSeekBar;

import kotlin.jvm.internal.Intrinsics;

/**
 * The range seek bar listeners of the settings rows. Their bodies are the onRangeChanged methods of
 * the merged lambda classes app.merlin.data.CallbackAdapter (thresholds, there against another
 * version's ThresholdViewModel) and app.callback.CallbackAdapter kind 14 (trend scale); those
 * dispatchers wait in pending with other parts' cases. Kind 0 moves the threshold, any other kind
 * the trend scale; each bound is pushed only when present and different.
 */
public final class SettingsRangeListener implements RangeSeekBar.OnRangeChangedListener {
    public final ParamSettingsViewModel viewModel;
    public final int kind;

    public SettingsRangeListener(ParamSettingsViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public void onRangeChanged(RangeSeekBar bar, Number min, Number max) {
        String what = kind == 0 ? " threshold " : " trend scale ";
        if (min != null) {
            float value = min.floatValue();
            androidx.lifecycle.MutableLiveData<Float> data = kind == 0 ? viewModel.thresholdMinLiveData : viewModel.trendMinLiveData;
            if (!Intrinsics.areEqual(data.getValue(), value)) {
                viewModel.logger.debug(viewModel.repository.name() + what + "min: " + value);
                data.setValue(value);
            }
        }
        if (max != null) {
            float value = max.floatValue();
            androidx.lifecycle.MutableLiveData<Float> data = kind == 0 ? viewModel.thresholdMaxLiveData : viewModel.trendMaxLiveData;
            if (!Intrinsics.areEqual(data.getValue(), value)) {
                viewModel.logger.debug(viewModel.repository.name() + what + "max: " + value);
                data.setValue(value);
            }
        }
    }
}
