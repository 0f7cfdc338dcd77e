package com.dalvono.swallow.core.models.communication.event;

import app.centroid.ChannelRequest;

import device.ble.StandardUuids;

import java.util.UUID;

/**
 * This abstract class is used to communicate with Contour device request.
 */
public abstract class ContourUIRequest extends ChannelRequest.LoginRequest {

    /**
     * The channel key is "<service>/<characteristic>/read", built from each UUID's string form.
     * The "/read" suffix keeps it apart from the "/update" keys in ContourUpdateRequest.
     */
    private ContourUIRequest(UUID serviceUuid, UUID characteristicUuid) {
        super(serviceUuid + "/" + characteristicUuid + "/read");
    }

    /**
     * This static class is request the contour model number from device.
     */
    public static final class ModelNumberInfo extends ContourUIRequest {
        /**
         * There is one shared instance per characteristic, and the private constructor prevents
         * any others.
         */
        public static final ModelNumberInfo INSTANCE = new ModelNumberInfo();

        private ModelNumberInfo() {
            super(StandardUuids.DEVICE_INFO_SERVICE, StandardUuids.MODEL_NUMBER_CHAR);
        }
    }

    /**
     * get the contour SerialNumberInfo from device.
     */
    public static final class SerialNumberInfo extends ContourUIRequest {
        public static final SerialNumberInfo INSTANCE = new SerialNumberInfo();

        private SerialNumberInfo() {
            super(StandardUuids.DEVICE_INFO_SERVICE, StandardUuids.SERIAL_NUMBER_CHAR);
        }
    }

    /**
     * This static class is request the contour FirmwareInfo from device.
     */
    public static final class FirmwareInfo extends ContourUIRequest {
        public static final FirmwareInfo INSTANCE = new FirmwareInfo();

        private FirmwareInfo() {
            super(StandardUuids.DEVICE_INFO_SERVICE, StandardUuids.FIRMWARE_REVISION_CHAR);
        }
    }

    /**
     * This static class is request the contour ManufacturerName Info from device.
     */
    public static final class ManufacturerNameInfo extends ContourUIRequest {
        public static final ManufacturerNameInfo INSTANCE = new ManufacturerNameInfo();

        private ManufacturerNameInfo() {
            super(StandardUuids.DEVICE_INFO_SERVICE, StandardUuids.MANUFACTURER_NAME_CHAR);
        }
    }

    /**
     * This static class is request the contour GlucoseFeature Info from device.
     */
    public static final class GlucoseFeature extends ContourUIRequest {
        /**
         * Unlike the device-info reads above, this one targets the glucose service.
         */
        public static final GlucoseFeature INSTANCE = new GlucoseFeature();

        private GlucoseFeature() {
            super(StandardUuids.GLUCOSE_SERVICE, StandardUuids.GLUCOSE_FEATURE_CHAR);
        }
    }
}
