/*
 * LiveData observer bound to a LiveDataFragment, with two handlers chosen by type. Type 0 reacts
 * to a module change. It picks a sample interval from the module's device type and applies it to
 * the fragment's waveform view. It also applies it to each waveform view model in SessionManager
 * whose count differs, rebuilding that model's MeasurementConfig. Any other type fills the
 * step-count labels from a StepCountGroup.
 */
package app.navigation;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.binding.StepCountBinding;
import app.binding.WaveformBinding;
import bluetooth.BluetoothUtils;
import app.model.card.DeviceType;
import kotlin.jvm.internal.Intrinsics;
import com.dalvono.android.ui.widget.opengl.WaveformTextureView;
import com.dalvono.merlin.ui.fragment.LiveDataFragment;
import kotlin.Unit;
import app.data.VitalParameter;
import health.data.StepCountGroup;
import app.log.LogFormatter;
import app.model.Module;
import trendview.WaveformManager;
import app.chart.scale.ScaleMode;
import app.repository.SessionManager;
import viewmodel.WaveformViewModel;
import app.exception.MeasurementConfig;

import java.util.Objects;

public final class LiveDataObserver implements Observer {
    public final int type;
    public final LiveDataFragment fragment;

    public LiveDataObserver(LiveDataFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object x) {
        switch (this.type) {
            case 0: {
                final LiveDataFragment this$02 = this.fragment;
                final Module module = (Module) x;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                this$02.logger.delegate.debug(LogFormatter.format("Module change Received!", new Object[0]));
                // A null module only logs the receipt and changes nothing.
                if (module != null) {
                    // iSpO2 modules deliver waveforms at half the usual sampling rate
                    int n;
                    if (BluetoothUtils.deviceType(module) != DeviceType.ISPO2
                            && BluetoothUtils.deviceType(module) != DeviceType.ISPO2_RX) {
                        n = 32;
                    } else {
                        n = 16;
                    }
                    this$02.logger.debug("Setting SamplingRate to " + n);
                    final WaveformTextureView waveformView = this$02.waveformView;
                    Unit instance;
                    // Without a waveform view, the view update is logged as missed, but the view
                    // models below are still updated.
                    if (waveformView != null) {
                        final WaveformManager waveformManager = waveformView.waveformManager;
                        Objects.requireNonNull(waveformManager);
                        // The waveform manager changes only when the interval differs. The new
                        // value is stored, timing is reset and the sampling rate is applied again,
                        // so a repeat of the same module does not restart timing.
                        if (n != 0 && waveformManager.sampleIntervalMs != n) {
                            waveformManager.sampleIntervalMs = n;
                            waveformManager.resetTiming(false);
                            waveformManager.setSamplingRate(n);
                        }
                        instance = Unit.INSTANCE;
                    } else {
                        instance = null;
                    }
                    if (instance == null) {
                        this$02.logger.delegate.debug(LogFormatter.format("Missed sample rate update", new Object[0]));
                    }
                    // Every waveform view model in SessionManager's static map is visited.
                    final Iterable values = SessionManager.waveformViewModels.values();
                    Intrinsics.checkNotNullExpressionValue(values, "ActiveSessionManager.waveformViewModelMap.values");
                    for (final WaveformViewModel waveformViewModel : (Iterable<WaveformViewModel>) values) {
                        // Models already at this count are skipped, so they are neither rebuilt
                        // nor notified again.
                        if (waveformViewModel.sampleCount != n) {
                            waveformViewModel.sampleCount = n;
                            final MeasurementConfig sourceParams = waveformViewModel.sourceParams;
                            final String name = sourceParams.name;
                            final VitalParameter collectionData = waveformViewModel.collectionData;
                            final float scale = sourceParams.scale;
                            final float offset = sourceParams.offset;
                            final double ratio = sourceParams.ratio;
                            final int width = sourceParams.width;
                            final int height = sourceParams.height;
                            final int minValue = sourceParams.minValue;
                            final int maxValue = sourceParams.maxValue;
                            final int flags = sourceParams.flags;
                            final ScaleMode extra = sourceParams.extra;
                            final int count = n;
                            // MeasurementConfig is rebuilt with every other field copied and only the
                            // count replaced. The constructor takes ratio, width and height before
                            // scale and offset, which is not the order the fields are read above.
                            waveformViewModel.sourceParams = new MeasurementConfig(name, collectionData, count, ratio, width, height, scale, offset, minValue, maxValue, flags, extra);
                            waveformViewModel.logger.delegate.debug(LogFormatter.format("[%s]Setting WaveformSamplingRate to %d. MeasurementConfig.samplingRate = %d", new Object[] { name, count, waveformViewModel.sourceParams.count }));
                            // Tells data-binding observers to refresh the bound property with this
                            // id.
                            waveformViewModel.notifyPropertyChanged(95);
                        }
                    }
                }
                return;
            }
            default: {
                final LiveDataFragment this$3 = this.fragment;
                final StepCountGroup stepCountGroup = (StepCountGroup) x;
                Intrinsics.checkNotNullParameter(this$3, "this$0");
                final WaveformBinding binding = this$3.binding;
                Intrinsics.checkNotNull(binding);
                final StepCountBinding stepCountParameter = binding.stepCountParameter;
                final TextView distanceLabel = stepCountParameter.distanceLabel;
                // Each label shows "--" when the group is null. The toString calls never return
                // null, so a present group always shows its numbers. For example, 1200 steps, 45
                // calories and 0.6 miles show as 1200, 45 and 0.6 across the three labels.
                String placeholder = "--";
                String string;
                if (stepCountGroup == null || (string = Long.valueOf(stepCountGroup.steps).toString()) == null) {
                    string = "--";
                }
                distanceLabel.setText(string);
                final TextView caloriesLabel = stepCountParameter.caloriesLabel;
                String string2;
                if (stepCountGroup == null || (string2 = Integer.valueOf(stepCountGroup.calories).toString()) == null) {
                    string2 = "--";
                }
                caloriesLabel.setText(string2);
                final TextView stepUnitLabel = stepCountParameter.stepUnitLabel;
                if (stepCountGroup != null) {
                    final String string3 = Float.valueOf(stepCountGroup.distanceMiles).toString();
                    if (string3 != null) {
                        placeholder = string3;
                    }
                }
                stepUnitLabel.setText(placeholder);
                return;
            }
        }
    }
}
