/*
 * Carries one collected data batch (accelerometer samples, raw data and metadata) as a
 * DATA_COLLECTION message, with optional ECG samples. The two constructors differ only in whether
 * ECG samples are passed in, and that choice alone sets isEcg. So isEcg records which constructor
 * ran, not whether ecgData is non-null: the ECG constructor sets it to true even if the ecgData
 * passed in is null.
 */
package app.event2;

import data.AccelerometerData;
import data.DataCollectionMetaData;
import data.DataCollectionRawData;
import data.ExtendedSamples;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class DataCollectionWaveformEvent extends BaseMessage {

    public final AccelerometerData accelerometerData;
    public final DataCollectionRawData rawData;
    public final DataCollectionMetaData metaData;
    public final boolean isEcg;
    public final ExtendedSamples ecgData;
    /**
     * Unlike the other fields, this one is mutable. The -1 is only the field default, because both
     * constructors overwrite it with the caller's ordinal.
     */
    public long ordinal = -1L;

    public DataCollectionWaveformEvent(long ordinal, AccelerometerData accelerometerData,
                                       DataCollectionMetaData metaData, DataCollectionRawData rawData) {
        super(MessageType.DATA_COLLECTION);
        this.accelerometerData = accelerometerData;
        this.ordinal = ordinal;
        this.rawData = rawData;
        this.metaData = metaData;
        this.isEcg = false;
        this.ecgData = null;
    }

    public DataCollectionWaveformEvent(long ordinal, AccelerometerData accelerometerData,
                                       DataCollectionMetaData metaData, DataCollectionRawData rawData, ExtendedSamples ecgData) {
        super(MessageType.DATA_COLLECTION);
        this.accelerometerData = accelerometerData;
        this.ordinal = ordinal;
        this.rawData = rawData;
        this.metaData = metaData;
        this.isEcg = true;
        this.ecgData = ecgData;
    }

    /**
     * The labels use m-prefixed names, so the keys in log text differ from the field names.
     */
    @Override
    public String toString() {
        return "DataCollectionWaveformEvent{" +
                "mOrdinal=" + ordinal +
                ", mAccelerometerData=" + accelerometerData +
                ", mDataCollectionMetaData=" + metaData +
                ", mDataCollectionRawData=" + rawData +
                ", isECG=" + isEcg +
                ", mECGData=" + ecgData +
                '}';
    }
}
