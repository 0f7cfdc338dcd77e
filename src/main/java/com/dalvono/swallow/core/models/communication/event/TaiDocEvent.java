/*
 * Models events from the TaiDoc device as immutable messages. The four device-info events each
 * store one string and are all tagged DEVICE_INFO, so a receiver tells model, serial, manufacturer
 * and firmware apart only by class. Temperature readings go through the generic Parameter holder
 * and are tagged PARAMETER_DATA.
 */
package com.dalvono.swallow.core.models.communication.event;

import messages.Message2;
import com.dalvono.swallow.core.models.taidoc.TaiDocTemperatureMeasurement;

import messages.BaseMessage;

public abstract class TaiDocEvent extends BaseMessage {
    /**
     * Private, so only classes nested inside TaiDocEvent can extend it.
     */
    private TaiDocEvent(Message2.MessageType messageType) {
        super(messageType);
    }

    public static final class ModelInfo extends TaiDocEvent {
        private final String number;

        public final String getNumber() {
            return this.number;
        }

        public ModelInfo(String number) {
            super(Message2.MessageType.DEVICE_INFO);
            this.number = number;
        }
    }

    public static final class SerialNumber extends TaiDocEvent {
        private final String serial;

        public final String getSerial() {
            return this.serial;
        }

        public SerialNumber(String serial) {
            super(Message2.MessageType.DEVICE_INFO);
            this.serial = serial;
        }
    }

    public static final class ManufacturerInfo extends TaiDocEvent {
        private final String name;

        public final String getName() {
            return this.name;
        }

        public ManufacturerInfo(String name) {
            super(Message2.MessageType.DEVICE_INFO);
            this.name = name;
        }
    }

    public static final class FirmwareInfo extends TaiDocEvent {
        private final String firmware;

        public final String getFirmware() {
            return this.firmware;
        }

        public FirmwareInfo(String firmware) {
            super(Message2.MessageType.DEVICE_INFO);
            this.firmware = firmware;
        }
    }

    /**
     * Generic holder for one payload of type T, with the message type chosen by each subclass; its
     * private constructor keeps subclasses nested in TaiDocEvent.
     */
    public static abstract class Parameter<T> extends TaiDocEvent {
        private final T response;

        private Parameter(T response, Message2.MessageType messageType) {
            super(messageType);
            this.response = response;
        }

        public final T getResponse() {
            return this.response;
        }

        /**
         * Carries one temperature measurement, read back through getResponse.
         */
        public static final class Temperature extends Parameter<TaiDocTemperatureMeasurement> {
            public Temperature(TaiDocTemperatureMeasurement data) {
                super(data, Message2.MessageType.PARAMETER_DATA);
            }
        }
    }
}
