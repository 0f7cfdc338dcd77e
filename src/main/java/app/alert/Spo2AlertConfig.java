/*
 * Base message tagged with the SPO2_ALERT_CONFIG message type, created from an AlertConfigMessage
 * payload.
 */
package app.alert;

import device.protocol2.AlertConfigMessage;

import messages.BaseMessage;

import messages.Message2;

public class Spo2AlertConfig extends BaseMessage {

    public Spo2AlertConfig(AlertConfigMessage payload) {
        super(Message2.MessageType.SPO2_ALERT_CONFIG);
    }
}
