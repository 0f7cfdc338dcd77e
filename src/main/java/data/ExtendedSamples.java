package data;

/**
 * The extended (ECG) part of a data-collection page in mode 5: eight channels per sample, and two
 * 16-bit status words per sample split into three flag bits (15, 14, 13) and a 13-bit value.
 * Written for its callers: app/protocol/PacketCodec fills the arrays (all of one length, given in
 * this order) and app/event2's DataCollectionWaveformEvent / DownloadDataCollectionEvent carry it.
 * The arrays are kept by reference, as in the sibling DataCollectionRawData.
 */
public final class ExtendedSamples {
    public final float[] firstChannel;
    public final float[] secondChannel;
    public final float[] thirdChannel;
    public final float[] fourthChannel;
    public final float[] fifthChannel;
    public final float[] sixthChannel;
    public final float[] seventhChannel;
    public final float[] eighthChannel;
    public final float[] flagA15;
    public final float[] flagA14;
    public final float[] flagA13;
    public final float[] valueA13;
    public final float[] flagB15;
    public final float[] flagB14;
    public final float[] flagB13;
    public final float[] valueB13;

    public ExtendedSamples(float[] firstChannel, float[] secondChannel, float[] thirdChannel, float[] fourthChannel,
                           float[] fifthChannel, float[] sixthChannel, float[] seventhChannel, float[] eighthChannel,
                           float[] flagA15, float[] flagA14, float[] flagA13, float[] valueA13,
                           float[] flagB15, float[] flagB14, float[] flagB13, float[] valueB13) {
        this.firstChannel = firstChannel;
        this.secondChannel = secondChannel;
        this.thirdChannel = thirdChannel;
        this.fourthChannel = fourthChannel;
        this.fifthChannel = fifthChannel;
        this.sixthChannel = sixthChannel;
        this.seventhChannel = seventhChannel;
        this.eighthChannel = eighthChannel;
        this.flagA15 = flagA15;
        this.flagA14 = flagA14;
        this.flagA13 = flagA13;
        this.valueA13 = valueA13;
        this.flagB15 = flagB15;
        this.flagB14 = flagB14;
        this.flagB13 = flagB13;
        this.valueB13 = valueB13;
    }
}
