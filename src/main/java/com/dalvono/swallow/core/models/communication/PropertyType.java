/*
 * Lists the kinds of property that can be reported; a Property pairs one of these constants with a
 * store object whose type comes from its generic parameter, not from this enum.
 */
package com.dalvono.swallow.core.models.communication;

/**
 * Kinds of properties that can be reported.
 */
public enum PropertyType {
    CONNECTION_STATE,
    PROFILE,
    MODULE,
    HUB_INFO_RECEIVED,
    HUB_PAIRED_SENSOR_INFO_RECEIVED,
    ACK_CLEARED_BROKER,
    ACK_CONFIGURED_WIFI,
    ACK_CONFIGURED_BROKER_URI,
    ACK_CONFIGURED_BROKER_TOPIC_PREFIX,
    ACK_CONFIGURED_CLOUD_PASSWORD,
    SERVICE_MODE_CHANGED,
    SESSION_ACTIVE_STATE_CHANGED,
    SESSION_DURATION_CHANGED,
    SESSION_LOW_BATTERY_STATE_CHANGED,
    SESSION_SENSOR_OFF_STATE_CHANGED,
    HUB_ACKED,
    HUB_SUSPENDED,
    SENSOR_ACKED,
    SENSOR_SUSPENDED,
    SENSOR_HAND_OFF_PRIMARY_STREAMING_STATE_CHANGED,
}
