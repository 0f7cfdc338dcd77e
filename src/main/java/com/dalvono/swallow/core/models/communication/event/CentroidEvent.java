/*
 * Models the events reported back from the Centroid device as immutable messages, each built once
 * with its payload and tagged with a fixed message type by its constructor. Acknowledgements carry
 * the command they answer, while version, trend and temperature events carry a typed payload read
 * through the getter shared in Parameter. Several kinds share one message type, so a receiver must
 * check the concrete class to tell, for example, a trend page from a trend session.
 */
package com.dalvono.swallow.core.models.communication.event;

import messages.Message2;
import app.measurement.TemperaturePayload;
import app.measurement.TrendInfoPayload;
import app.measurement.TrendPageData;
import app.measurement.TrendPageTimeData;
import app.measurement.TrendSessionInfo;
import app.measurement.VersionPayload;

import device.protocol3.Command;

import messages.BaseMessage;

public abstract class CentroidEvent extends BaseMessage {
    /**
     * Being private, this constructor is reachable only from the classes nested here, so no
     * outside class can add a new kind of event.
     */
    private CentroidEvent(Message2.MessageType messageType) {
        super(messageType);
    }

    public static final class Ack extends CentroidEvent {
        /**
         * The command this acknowledgement refers to, set once at construction.
         */
        private final Command originalRequestType;

        public final Command getOriginalRequestType() {
            return this.originalRequestType;
        }

        public Ack(Command originalRequestType) {
            super(Message2.MessageType.ACK_RECEIVED);
            this.originalRequestType = originalRequestType;
        }
    }

    public static final class NoAck extends CentroidEvent {
        private final Command originalRequestType;

        public final Command getOriginalRequestType() {
            return this.originalRequestType;
        }

        /**
         * Mirrors Ack but is tagged NACK_RECEIVED, so the two differ only by message type and
         * class.
         */
        public NoAck(Command originalRequestType) {
            super(Message2.MessageType.NACK_RECEIVED);
            this.originalRequestType = originalRequestType;
        }
    }

    public static final class Version extends CentroidEvent {
        private final VersionPayload versionResponse;

        public final VersionPayload getVersionResponse() {
            return this.versionResponse;
        }

        public Version(VersionPayload versionResponse) {
            super(Message2.MessageType.DEVICE_INFO);
            this.versionResponse = versionResponse;
        }
    }

    /**
     * Holds one payload of type T and lets each subclass choose the message type; the private
     * constructor keeps subclasses nested inside CentroidEvent.
     */
    public static abstract class Parameter<T> extends CentroidEvent {
        private final T response;

        private Parameter(T response, Message2.MessageType messageType) {
            super(messageType);
            this.response = response;
        }

        public final T getResponse() {
            return this.response;
        }

        /**
         * All four trend variants are tagged TREND_RECORD, so Info, Session, Page and PageTime
         * differ only by class and payload type.
         */
        public static abstract class Trend<T> extends Parameter<T> {
            private Trend(T response) {
                super(response, Message2.MessageType.TREND_RECORD);
            }

            public static final class Info extends Trend<TrendInfoPayload> {
                public Info(TrendInfoPayload response) {
                    super(response);
                }
            }

            public static final class Session extends Trend<TrendSessionInfo> {
                public Session(TrendSessionInfo response) {
                    super(response);
                }
            }

            public static final class Page extends Trend<TrendPageData> {
                public Page(TrendPageData response) {
                    super(response);
                }
            }

            public static final class PageTime extends Trend<TrendPageTimeData> {
                public PageTime(TrendPageTimeData response) {
                    super(response);
                }
            }
        }

        /**
         * Unlike the trend events, temperature readings are tagged PARAMETER_DATA.
         */
        public static final class Temperature extends Parameter<TemperaturePayload> {
            public Temperature(TemperaturePayload response) {
                super(response, Message2.MessageType.PARAMETER_DATA);
            }
        }
    }
}
