/*
 * Base message tagged with the SENSOR_ALERT_DATA_GROUP message type, created from a sensor
 * technical alert message and a sensor alert data group.
 */
package app.alert;

import data.SensorTechnicalAlertMessage;

import app.device.data.SensorAlertDataGroup;

import messages.BaseMessage;

import messages.Message2;

public class SensorAlertData extends BaseMessage {

    public SensorAlertData(SensorTechnicalAlertMessage payload, SensorAlertDataGroup sensorAlertDataGroup) {
        super(Message2.MessageType.SENSOR_ALERT_DATA_GROUP);
    }
}
