/*
 * One page of downloaded collection data, sent as a DOWNLOAD_DATA_COLLECTION message. Each of the
 * four constructors fills a different set of fields and sets downloadType to match: 1 for
 * accelerometer, raw and metadata; 2 for the same plus ECG samples; 3 for a parameter event; 4 for
 * a waveform list with an ECG spot-check group. The fields of the other kinds are set to null, so
 * a receiver should branch on downloadType before reading any payload field. Every constructor
 * sets ordinal and pageStatus.
 */
package app.event2;

import app.banner.BannerResources;

import data.AccelerometerData;
import data.DataCollectionMetaData;
import data.DataCollectionRawData;
import data.ExtendedSamples;

import app.groups.GroupProvider;

import java.util.List;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class DownloadDataCollectionEvent extends BaseMessage {

    // 属性
    public final long ordinal;
    public final AccelerometerData accelerometerData;                  // 加速度
    public final DataCollectionRawData rawData;                        // raw 原始采集数据
    public final DataCollectionMetaData metaData;                      // 数据信息
    public final int pageStatus;
    public final int downloadType; // 类型的标识: 1 原始数据, 2 ECG, 3 参数, 4 波形
    public final ExtendedSamples ecgData;
    public final ParameterDataEvent parameter;
    public final List<WaveformDataEvent> waveformData;
    public final GroupProvider ecgSpotCheck;

    /**
     * The type entry shows the text that BannerResources.categoryName returns for downloadType,
     * not the raw number.
     */
    @Override
    public String toString() {
        return "DownloadDataCollectionEvent{" +
                "ordinal=" + ordinal +
                ", pageStatus=" + pageStatus +
                ", mAccelerometerData=" + accelerometerData +
                ", mDataCollectionMetaData=" + metaData +
                ", mDataCollectionRawData=" + rawData +
                ", type=" + BannerResources.categoryName(downloadType) +
                ", mECGData=" + ecgData +
                ", mParameter=" + parameter +
                ", ecgSpotCheck=" + ecgSpotCheck +
                ", waveformData=" + waveformData +
                '}';
    }

    public DownloadDataCollectionEvent(long ordinal, AccelerometerData accelerometerData,
                                       DataCollectionMetaData metaData, DataCollectionRawData rawData, int pageStatus) {
        super(MessageType.DOWNLOAD_DATA_COLLECTION);
        this.ordinal = ordinal;
        this.accelerometerData = accelerometerData;
        this.rawData = rawData;
        this.metaData = metaData;
        this.pageStatus = pageStatus;

        // Raw-data kind: the ECG, parameter, waveform and spot-check fields all stay null.
        this.downloadType = 1;
        this.ecgData = null;
        this.parameter = null;
        this.waveformData = null;
        this.ecgSpotCheck = null;
    }

    public DownloadDataCollectionEvent(long ordinal, AccelerometerData accelerometerData,
                                       DataCollectionMetaData metaData, DataCollectionRawData rawData, int pageStatus, ExtendedSamples ecgData) {
        super(MessageType.DOWNLOAD_DATA_COLLECTION);
        this.ordinal = ordinal;
        this.accelerometerData = accelerometerData;
        this.rawData = rawData;
        this.metaData = metaData;
        this.pageStatus = pageStatus;

        // ECG kind: the same payload as kind 1, plus ecgData.
        this.downloadType = 2;
        this.ecgData = ecgData;
        this.parameter = null;
        this.waveformData = null;
        this.ecgSpotCheck = null;
    }

    public DownloadDataCollectionEvent(long ordinal,
                                       ParameterDataEvent parameter, int pageStatus) {
        super(MessageType.DOWNLOAD_DATA_COLLECTION);
        this.ordinal = ordinal;
        this.accelerometerData = null;
        this.rawData = null;
        this.metaData = null;
        this.pageStatus = pageStatus;

        // Parameter kind: accelerometer, raw data and metadata are null, so only parameter carries
        // a payload.
        this.downloadType = 3;
        this.ecgData = null;
        this.parameter = parameter;
        this.waveformData = null;
        this.ecgSpotCheck = null;
    }

    public DownloadDataCollectionEvent(long ordinal, List<WaveformDataEvent> waveformData,
                                       GroupProvider ecgSpotCheck, int pageStatus) {
        super(MessageType.DOWNLOAD_DATA_COLLECTION);
        this.ordinal = ordinal;
        this.accelerometerData = null;
        this.rawData = null;
        this.metaData = null;
        this.pageStatus = pageStatus;

        // Waveform kind: both waveformData and ecgSpotCheck come from this constructor, and the
        // other payload fields are null.
        this.downloadType = 4;
        this.ecgData = null;
        this.parameter = null;
        this.waveformData = waveformData;
        this.ecgSpotCheck = ecgSpotCheck;
    }
}
