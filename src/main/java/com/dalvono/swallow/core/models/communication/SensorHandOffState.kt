/*
 * Maps each Sensor-Hub state to the connection modes, MQTT topic lists, raw data group IDs,
 * primary streaming mode and display string it needs. Each lookup is a plain switch on the
 * constant and keeps no state.
 */
package com.dalvono.swallow.core.models.communication

import device.ble.StreamingConfig

import com.dalvono.merlin.consumer.R

/**
 * States of Sensor-Hub operation.
 */
enum class SensorHandOffState {
    STATE_0,
    STATE_1,
    STATE_2,
    STATE_3A,
    STATE_3B;

    /**
     * Builds a new set on each call, and STATE_0 yields an empty one. For example, STATE_2 with
     * streaming on and MQTT off gives the hub, MQTT and cloud modes, while MQTT on leaves out the
     * MQTT mode.
     */
    fun getRequiredConnectionsForState(streamingEnabled: Boolean = false, mqttEnabled: Boolean = true) : Set<String> {
        return mutableSetOf<String>().apply {
            when (this@SensorHandOffState) {
                STATE_1 -> {
                    if (streamingEnabled) add(StreamingConfig.CLOUD_MODE)
                }
                STATE_2 -> {
                    add(StreamingConfig.HUB_MODE)
                    if (streamingEnabled) {
                        if (!mqttEnabled) add(StreamingConfig.MQTT_MODE)
                        add(StreamingConfig.CLOUD_MODE)
                    }
                }
                STATE_3A -> {
                    add(StreamingConfig.SENSOR_MODE)
                    add(StreamingConfig.HUB_MODE)
                    if (streamingEnabled) {
                        if (!mqttEnabled) add(StreamingConfig.MQTT_MODE)
                        add(StreamingConfig.CLOUD_MODE)
                    }
                }
                STATE_3B -> {
                    // Unlike STATE_3A, STATE_3B adds no hub mode.
                    add(StreamingConfig.SENSOR_MODE)
                    if (streamingEnabled) {
                        if (!mqttEnabled) add(StreamingConfig.MQTT_MODE)
                        add(StreamingConfig.CLOUD_MODE)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * STATE_0 and STATE_1 both map to cloud, and 3A and 3B both map to sensor.
     */
    val primaryStreamingMode: StreamingMode
        get() = when (this) {
            STATE_0 -> StreamingMode.CLOUD
            STATE_1 -> StreamingMode.CLOUD
            STATE_2 -> StreamingMode.HUB
            STATE_3A -> StreamingMode.SENSOR
            STATE_3B -> StreamingMode.SENSOR
        }

    /**
     * STATE_0 falls through to the else branch and gets no topics, while 3A reuses the hub status
     * list of STATE_2.
     */
    val requiredMQTTStreamingTopicsForState: List<String>
        get() = when (this) {
            STATE_1 -> StreamingConfig.FULL_STREAM_TYPES
            STATE_2 -> StreamingConfig.HUB_STATUS_TYPES
            STATE_3A -> StreamingConfig.HUB_STATUS_TYPES
            STATE_3B -> StreamingConfig.HUB_RAW_TYPES
            else -> emptyList()
        }

    /**
     * Only STATE_3B has raw data group IDs, and every other state gets an empty list.
     */
    val supportedRawDataGroupID: List<String>
        get() = when (this) {
            STATE_3B -> StreamingConfig.SINGLE_CHARACTERISTIC_ID
            else -> emptyList()
        }

    /**
     * Gives an Android string resource ID, not the text itself.
     */
    val displayString: Int
        get() = when(this) {
            STATE_0 -> R.string.sensor_handOff_s0
            STATE_1 -> R.string.sensor_handOff_s1
            STATE_2 -> R.string.sensor_handOff_s2
            STATE_3A -> R.string.sensor_handOff_s3a
            STATE_3B -> R.string.sensor_handOff_s3b
        }
}
