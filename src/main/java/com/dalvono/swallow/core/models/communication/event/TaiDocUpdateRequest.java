/*
 * Defines write requests that send a byte array to a characteristic addressed by service UUID,
 * slash, characteristic UUID and "/write".
 */
package com.dalvono.swallow.core.models.communication.event;

import app.centroid.ChannelRequest;

import device.ble.DeviceInfoUuids;

import java.util.UUID;

public abstract class TaiDocUpdateRequest extends ChannelRequest.DataRequest {
    private TaiDocUpdateRequest(UUID serviceUuid, UUID characteristicUuid, byte[] method) {
        super(serviceUuid + "/" + characteristicUuid + "/write", method);
    }

    /**
     * Writes the given bytes to the temperature measurement characteristic of the health
     * thermometer service.
     */
    public static final class Temperature extends TaiDocUpdateRequest {
        public Temperature(byte[] data) {
            super(DeviceInfoUuids.HEALTH_THERMOMETER_SERVICE, DeviceInfoUuids.TEMPERATURE_MEASUREMENT_CHAR, data);
        }
    }
}
