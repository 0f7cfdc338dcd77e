package com.dalvono.swallow.core.models.communication.event;

import app.centroid.ChannelRequest;

import device.ble.DeviceInfoUuids;

import java.util.UUID;

/**
 * This abstract class is used to get the response of device and start notification.
 */
public abstract class TaiDocNotifyRequest extends ChannelRequest.EnableRequest {
    /**
     * Builds "<service>/<characteristic>/update", the same key form as ContourUpdateRequest. The
     * method flag is passed through unchanged.
     */
    private TaiDocNotifyRequest(UUID serviceUuid, UUID characteristicUuid, boolean method) {
        super(serviceUuid + "/" + characteristicUuid + "/update", method);
    }

    /**
     * This class manages the temperature measurement of device.
     */
    public static final class TemperatureMeasurement extends TaiDocNotifyRequest {
        public TemperatureMeasurement(boolean method) {
            super(DeviceInfoUuids.HEALTH_THERMOMETER_SERVICE, DeviceInfoUuids.TEMPERATURE_MEASUREMENT_CHAR, method);
        }
    }
}
