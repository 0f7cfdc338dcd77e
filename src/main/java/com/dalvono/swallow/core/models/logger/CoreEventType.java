/*
 * Lists the event categories whose constant names are used as log event names.
 */
package com.dalvono.swallow.core.models.logger;

public enum CoreEventType {
    Connection,
    SensorConnection,
    HubConnection,
    Bluetooth,
    Location,
    DataCollection
}
