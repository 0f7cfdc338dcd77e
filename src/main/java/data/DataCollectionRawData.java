/*
 * Holds six raw sample arrays: four raw series (rawIR, rawRD, rawGR, rawIR970) and two waveforms.
 * All are stored as passed, without copying, and toString prints every element.
 */
package data;

import java.util.Arrays;

public class DataCollectionRawData {

    public final float[] rawIR;
    public final float[] rawRD;
    public final float[] rawGR;
    public final float[] rawIR970;
    public final float[] waveform1;
    public final float[] waveform2;

    public DataCollectionRawData(float[] rawIR, float[] rawRD, float[] rawGR, float[] rawIR970, float[] waveform1, float[] waveform2) {
        this.rawIR = rawIR;
        this.rawRD = rawRD;
        this.rawGR = rawGR;
        this.rawIR970 = rawIR970;
        this.waveform1 = waveform1;
        this.waveform2 = waveform2;
    }

    @Override
    public String toString() {
        return "DataCollectionRawData{" +
                "rawIR=" + Arrays.toString(rawIR) +
                ", rawRD=" + Arrays.toString(rawRD) +
                ", rawGR=" + Arrays.toString(rawGR) +
                ", rawIR970=" + Arrays.toString(rawIR970) +
                ", waveform1=" + Arrays.toString(waveform1) +
                ", waveform2=" + Arrays.toString(waveform2) +
                '}';
    }
}
