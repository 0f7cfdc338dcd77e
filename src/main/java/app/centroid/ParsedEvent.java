/*
 * Defines the events that OmronPacketParser returns, each a BaseMessage tagged with a
 * Message2.MessageType chosen by its group. Feature, status, text, counter and format events carry
 * DEVICE_INFO, measurement events PARAMETER_DATA, the clock event SET_CLOCK, acks ACK_RECEIVED and
 * nacks NACK_RECEIVED. The type is fixed in each group's constructor, so a subclass gets its type
 * by choosing its parent. Events with a payload hold it in a public final field. Events without
 * one expose a shared INSTANCE, which is what the parser hands out.
 */
package app.centroid;

import messages.Message2;
import com.dalvono.swallow.core.models.omron.BloodPressureFeature;
import com.dalvono.swallow.core.models.omron.BloodPressureMeasurement;
import com.dalvono.swallow.core.models.omron.BodyCompositionFeature;
import com.dalvono.swallow.core.models.omron.BodyCompositionMeasurement;
import com.dalvono.swallow.core.models.omron.CharacteristicPresentationFormat;
import com.dalvono.swallow.core.models.omron.OmronMeasurementWS;
import com.dalvono.swallow.core.models.omron.WeightMeasurement;
import com.dalvono.swallow.core.models.omron.WeightScaleFeature;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import messages.BaseMessage;

public abstract class ParsedEvent extends BaseMessage {

    /**
     * The marker argument is ignored, and only the message type reaches BaseMessage.
     */
    public ParsedEvent(Message2.MessageType messageType, DefaultConstructorMarker marker) {
        super(messageType);
    }

    public static abstract class FeatureInfoEvent extends ParsedEvent {

        public static final class BloodPressureFeatureEvent extends FeatureInfoEvent {
            public final BloodPressureFeature feature;

            public BloodPressureFeatureEvent(BloodPressureFeature feature) {
                super(null);
                this.feature = feature;
            }
        }

        public static final class BodyCompositionFeatureEvent extends FeatureInfoEvent {
            public final BodyCompositionFeature feature;

            public BodyCompositionFeatureEvent(BodyCompositionFeature feature) {
                super(null);
                this.feature = feature;
            }
        }

        public static final class WeightScaleFeatureEvent extends FeatureInfoEvent {
            public final WeightScaleFeature feature;

            public WeightScaleFeatureEvent(WeightScaleFeature feature) {
                super(null);
                this.feature = feature;
            }
        }

        /**
         * Every feature event is tagged DEVICE_INFO, the same type as the status, text, counter
         * and format events, so the message type alone does not single out a feature event.
         */
        public FeatureInfoEvent(DefaultConstructorMarker marker) {
            super(Message2.MessageType.DEVICE_INFO, null);
        }
    }

    public static abstract class MeasurementEvent extends ParsedEvent {

        public static final class BloodPressureMeasurementEvent extends MeasurementEvent {
            public final BloodPressureMeasurement measurement;

            public BloodPressureMeasurementEvent(BloodPressureMeasurement measurement) {
                super(null);
                this.measurement = measurement;
            }
        }

        public static final class BodyCompositionMeasurementEvent extends MeasurementEvent {
            public final BodyCompositionMeasurement measurement;

            public BodyCompositionMeasurementEvent(BodyCompositionMeasurement measurement) {
                super(null);
                this.measurement = measurement;
            }
        }

        public static final class OmronMeasurementEvent extends MeasurementEvent {
            public final OmronMeasurementWS measurement;

            public OmronMeasurementEvent(OmronMeasurementWS measurement) {
                super(null);
                this.measurement = measurement;
            }
        }

        public static final class WeightMeasurementEvent extends MeasurementEvent {
            public final WeightMeasurement measurement;

            public WeightMeasurementEvent(WeightMeasurement measurement) {
                super(null);
                this.measurement = measurement;
            }
        }

        /**
         * Every measurement event is tagged PARAMETER_DATA, whichever model it wraps.
         */
        public MeasurementEvent(DefaultConstructorMarker marker) {
            super(Message2.MessageType.PARAMETER_DATA, null);
        }
    }

    /**
     * Built from the current time characteristic. The parser passes bytes 7, 8 and 9 of the
     * payload as dayOfWeek, fraction and adjustReason, which are signed byte values widened to
     * int.
     */
    public static final class SetClockEvent extends ParsedEvent {
        public final String date;
        public final int dayOfWeek;
        public final int fraction;
        public final int adjustReason;

        public SetClockEvent(String date, int dayOfWeek, int fraction, int adjustReason) {
            super(Message2.MessageType.SET_CLOCK, null);
            // A null date fails construction with an exception, and no other event constructor
            // here checks its argument for null.
            Intrinsics.checkNotNullParameter(date, "date");
            this.date = date;
            this.dayOfWeek = dayOfWeek;
            this.fraction = fraction;
            this.adjustReason = adjustReason;
        }
    }

    public static final class StatusEvent extends ParsedEvent {
        /**
         * Holds the first battery level byte from the parser, in the range -128 to 127 because it
         * comes from a signed byte.
         */
        public final int status;

        public StatusEvent(int status) {
            super(Message2.MessageType.DEVICE_INFO, null);
            this.status = status;
        }
    }

    public static final class TextEvent extends ParsedEvent {
        /**
         * The model number decoded as UTF-8 from the whole payload.
         */
        public final String text;

        public TextEvent(String text) {
            super(Message2.MessageType.DEVICE_INFO, null);
            this.text = text;
        }
    }

    public static final class CounterEvent extends ParsedEvent {
        /**
         * Holds the counter value the parser reads from offset 0 of the payload.
         */
        public final long count;

        public CounterEvent(long count) {
            super(Message2.MessageType.DEVICE_INFO, null);
            this.count = count;
        }
    }

    public static final class CharacteristicFormatEvent extends ParsedEvent {
        /**
         * Decoded from the presentation format descriptor of the height characteristic.
         */
        public final CharacteristicPresentationFormat format;

        public CharacteristicFormatEvent(CharacteristicPresentationFormat format) {
            super(Message2.MessageType.DEVICE_INFO, null);
            this.format = format;
        }
    }

    public static abstract class AckEvent extends ParsedEvent {

        public static final class AckRecordCountEvent extends AckEvent {
            /**
             * Set to 0 when the record access response carried no record count.
             */
            public final int count;

            public AckRecordCountEvent(int count) {
                super(null);
                this.count = count;
            }
        }

        /**
         * Sent only for a successful ReportStoredRecords response.
         */
        public static final class AckReportStoredRecordsEvent extends AckEvent {

            public static final AckReportStoredRecordsEvent INSTANCE = new AckReportStoredRecordsEvent();

            public AckReportStoredRecordsEvent() {
                super(null);
            }
        }

        public static final class AckRegisterUserEvent extends AckEvent {

            public static final AckRegisterUserEvent INSTANCE = new AckRegisterUserEvent();

            public AckRegisterUserEvent() {
                super(null);
            }
        }

        public static final class AckSequenceNumberEvent extends AckEvent {
            /**
             * Set to 0 when the record access response carried no sequence number.
             */
            public final int sequenceNumber;

            public AckSequenceNumberEvent(int sequenceNumber) {
                super(null);
                this.sequenceNumber = sequenceNumber;
            }
        }

        public static final class AckConsentEvent extends AckEvent {

            public static final AckConsentEvent INSTANCE = new AckConsentEvent();

            public AckConsentEvent() {
                super(null);
            }
        }

        public AckEvent() {
            super(Message2.MessageType.ACK_RECEIVED, null);
        }

        /**
         * The subclasses' super(null) calls select this one-argument overload, which forwards to
         * the no-argument constructor so both paths set ACK_RECEIVED.
         */
        public AckEvent(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static abstract class NackEvent extends ParsedEvent {

        /**
         * Sent for a failed Consent response on the user control point.
         */
        public static final class NackConsentEvent extends NackEvent {

            public static final NackConsentEvent INSTANCE = new NackConsentEvent();

            public NackConsentEvent() {
                super(null);
            }
        }

        /**
         * Sent for a failed RegisterNewUserWithUserIndex response on the user control point.
         */
        public static final class NackRegisterUserEvent extends NackEvent {

            public static final NackRegisterUserEvent INSTANCE = new NackRegisterUserEvent();

            public NackRegisterUserEvent() {
                super(null);
            }
        }

        /**
         * Covers every record access general response that is not a successful
         * ReportStoredRecords, whatever request it answers.
         */
        public static final class NackResponseEvent extends NackEvent {

            public static final NackResponseEvent INSTANCE = new NackResponseEvent();

            public NackResponseEvent() {
                super(null);
            }
        }

        public NackEvent(DefaultConstructorMarker marker) {
            super(Message2.MessageType.NACK_RECEIVED, null);
        }
    }
}
