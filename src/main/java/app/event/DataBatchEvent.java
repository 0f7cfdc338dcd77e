/*
 * Waveform data event built from a batch of waveform data and a sequence id, both passed through
 * unchanged.
 */
package app.event;

import app.event2.WaveformDataEvent;

import data.WaveformData;

import java.util.List;

public class DataBatchEvent extends WaveformDataEvent {

    public DataBatchEvent(final List<WaveformData> data, final long sequenceId) {
        super(data, sequenceId);
    }
}
