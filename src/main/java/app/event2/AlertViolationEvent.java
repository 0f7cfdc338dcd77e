/*
 * Wraps a list of group alert messages in a message of type ALERT_VIOLATION, and stores the list
 * reference exactly as it is passed.
 */
package app.event2;

import java.util.List;

import data.GroupAlertMessage;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class AlertViolationEvent extends BaseMessage {

    public final List<GroupAlertMessage> violations;

    public AlertViolationEvent(List<GroupAlertMessage> violations) {
        super(MessageType.ALERT_VIOLATION);
        this.violations = violations;
    }
}
