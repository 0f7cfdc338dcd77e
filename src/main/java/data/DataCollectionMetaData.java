/*
 * Groups six float arrays as three high/low pairs of metadata. The arrays are stored as passed,
 * without copying, and toString prints all of them in full.
 */
package data;

import java.util.Arrays;

public class DataCollectionMetaData {

    public final float[] metadataHigh1;
    public final float[] metadataLow1;
    public final float[] metadataHigh2;
    public final float[] metadataLow2;
    public final float[] metadataLow3;
    public final float[] metadataHigh3;

    /**
     * Parameters come in High1, Low1, High2, Low2, High3, Low3 order, while the fields list Low3
     * before High3; each is assigned by name, so the declaration order has no effect.
     */
    public DataCollectionMetaData(float[] metadataHigh1, float[] metadataLow1, float[] metadataHigh2, float[] metadataLow2, float[] metadataHigh3, float[] metadataLow3) {
        this.metadataHigh1 = metadataHigh1;
        this.metadataLow1 = metadataLow1;
        this.metadataHigh2 = metadataHigh2;
        this.metadataLow2 = metadataLow2;
        this.metadataHigh3 = metadataHigh3;
        this.metadataLow3 = metadataLow3;
    }

    @Override
    public String toString() {
        return "DataCollectionMetaData{" +
                "metadataHigh1=" + Arrays.toString(metadataHigh1) +
                ", metadataLow1=" + Arrays.toString(metadataLow1) +
                ", metadataHigh2=" + Arrays.toString(metadataHigh2) +
                ", metadataLow2=" + Arrays.toString(metadataLow2) +
                ", metadataHigh3=" + Arrays.toString(metadataHigh3) +
                ", metadataLow3=" + Arrays.toString(metadataLow3) +
                '}';
    }
}
