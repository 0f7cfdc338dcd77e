package com.dalvono.swallow.core.models.communication.event;

import app.centroid.ChannelRequest;

import device.ble.StandardUuids;

import java.util.UUID;

/**
 * This abstract class is used to communicate and get response with device request.
 */
public abstract class ContourUpdateRequest extends ChannelRequest.EnableRequest {

    /**
     * The key has the form "<service>/<characteristic>/update". The method flag goes to the
     * subscription base unchanged.
     */
    private ContourUpdateRequest(UUID serviceUuid, UUID characteristicUuid, boolean method) {
        super(serviceUuid + "/" + characteristicUuid + "/update", method);
    }

    /**
     * This static class is send the request provide glucose measurement context to device.
     */
    public static final class GlucoseMeasurementContext extends ContourUpdateRequest {
        /**
         * These are not singletons because each instance carries its own flag. Their names match
         * the contour model classes, so code using both needs full names.
         */
        public GlucoseMeasurementContext(boolean method) {
            super(StandardUuids.GLUCOSE_SERVICE, StandardUuids.GLUCOSE_CONTEXT_CHAR, method);
        }
    }

    /**
     * This class is send the request provide glucose measurement to device.
     */
    public static final class GlucoseMeasurement extends ContourUpdateRequest {
        public GlucoseMeasurement(boolean method) {
            super(StandardUuids.GLUCOSE_SERVICE, StandardUuids.GLUCOSE_MEASUREMENT_CHAR, method);
        }
    }

    /**
     * This static class is send the request get RecordAccessControlPoint to device.
     */
    public static final class RecordAccessControlPoint extends ContourUpdateRequest {
        public RecordAccessControlPoint(boolean method) {
            super(StandardUuids.GLUCOSE_SERVICE, StandardUuids.RECORD_ACCESS_CONTROL_CHAR, method);
        }
    }
}
