package com.dalvono.swallow.core.models.communication.event;

import messages.Message2;
import com.dalvono.swallow.core.models.contour.GlucoseFeature;
import com.dalvono.swallow.core.models.contour.GlucoseMeasurement;
import com.dalvono.swallow.core.models.contour.GlucoseMeasurementContext;

import messages.BaseMessage;

/**
 * This class is used to handle the contour events.
 */
public abstract class ContourEvent extends BaseMessage {
    /**
     * Base for events from the Contour device. The private constructor limits subclasses to the
     * nested ones.
     */
    private ContourEvent(Message2.MessageType messageType) {
        super(messageType);
    }

    /**
     * All four device-info events share DEVICE_INFO and a single string. Only the subclass tells
     * which field the value is.
     */
    public static abstract class DeviceInfo extends ContourEvent {
        private final String value;

        private DeviceInfo(String value) {
            super(Message2.MessageType.DEVICE_INFO);
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }

        /**
         * This class describes the serial number of the device.
         */
        public static final class SerialNumber extends DeviceInfo {
            public  SerialNumber(String value) {
                super(value);
            }
        }

        /**
         * This class describes the manufacturer name.
         */
        public static final class ManufacturerName extends DeviceInfo {
            public  ManufacturerName(String value) {
                super(value);
            }
        }

        /**
         * This class describes the firmware of the device.
         */
        public static final class Firmware extends DeviceInfo {
            public  Firmware(String value) {
                super(value);
            }
        }

        /**
         * This class describes the model number of the device.
         */
        public static final class ModelNumber extends DeviceInfo {
            public  ModelNumber(String value) {
                super(value);
            }
        }
    }

    /**
     * Feature.Glucose and Data.Glucose share a simple name, so refer to them through the outer
     * class.
     */
    public static abstract class Feature extends ContourEvent {
        private Feature() {
            super(Message2.MessageType.PARAMETER_DATA);
        }

        /**
         * This static class is used to handle the glucose feature.
         *
         * @param feature is the feature object that describes the specific feature of the glucose.
         */
        public static final class Glucose extends Feature {
            private final GlucoseFeature feature;

            public final GlucoseFeature getFeature() {
                return this.feature;
            }

            public  Glucose(GlucoseFeature feature) {
                super();
                this.feature = feature;
            }
        }
    }

    /**
     * Measurements and their context both arrive as PARAMETER_DATA and are told apart only by
     * class.
     */
    public static abstract class Data extends ContourEvent {
        private Data() {
            super(Message2.MessageType.PARAMETER_DATA);
        }

        /**
         * This class is used to receive the glucose measurement data.
         *
         * @param data the glucose measurement data.
         */
        public static final class Glucose extends Data {
            private final GlucoseMeasurement data;

            public final GlucoseMeasurement getData() {
                return this.data;
            }

            public  Glucose(GlucoseMeasurement data) {
                super();
                this.data = data;
            }
        }

        /**
         * Context comes as its own event, and nothing here links it to a Data.Glucose measurement.
         */
        public static final class GlucoseContext extends Data {
            private final GlucoseMeasurementContext data;

            public final GlucoseMeasurementContext getData() {
                return this.data;
            }

            public GlucoseContext(GlucoseMeasurementContext data) {
                super();
                this.data = data;
            }
        }
    }
}
