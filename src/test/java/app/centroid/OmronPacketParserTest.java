/*
 * Passes GATT notifications to OmronPacketParser.createResponse, keyed by a
 * service/characteristic/update channel id. The characteristics covered are blood pressure, body
 * composition, weight, record access and user control point. Body composition depends on parser
 * state: a packet carrying the multiple-packet flag is held and returns null until the next packet
 * completes the record. So the same parser instance must see both halves in order. Acks and nacks
 * come back as singletons, and a characteristic outside the handled set gives null.
 */
package app.centroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dalvono.swallow.core.models.omron.BloodPressureMeasurement;
import com.dalvono.swallow.core.models.omron.BodyCompositionMeasurement;

import java.math.BigDecimal;

import data.ProtocolPacket;
import device.ble.MedicalGattUuids;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Omron blood pressure monitor and scales: GATT records through OmronPacketParser. */
@RunWith(RobolectricTestRunner.class)
public class OmronPacketParserTest {
    /**
     * Every channel in these tests uses the update operation.
     */
    private static String channel(java.util.UUID service, java.util.UUID characteristic) {
        return service + "/" + characteristic + "/update";
    }

    @Test
    public void bloodPressureReadingWithPulse() {
        // flags: mmHg, no time stamp, pulse present; SFLOATs 120, 80, 93, pulse 72
        byte[] data = {0x04, 120, 0, 80, 0, 93, 0, 72, 0};
        // Each SFLOAT in the data is a value byte followed by a zero byte, so its exponent is 0
        // and the mantissa is the value: 120, 0 gives 120. Flag bit 2 marks the trailing pulse.
        ParsedEvent.MeasurementEvent.BloodPressureMeasurementEvent event =
                (ParsedEvent.MeasurementEvent.BloodPressureMeasurementEvent) new OmronPacketParser().createResponse(
                        channel(MedicalGattUuids.BLOOD_PRESSURE_SERVICE, MedicalGattUuids.INTERMEDIATE_CUFF_PRESSURE_CHAR),
                        new ProtocolPacket(data));
        BloodPressureMeasurement m = event.measurement;
        assertEquals(120f, m.getSystolic().floatValue(), 0f);
        assertEquals(80f, m.getDiastolic().floatValue(), 0f);
        assertEquals(93f, m.getMeanArterialPressure().floatValue(), 0f);
        assertEquals(72f, m.getPulseRate().floatValue(), 0f);
    }

    @Test
    public void bodyCompositionSplitOverTwoPacketsIsJoined() {
        OmronPacketParser parser = new OmronPacketParser();
        String ch = channel(MedicalGattUuids.BODY_COMPOSITION_SERVICE, MedicalGattUuids.BODY_COMPOSITION_MEASUREMENT_CHAR);
        // first packet: multiple-packet flag, body fat 21.5 %, user id 1
        byte[] first = {0x04, 0x10, (byte) 215, 0, 1};
        // second packet: weight present, 70.5 kg = 14100 * 0.005
        byte[] second = {0x00, 0x04, (byte) 215, 0, 0x14, 0x37};
        // The first half alone gives null while the parser holds it.
        assertNull(parser.createResponse(ch, new ProtocolPacket(first)));
        ParsedEvent.MeasurementEvent.BodyCompositionMeasurementEvent event =
                (ParsedEvent.MeasurementEvent.BodyCompositionMeasurementEvent) parser.createResponse(ch, new ProtocolPacket(second));
        BodyCompositionMeasurement m = event.measurement;
        // compareTo ignores scale, so 70.500 and 70.5 count as equal where equals would not.
        assertEquals(0, new BigDecimal("70.5").compareTo(m.getWeight()));
        assertEquals("kg", m.getWeightUnit());
        // The raw 215 is read as 21.5 %, a 0.1 % step.
        assertEquals(21.5f, m.getBodyFatPercentage(), 0.001f);
        assertEquals(Integer.valueOf(1), m.getUserId());
        // the pending half is consumed: a single packet now stands alone
        assertNull(((ParsedEvent.MeasurementEvent.BodyCompositionMeasurementEvent) parser.createResponse(ch,
                new ProtocolPacket(new byte[]{0, 0, (byte) 215, 0}))).measurement.getWeight());
    }

    @Test
    public void weightInPoundsAndRecordAccessResponses() {
        OmronPacketParser parser = new OmronPacketParser();
        // Flag bit 0 is set. Bytes 0x10 0x27 read little-endian as 10000, which is reported as
        // 100, a 0.01 step.
        ParsedEvent.MeasurementEvent.WeightMeasurementEvent weight =
                (ParsedEvent.MeasurementEvent.WeightMeasurementEvent) parser.createResponse(
                        channel(MedicalGattUuids.WEIGHT_SCALE_SERVICE, MedicalGattUuids.WEIGHT_MEASUREMENT_CHAR),
                        new ProtocolPacket(new byte[]{0x01, 0x10, 0x27}));
        assertEquals(0, new BigDecimal("100").compareTo(weight.measurement.getWeight()));

        String racp = channel(MedicalGattUuids.CUSTOM_SERVICE_ONE, MedicalGattUuids.RECORD_ACCESS_CONTROL_CHAR);
        // Bytes 2 and 3, read little-endian, give the record count 3.
        ParsedEvent.AckEvent.AckRecordCountEvent count = (ParsedEvent.AckEvent.AckRecordCountEvent)
                parser.createResponse(racp, new ProtocolPacket(new byte[]{5, 0, 3, 0}));
        assertEquals(3, count.count);
        // The responses are singletons, so identity is compared. A last byte of 1 for request 1
        // gives the ack.
        assertSame(ParsedEvent.AckEvent.AckReportStoredRecordsEvent.INSTANCE,
                parser.createResponse(racp, new ProtocolPacket(new byte[]{6, 0, 1, 1})));
        // "no records found" for the same request is a nack
        assertSame(ParsedEvent.NackEvent.NackResponseEvent.INSTANCE,
                parser.createResponse(racp, new ProtocolPacket(new byte[]{6, 0, 1, 6})));
    }

    @Test
    public void userControlPointFailureIsNackAndUnknownCharacteristicIsDropped() {
        OmronPacketParser parser = new OmronPacketParser();
        String ucp = channel(MedicalGattUuids.USER_DATA_SERVICE, MedicalGattUuids.USER_CONTROL_POINT_CHAR);
        // For the same request, result byte 1 gives the consent ack and 5 the consent nack.
        assertSame(ParsedEvent.AckEvent.AckConsentEvent.INSTANCE,
                parser.createResponse(ucp, new ProtocolPacket(new byte[]{0x20, 2, 1})));
        assertSame(ParsedEvent.NackEvent.NackConsentEvent.INSTANCE,
                parser.createResponse(ucp, new ProtocolPacket(new byte[]{0x20, 2, 5})));
        // A characteristic the parser does not handle gives null rather than an event.
        assertNull(parser.createResponse(
                channel(MedicalGattUuids.BATTERY_SERVICE, MedicalGattUuids.INSTANCE.fromShortUuid("2A00")), new ProtocolPacket(new byte[]{1})));
    }
}
