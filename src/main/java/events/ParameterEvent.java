package events;

import app.exception.SessionBase;
import messages.BaseMessage;
import messages.Message2.MessageType;

/**
 * One decoded numeric parameter report of a patient monitor (IapCommunication.onSystemParameter),
 * published before its ParameterDataEvent and alarm limits.
 */
public class ParameterEvent extends BaseMessage {
    public final SessionBase parameter;

    public ParameterEvent(SessionBase parameter) {
        super(MessageType.NUMERIC);
        this.parameter = parameter;
    }
}
