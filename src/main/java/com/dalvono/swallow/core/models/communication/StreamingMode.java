/*
 * Lists the streaming modes as plain constants with no attached data.
 */
package com.dalvono.swallow.core.models.communication;

public enum StreamingMode {
    CLOUD, PERIPHERAL, SENSOR, HUB, HUB_CONNECT_NO_STREAMING, MQTT_PUBLISHER
}
