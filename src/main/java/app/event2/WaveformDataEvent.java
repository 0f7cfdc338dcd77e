/*
 * Carries a list of waveform samples as a WAVEFORM_DATA message, with an optional ordinal.
 */
package app.event2;

import data.WaveformData;

import java.util.List;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class WaveformDataEvent extends BaseMessage
{
    /**
     * Mutable. It stays -1 when the one-argument constructor is used; the two-argument constructor
     * sets it to the caller's value.
     */
    public long ordinal = -1L;
    public final List<WaveformData> waveformSamples;


    public WaveformDataEvent(List<WaveformData> waveformData)
    {
        super(MessageType.WAVEFORM_DATA);
        this.waveformSamples = waveformData;
    }


    @Override
    public String toString()
    {
        return "WaveformDataEvent{" +
                "mWaveformData=" + waveformSamples +
                ", mOrdinal=" + ordinal +
                '}';
    }


    public WaveformDataEvent(List<WaveformData> waveformData, long ordinal)
    {
        super(MessageType.WAVEFORM_DATA);
        this.ordinal = ordinal;
        this.waveformSamples = waveformData;
    }
}
