/*
 * Status message pairing a reference id byte with a programming state; toString labels them with
 * the constructor's parameter names.
 */
package app.event;

import device.protocol.ProgrammingState;

import messages.BaseMessage;
import messages.Message2;

public class GetProgrammingStateEvent extends BaseMessage {

    public final byte originalReferenceId;
    public final ProgrammingState programmingState;

    public GetProgrammingStateEvent(byte originalReferenceID, ProgrammingState programmingStateCode) {
        // The message type is always COMMAND_REQUEST_STATUS_MESSAGE, unlike the custom data events
        // beside it.
        super(Message2.MessageType.COMMAND_REQUEST_STATUS_MESSAGE);
        this.originalReferenceId = originalReferenceID;
        this.programmingState = programmingStateCode;
    }

    @Override
    public String toString() {
        return "GetProgrammingStateEvent{" +
               "originalReferenceID=" + originalReferenceId +
               ", programmingStateCode=" + programmingState +
               '}';
    }
}
