/*
 * Lists the three states the sensor pairing screen can show: searching, success and error.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

public enum SensorPairingViewState {
    SENSOR_PAIRING_SEARCHING, SENSOR_PAIRING_SUCCESS, SENSOR_PAIRING_ERROR;
}
