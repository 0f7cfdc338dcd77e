/*
 * Holds the sensor search timeout of 15, whose unit is set where the constant is used.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

public final class SensorStatusFragmentKt {
    public static final long SENSOR_SEARCH_TIMEOUT = 15L;
}
