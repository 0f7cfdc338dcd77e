/*
 * Builds read requests for a fixed characteristic with no descriptor. The constructor joins the
 * service and characteristic UUIDs into service/characteristic/read and passes that channel id to
 * ChannelRequest.LoginRequest. Each subclass has one fixed target and a shared INSTANCE, and
 * OmronPacketParser turns the replies into feature, status or text events.
 */
package app.centroid;

import device.ble.MedicalGattUuids;
import java.util.UUID;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class PlainReadRequest extends ChannelRequest.LoginRequest {

    public static final class BloodPressureFeatureRead extends PlainReadRequest {

        public static final BloodPressureFeatureRead INSTANCE = new BloodPressureFeatureRead();

        public BloodPressureFeatureRead() {
            super(MedicalGattUuids.BLOOD_PRESSURE_SERVICE, MedicalGattUuids.BLOOD_PRESSURE_FEATURE_CHAR, null);
        }
    }

    public static final class BodyCompositionFeatureRead extends PlainReadRequest {

        public static final BodyCompositionFeatureRead INSTANCE = new BodyCompositionFeatureRead();

        public BodyCompositionFeatureRead() {
            // Reads BODY_COMPOSITION_SERVICE_FEATURE_CHAR, whose reply the parser decodes into the
            // same event as BODY_COMPOSITION_FEATURE_CHAR.
            super(MedicalGattUuids.BODY_COMPOSITION_SERVICE, MedicalGattUuids.BODY_COMPOSITION_SERVICE_FEATURE_CHAR, null);
        }
    }

    public static final class StatusReadRequest extends PlainReadRequest {

        public static final StatusReadRequest INSTANCE = new StatusReadRequest();

        public StatusReadRequest() {
            // The battery level reply becomes a StatusEvent holding its first byte.
            super(MedicalGattUuids.BATTERY_SERVICE, MedicalGattUuids.BATTERY_LEVEL_CHAR, null);
        }
    }

    public static final class TextReadRequest extends PlainReadRequest {

        public static final TextReadRequest INSTANCE = new TextReadRequest();

        public TextReadRequest() {
            // The parser decodes this reply as UTF-8 into a TextEvent.
            super(MedicalGattUuids.DEVICE_INFO_SERVICE, MedicalGattUuids.MODEL_NUMBER_CHAR, null);
        }
    }

    public static final class WeightScaleFeatureRead extends PlainReadRequest {

        public static final WeightScaleFeatureRead INSTANCE = new WeightScaleFeatureRead();

        public WeightScaleFeatureRead() {
            super(MedicalGattUuids.WEIGHT_SCALE_SERVICE, MedicalGattUuids.WEIGHT_SCALE_FEATURE_CHAR, null);
        }
    }

    public PlainReadRequest(UUID serviceUuid, UUID characteristicUuid, DefaultConstructorMarker marker) {
        // Unlike IndexedReadRequest, no #descriptor suffix is added, and that suffix is how the
        // two kinds of read differ in the channel id.
        super(serviceUuid + "/" + characteristicUuid + "/read");
    }
}
