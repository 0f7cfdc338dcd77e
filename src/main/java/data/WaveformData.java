package data;

import app.data.VitalParameter;

public class WaveformData {

    public final VitalParameter metadata;
    public final float[] waveform;

    /**
     * Keeps the given samples array by reference; no copy is made.
     */
    public WaveformData(VitalParameter vitalParm, float[] waveform) {
        this.metadata = vitalParm;
        this.waveform = waveform;
    }

}
