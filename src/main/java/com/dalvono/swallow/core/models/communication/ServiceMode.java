package com.dalvono.swallow.core.models.communication;

/**
 * The Service Modes
 */
public enum ServiceMode {
    /**
     * UNKNOWN is declared first, so its ordinal is 0.
     */
    UNKNOWN, DEVICE_CONFIGURATION, LIVE_MONITORING
}
