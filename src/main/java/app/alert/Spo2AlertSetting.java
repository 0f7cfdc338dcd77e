/*
 * Base message tagged with the SPO2_ALERT_CONFIG message type, the same tag Spo2AlertConfig uses,
 * created from an AlertConfigMessage.
 */
package app.alert;

import device.protocol2.AlertConfigMessage;

import messages.BaseMessage;

import messages.Message2;

public class Spo2AlertSetting extends BaseMessage {

    public Spo2AlertSetting(AlertConfigMessage payload) {
        super(Message2.MessageType.SPO2_ALERT_CONFIG);
    }
}
