package events;

import app.exception.ParameterAverages;
import messages.BaseMessage;
import messages.Message2.MessageType;

/**
 * The waveform samples of one IAP waveform frame per vital parameter, published before the
 * WaveformDataEvent built from the same samples.
 */
public class ParameterAveragesEvent extends BaseMessage {
    public final ParameterAverages averages;

    public ParameterAveragesEvent(ParameterAverages averages) {
        super(MessageType.WAVEFORM);
        this.averages = averages;
    }
}
