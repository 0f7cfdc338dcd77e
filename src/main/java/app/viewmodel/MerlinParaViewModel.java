package app.viewmodel;

import app.chart.scale.AlarmVolume;
import app.data.DeviceModel;
import app.data.ParameterType;
import app.data.SignalType;
import app.model.ParameterThreshold;
import app.model.card.ParameterReading;
import app.pump.PumpSession;
import app.share.ShareUtils;
import data.ViolationState;
import format.Measurement;
import messages.MeasurementRecord;

import java.util.UUID;

public final class MerlinParaViewModel extends PumpSession {
    /**
     * 10 to the power 2, which is 100. Math.pow returns exactly 100.0 here, so the cast loses
     * nothing.
     */
    public static final int valuePrecision = (int) Math.pow(10.0, 2.0);
    public AlarmVolume audibleAlarmStatus;
    public ViolationState alertValue;
    /**
     * The selected profile's threshold of this parameter (ModelStore keeps it current); null when
     * the profile has none.
     */
    public volatile ParameterThreshold threshold;

    /** The upper alarm limit: the threshold maximum when the threshold is enabled, else none. */
    public final double highLimit() {
        ParameterThreshold current = threshold;
        return current != null && current.thresholdEnabled ? current.thresholdMax : Double.POSITIVE_INFINITY;
    }

    /** The lower alarm limit: the threshold minimum when the threshold is enabled, else none. */
    public final double lowLimit() {
        ParameterThreshold current = threshold;
        return current != null && current.thresholdEnabled ? current.thresholdMin : Double.NEGATIVE_INFINITY;
    }

    public final void setAudibleAlarmStatus(AlarmVolume audibleAlarmStatus) {
        // Compared by reference. Only a change calls notifyPropertyChanged(7), so repeating the
        // same value notifies nothing.
        if (this.audibleAlarmStatus != audibleAlarmStatus) {
            this.audibleAlarmStatus = audibleAlarmStatus;
            notifyPropertyChanged(7);
        }
    }

    public MerlinParaViewModel(UUID typeUuid, DeviceModel deviceType, SignalType source, MeasurementRecord config) {
        super(typeUuid, deviceType, source, config, 1);
        // The logger is created but not kept.
        ShareUtils.createLogger("MerlinParaVM");
        this.audibleAlarmStatus = AlarmVolume.NONE;
        this.alertValue = ViolationState.NONE;

        ParameterType composite = ParameterType.COMPOSITE;
        // config must not be null. Only a COMPOSITE source replaces channels, with three entries:
        // a ParameterReading and two Measurements of config.source.
        if (config.source == composite) {
            // (Downsampler.downsample(1) in the first commit, the lost helper PumpSession reads
            // as the one rate it is called with.)
            int capacity = 1;
            int secondCapacity = 1;
            channels = new Measurement[]{
                    new ParameterReading(composite.precision),
                    new Measurement(config.source, capacity),
                    new Measurement(config.source, secondCapacity)
            };
        }
    }
}
