/*
 * A message of type CHANNEL_INFO, built from a session summary; it declares no fields of its own.
 */
package app.event2;

import app.exception.SessionSummary;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class ChannelInfoEvent extends BaseMessage {

    public ChannelInfoEvent(SessionSummary channelInfo) {
        super(MessageType.CHANNEL_INFO);
    }
}
