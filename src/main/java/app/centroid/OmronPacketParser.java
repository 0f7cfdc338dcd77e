/*
 * Turns a packet received on a BLE channel into a ParsedEvent. It parses the channel id with
 * BleChannel.parse and picks a decoder from the characteristic UUID. Each branch wraps a model
 * built from the packet bytes in an event type, and unhandled cases yield null. A measurement
 * flagged as split over two packets is held in the single pendingMeasurementData field between
 * calls. The instance therefore keeps state across calls, and the packets of one measurement must
 * arrive in order.
 */
package app.centroid;

import messages.Message2;
import android.util.Log;

import com.dalvono.swallow.core.common.util.Bytes;
import com.dalvono.swallow.core.models.omron.BloodPressureFeature;
import com.dalvono.swallow.core.models.omron.BloodPressureMeasurement;
import com.dalvono.swallow.core.models.omron.BodyCompositionFeature;
import com.dalvono.swallow.core.models.omron.BodyCompositionMeasurement;
import com.dalvono.swallow.core.models.omron.CharacteristicPresentationFormat;
import com.dalvono.swallow.core.models.omron.OmronMeasurementWS;
import com.dalvono.swallow.core.models.omron.RecordAccessControlPoint;
import com.dalvono.swallow.core.models.omron.UserControlPoint;
import com.dalvono.swallow.core.models.omron.WeightMeasurement;
import com.dalvono.swallow.core.models.omron.WeightScaleFeature;

import device.ble.MedicalGattUuids;
import app.centroid.ParsedEvent.AckEvent;
import app.centroid.ParsedEvent.FeatureInfoEvent;
import app.centroid.ParsedEvent.MeasurementEvent;
import app.centroid.ParsedEvent.NackEvent;
import data.ProtocolPacket;
import java.util.EnumSet;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class OmronPacketParser implements RequestHandler {
    // First packet of a measurement that is split over two packets.
    public byte[] pendingMeasurementData;

    /**
     * Returns the operation of the channel parsed from channelId, or 0 when the id does not parse.
     */
    @Override
    public int getCode(String channelId) {
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        BleChannel findChannel = findChannel(channelId);
        return findChannel != null ? findChannel.operation : 0;
    }

    /**
     * Dispatches on the characteristic part of the channel id by plain string equality with each
     * UUID's toString() form, which is lowercase hex. An id must carry the characteristic in that
     * form to match, and the request classes build their ids by concatenating UUIDs, which uses
     * that form.
     */
    @Override
    public Message2 createResponse(String channelId, ProtocolPacket packet) {
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        ParsedEvent event;
        BleChannel channel = BleChannel.parse(channelId);
        // An unparsable channel id yields no response rather than an exception.
        if (channel == null) {
            return null;
        }
        if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.INTERMEDIATE_CUFF_PRESSURE_CHAR.toString())) {
            BloodPressureMeasurement measurement = new BloodPressureMeasurement(packet.data);
            event = new MeasurementEvent.BloodPressureMeasurementEvent(measurement);
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.BLOOD_PRESSURE_FEATURE_CHAR.toString())) {
            BloodPressureFeature feature = new BloodPressureFeature(packet.data);
            event = new FeatureInfoEvent.BloodPressureFeatureEvent(feature);
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.WEIGHT_SCALE_FEATURE_CHAR.toString())) {
            WeightScaleFeature feature = new WeightScaleFeature(packet.data);
            event = new FeatureInfoEvent.WeightScaleFeatureEvent(feature);
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.BODY_COMPOSITION_FEATURE_CHAR.toString())) {
            BodyCompositionFeature feature = new BodyCompositionFeature(packet.data);
            event = new FeatureInfoEvent.BodyCompositionFeatureEvent(feature);
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.WEIGHT_MEASUREMENT_CHAR.toString())) {
            WeightMeasurement measurement = new WeightMeasurement(packet.data);
            event = new MeasurementEvent.WeightMeasurementEvent(measurement);
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.MODEL_NUMBER_CHAR.toString())) {
            // Every byte of the payload, including any trailing zero bytes, becomes part of the
            // text.
            String text = new String(packet.data, Charsets.UTF_8);
            event = new ParsedEvent.TextEvent(text);
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.CURRENT_TIME_CHAR.toString())) {
            // The date string is parsed from offset 0, and bytes 7, 8 and 9 become day of week,
            // fraction and adjust reason. A payload shorter than ten bytes throws
            // ArrayIndexOutOfBoundsException. Each byte is signed when widened to int, so 0xFF
            // arrives as -1.
            String date = Bytes.INSTANCE.parse7BytesAsDateString(packet.data, 0, true);
            ParsedEvent.SetClockEvent setClockEvent = new ParsedEvent.SetClockEvent(date, packet.data[7], packet.data[8], packet.data[9]);
            event = setClockEvent;
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.BATTERY_LEVEL_CHAR.toString())) {
            // Only the first byte is read, as a signed value, and an empty payload throws.
            ParsedEvent.StatusEvent statusEvent = new ParsedEvent.StatusEvent(packet.data[0]);
            event = statusEvent;
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.USER_CONTROL_POINT_CHAR.toString())) {
            UserControlPoint.Response response = UserControlPoint.INSTANCE.parseResponse(packet.data);
            // Only the register-user and consent op codes map to events. Any other op code leaves
            // event null, and that null is returned whether the response succeeded or not.
            if (UserControlPoint.ResponseValue.Success == response.getResponseValue()) {
                switch (response.getRequestOpCode()) {
                    case RegisterNewUserWithUserIndex:
                        event = AckEvent.AckRegisterUserEvent.INSTANCE;
                        break;
                    case Consent:
                        event = AckEvent.AckConsentEvent.INSTANCE;
                        break;
                    default:
                        event = null;
                        break;
                }
            } else {
                switch (response.getRequestOpCode()) {
                    case RegisterNewUserWithUserIndex:
                        event = NackEvent.NackRegisterUserEvent.INSTANCE;
                        break;
                    case Consent:
                        event = NackEvent.NackConsentEvent.INSTANCE;
                        break;
                    default:
                        event = null;
                        break;
                }
            }
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.HEIGHT_CHAR.toString())) {
            // A reply on the height characteristic produces an event only for operation code 1 on
            // the presentation format descriptor, the descriptor that
            // IndexedReadRequest.DefaultReadRequest names. Anything else on this characteristic
            // returns null.
            if (channel.descriptorUuid != null && channel.operation == 1 && Intrinsics.areEqual(channel.descriptorUuid, MedicalGattUuids.PRESENTATION_FORMAT_DESCRIPTOR.toString())) {
                ParsedEvent.CharacteristicFormatEvent characteristicFormatEvent = new ParsedEvent.CharacteristicFormatEvent(new CharacteristicPresentationFormat(packet.data));
                event = characteristicFormatEvent;
            } else {
                return null;
            }
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.BODY_COMPOSITION_SERVICE_FEATURE_CHAR.toString())) {
            // Shares its event type with the BODY_COMPOSITION_FEATURE_CHAR branch, so a consumer
            // cannot tell from the event which of the two characteristics answered.
            BodyCompositionFeature feature = new BodyCompositionFeature(packet.data);
            event = new FeatureInfoEvent.BodyCompositionFeatureEvent(feature);
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.BODY_COMPOSITION_MEASUREMENT_CHAR.toString())) {
            // Flags are read from offset 0 of every packet, including the second half of a split
            // measurement. Each packet must therefore be long enough for that read, even though
            // the flags of a second packet are not used.
            EnumSet<BodyCompositionMeasurement.Flag> flags = BodyCompositionMeasurement.Flag.Companion.parse(Bytes.INSTANCE.parse2BytesAsInt(packet.data, 0, true));
            BodyCompositionMeasurement measurement;
            // Example: a first packet with MultiplePacketMeasurement set is stored and null is
            // returned. The next packet is passed with it to the two-array constructor and the
            // field is cleared, so a third packet starts a new measurement instead of being joined
            // to the first.
            if (this.pendingMeasurementData == null) {
                if (flags.contains(BodyCompositionMeasurement.Flag.MultiplePacketMeasurement)) {
                    // keep the first packet until the rest arrives
                    this.pendingMeasurementData = packet.data;
                    measurement = null;
                } else {
                    measurement = new BodyCompositionMeasurement(packet.data);
                }
            } else {
                measurement = new BodyCompositionMeasurement(this.pendingMeasurementData, packet.data);
                this.pendingMeasurementData = null;
            }
            if (measurement != null) {
                event = new MeasurementEvent.BodyCompositionMeasurementEvent(measurement);
            } else {
                return null;
            }
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.CUSTOM_SERVICE_TWO.toString())) {
            // Uses the same two-packet handling and the same pendingMeasurementData field as the
            // body composition branch. A first packet held here is joined with whichever of the
            // two split-capable characteristics delivers the next packet.
            EnumSet<OmronMeasurementWS.Flag> flags = OmronMeasurementWS.Flag.Companion.parse(Bytes.INSTANCE.parse2BytesAsInt(packet.data, 0, true));
            OmronMeasurementWS measurement;
            if (this.pendingMeasurementData == null) {
                if (flags.contains(OmronMeasurementWS.Flag.MultiplePacketMeasurement)) {
                    // keep the first packet until the rest arrives
                    this.pendingMeasurementData = packet.data;
                    measurement = null;
                } else {
                    measurement = new OmronMeasurementWS(packet.data);
                }
            } else {
                measurement = new OmronMeasurementWS(this.pendingMeasurementData, packet.data);
                this.pendingMeasurementData = null;
            }
            if (measurement != null) {
                MeasurementEvent.OmronMeasurementEvent omronMeasurementEvent = new MeasurementEvent.OmronMeasurementEvent(measurement);
                event = omronMeasurementEvent;
            } else {
                return null;
            }
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.COUNTER_CHAR.toString())) {
            // The counter is read from offset 0 and kept as a long.
            ParsedEvent.CounterEvent counterEvent = new ParsedEvent.CounterEvent(Bytes.INSTANCE.parse4BytesAsLong(packet.data, 0, true));
            event = counterEvent;
        } else if (Intrinsics.areEqual(channel.characteristicUuid, MedicalGattUuids.RECORD_ACCESS_CONTROL_CHAR.toString())) {
            RecordAccessControlPoint.Response response = RecordAccessControlPoint.INSTANCE.parseResponse(packet.data);
            // A missing sequence number or record count becomes 0, so a zero in the ack event can
            // mean either an actual zero or an absent field.
            switch (response.getOpCode()) {
                case SequenceNumberOfLatestRecordResponse:
                    Integer sequenceNumber = response.getSequenceNumber();
                    AckEvent.AckSequenceNumberEvent ackSequenceNumberEvent = new AckEvent.AckSequenceNumberEvent(sequenceNumber != null ? sequenceNumber.intValue() : 0);
                    event = ackSequenceNumberEvent;
                    break;
                case NumberOfStoredRecordsResponse:
                    Integer numberOfRecords = response.getNumberOfRecords();
                    AckEvent.AckRecordCountEvent ackRecordCountEvent = new AckEvent.AckRecordCountEvent(numberOfRecords != null ? numberOfRecords.intValue() : 0);
                    event = ackRecordCountEvent;
                    break;
                case ResponseCode:
                    // A general response counts as an ack only for a successful
                    // ReportStoredRecords request. A failure, or a response to any other request
                    // op code even if successful, becomes NackResponseEvent.
                    event = (response.getRequestOpCode() == RecordAccessControlPoint.OpCode.ReportStoredRecords && response.getResponseValue() == RecordAccessControlPoint.ResponseValue.Success) ? AckEvent.AckReportStoredRecordsEvent.INSTANCE : NackEvent.NackResponseEvent.INSTANCE;
                    break;
                default:
                    // Other op codes give a null event and are logged with the same message as an
                    // unknown characteristic.
                    event = null;
                    Log.i("Omron", "Unknown characteristic: " + channel.characteristicUuid);
                    break;
            }
        } else {
            // Characteristics without a branch are logged under the Omron tag and produce no
            // response.
            Log.i("Omron", "Unknown characteristic: " + channel.characteristicUuid);
            return null;
        }
        // Can still be null here from the user control point or record access defaults.
        return event;
    }

    /**
     * Only delegates to BleChannel.parse. getCode uses it while createResponse calls
     * BleChannel.parse directly, so changing this method in this final class alters only getCode.
     */
    public BleChannel findChannel(String channelId) {
        return BleChannel.parse(channelId);
    }
}
