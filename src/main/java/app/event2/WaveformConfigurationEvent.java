/*
 * A message of type WAVEFORM_CONFIGURATION, constructed from a waveform configuration.
 */
package app.event2;

import data.WaveformConfiguration;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class WaveformConfigurationEvent extends BaseMessage
{
	public WaveformConfigurationEvent(WaveformConfiguration message2 )
	{
		super(MessageType.WAVEFORM_CONFIGURATION);
	}
}
