/*
 * Defines read requests to the TaiDoc device, each addressing a characteristic by a path built as
 * service UUID, slash, characteristic UUID, then "/read".
 */
package com.dalvono.swallow.core.models.communication.event;

import app.centroid.ChannelRequest;

import device.ble.DeviceInfoUuids;

import java.util.UUID;

public abstract class TaiDocUIRequest extends ChannelRequest.LoginRequest {
    private TaiDocUIRequest(UUID serviceUuid, UUID characteristicUuid) {
        super(serviceUuid + "/" + characteristicUuid + "/read");
    }

    /**
     * Used to get the model info from device.
     */
    public static final class ModelInfo extends TaiDocUIRequest {
        /**
         * A single shared instance is enough because the request holds no per-call data.
         */
        public static final ModelInfo INSTANCE = new ModelInfo();

        private ModelInfo() {
            super(DeviceInfoUuids.DEVICE_INFO_SERVICE, DeviceInfoUuids.MODEL_NUMBER_CHAR);
        }
    }
}
