/*
 * View model for one waveform. At construction it copies the type and count from the given
 * MeasurementConfig and keeps the config; sessionId, device and distinctType are accepted but not
 * stored. Later changes to sourceParams are not reflected in collectionData or sampleCount.
 */
package viewmodel;

import app.data.DeviceModel;
import app.data.SignalType;
import app.data.VitalParameter;
import app.exception.MeasurementConfig;
import app.log.TaggedLogger;

import java.util.UUID;

public class WaveformViewModel extends BaseViewModel {

    public final TaggedLogger logger;

    public int sampleCount;

    public MeasurementConfig sourceParams;

    public final VitalParameter collectionData;

    // waveform
    public float[] waveform;


    public WaveformViewModel(UUID sessionId,
                             DeviceModel device,
                             SignalType distinctType,
                             MeasurementConfig sourceParams) {

        logger = new TaggedLogger("WaveformVM");
        this.sourceParams = sourceParams;
        // set initial values
        this.collectionData = sourceParams.type;
        // Copied once here; sampleCount is public and can change on its own afterwards.
        this.sampleCount = sourceParams.count;
    }
}
