/*
 * Custom data message that wraps one upgrade status ProbeEvent and prints it under the label
 * OTAUpgradeStatusEvent.
 */
package app.event;

import app.report.sink.ProbeEvent;

import messages.BaseMessage;
import messages.Message2;

public final class OtaUpgradeStatusEvent extends BaseMessage {

    public final ProbeEvent otaUpgradeStatus;

    public OtaUpgradeStatusEvent(ProbeEvent otaUpgradeStatus) {
        super(Message2.MessageType.CUSTOM_DATA);
        this.otaUpgradeStatus = otaUpgradeStatus;
    }

    @Override
    public String toString() {
        return "OTAUpgradeStatusEvent{" +
               "otaUpgradeStatus=" + otaUpgradeStatus +
               '}';
    }
}
