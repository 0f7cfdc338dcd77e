/*
 * Builds notification subscription requests. The constructor joins the service and characteristic
 * UUIDs into service/characteristic/update and passes it with the enable flag to
 * ChannelRequest.EnableRequest. The subclasses have no INSTANCE because the flag differs per
 * request. The subscribed characteristics are ones whose notifications OmronPacketParser decodes.
 */
package app.centroid;

import device.ble.MedicalGattUuids;
import java.util.UUID;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SubscriptionRequest extends ChannelRequest.EnableRequest {

    public static final class BloodPressureMeasurementNotify extends SubscriptionRequest {
        public BloodPressureMeasurementNotify(boolean enable) {
            // The parser decodes intermediate cuff pressure notifications as a
            // BloodPressureMeasurementEvent.
            super(MedicalGattUuids.BLOOD_PRESSURE_SERVICE, MedicalGattUuids.INTERMEDIATE_CUFF_PRESSURE_CHAR, enable, null);
        }
    }

    public static final class WeightMeasurementNotify extends SubscriptionRequest {
        public WeightMeasurementNotify(boolean enable) {
            super(MedicalGattUuids.WEIGHT_SCALE_SERVICE, MedicalGattUuids.WEIGHT_MEASUREMENT_CHAR, enable, null);
        }
    }

    public static final class BodyCompositionMeasurementNotify extends SubscriptionRequest {
        public BodyCompositionMeasurementNotify(boolean enable) {
            // Body composition notifications may arrive as two packets, which the parser joins
            // before emitting an event.
            super(MedicalGattUuids.BODY_COMPOSITION_SERVICE, MedicalGattUuids.BODY_COMPOSITION_MEASUREMENT_CHAR, enable, null);
        }
    }

    public static final class DateTimeNotify extends SubscriptionRequest {
        public DateTimeNotify(boolean enable) {
            super(MedicalGattUuids.CURRENT_TIME_SERVICE, MedicalGattUuids.CURRENT_TIME_CHAR, enable, null);
        }
    }

    public static final class StatusNotify extends SubscriptionRequest {
        public StatusNotify(boolean enable) {
            super(MedicalGattUuids.BATTERY_SERVICE, MedicalGattUuids.BATTERY_LEVEL_CHAR, enable, null);
        }
    }

    public static final class UserControlNotify extends SubscriptionRequest {
        public UserControlNotify(boolean enable) {
            super(MedicalGattUuids.USER_DATA_SERVICE, MedicalGattUuids.USER_CONTROL_POINT_CHAR, enable, null);
        }
    }

    public static final class CountNotify extends SubscriptionRequest {
        public CountNotify(boolean enable) {
            super(MedicalGattUuids.USER_DATA_SERVICE, MedicalGattUuids.COUNTER_CHAR, enable, null);
        }
    }

    public static final class ProgramNotify extends SubscriptionRequest {
        public ProgramNotify(boolean enable) {
            // CUSTOM_SERVICE_TWO is used as the characteristic here, and its notifications reach
            // the parser's two-packet OmronMeasurementWS branch.
            super(MedicalGattUuids.CUSTOM_SERVICE_ONE, MedicalGattUuids.CUSTOM_SERVICE_TWO, enable, null);
        }
    }

    public static final class RecordAccessNotify extends SubscriptionRequest {
        public RecordAccessNotify(boolean enable) {
            // Responses on this characteristic become the parser's ack or nack events carrying
            // record counts or sequence numbers.
            super(MedicalGattUuids.CUSTOM_SERVICE_ONE, MedicalGattUuids.RECORD_ACCESS_CONTROL_CHAR, enable, null);
        }
    }

    public SubscriptionRequest(UUID serviceUuid, UUID characteristicUuid, boolean enable, DefaultConstructorMarker marker) {
        // The /update suffix sets the channel id apart from the /read and /write ids built by the
        // other request classes.
        super(serviceUuid + "/" + characteristicUuid + "/update", enable);
    }
}
