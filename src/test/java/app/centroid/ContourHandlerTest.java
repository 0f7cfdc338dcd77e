/*
 * Feeds Glucose Profile records to ContourHandler and ContourEventDecoder and checks the decoded
 * events. In the handler tests the link does nothing; the test calls onPacket and onText itself
 * between start and stop. Every message the handler emits lands in a list through the StreamConfig
 * listener. The decoder tests call createResponse directly with a channel id and packet.
 * Measurement, context and unhandled channels are covered, and a channel that does not parse or
 * names an unhandled characteristic gives null.
 */
package app.centroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvono.swallow.core.models.communication.event.ContourEvent;
import com.dalvono.swallow.core.models.contour.GlucoseMeasurement;
import com.dalvono.swallow.core.models.contour.GlucoseMeasurementContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.chart.scale.ConnectionState;
import ble.link.StreamConfig;
import data.ProtocolPacket;
import device.ble.StandardUuids;
import link.Connection;
import messages.Message2;
import org.junit.Test;

/** Glucose records notified by a Contour meter, through ContourHandler and ContourEventDecoder. */
public class ContourHandlerTest {
    static final String MEASUREMENT_CHANNEL =
            StandardUuids.GLUCOSE_SERVICE + "/" + StandardUuids.GLUCOSE_MEASUREMENT_CHAR + "/update";

    /** flags: time offset, concentration+type/location, status; seq 5; 2024-03-15 10:20:30; +90 min;
     *  SFLOAT 120e-5 kg/L; capillary whole blood at the finger; status 0. */
    static final byte[] RECORD = {0x0B, 5, 0, (byte) 0xE8, 0x07, 3, 15, 10, 20, 30, 90, 0,
            0x78, (byte) 0xB0, 0x11, 0, 0};

    /** A link that does nothing; the test plays the GATT side by calling onPacket. */
    static class NoLink implements Connection {
        /**
         * Every method is empty, so anything the handler sends over the link goes nowhere.
         */
        public void connect() { }
        public void addListener(ConnectionListener listener) { }
        public void removeListener(ConnectionListener listener) { }
        public void onConnected() { }
        public void onDisconnected() { }
        public void onMessage(String topic, byte[] payload) { }
        public void disconnect() { }
        public void send(byte[] message, int length) { }
    }

    @Test
    public void notifiedGlucoseRecordReachesListenerAsEvent() {
        List<Message2> events = new ArrayList<>();
        StreamConfig.Builder builder = new StreamConfig.Builder();
        // Every message the handler emits is appended here in order.
        builder.listener = events::add;
        ContourHandler handler = new ContourHandler(new NoLink(), new StreamConfig(builder));
        handler.start();
        handler.onPacket(MEASUREMENT_CHANNEL, RECORD);
        handler.stop();

        ContourEvent.Data.Glucose event = null;
        // Keeps the last Glucose event among all emitted messages. If none arrives, event stays
        // null and getData throws.
        for (Message2 m : events) {
            if (m instanceof ContourEvent.Data.Glucose) event = (ContourEvent.Data.Glucose) m;
        }
        GlucoseMeasurement g = event.getData();
        // The sequence bytes 5, 0 are read little-endian.
        assertEquals(5, g.getSequenceNumber());
        // RECORD's concentration bytes 0x78 0xB0 form the SFLOAT 0xB078. The exponent 0xB is -5
        // and the mantissa 0x078 is 120, so 120e-5 kg/L, which is 120 mg/dL since 1 kg/L is 100000
        // mg/dL.
        assertEquals(120f, g.getConcentration(), 0.01f);
        assertEquals(GlucoseMeasurement.Unit.mg_dL, g.getUnit());
        assertEquals(GlucoseMeasurement.Type.CapillaryWholeBlood, g.getType());
        // The byte 0x11 carries both type and location.
        assertEquals(GlucoseMeasurement.Location.Finger, g.getLocation());
        // Both status bytes are zero, so no annunciation is set.
        assertTrue(g.getSensorStatusAnnunciations().isEmpty());
        Calendar c = Calendar.getInstance();
        c.setTime(g.getDate());
        // 10:20:30 plus the 90-minute time offset
        assertEquals(11, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(50, c.get(Calendar.MINUTE));
    }

    @Test
    public void mmolRecordWithoutOffsetIsScaledByThousand() {
        // flags: concentration+type/location with mmol/L units; SFLOAT 55e-4 mol/L = 5.5 mmol/L
        byte[] record = {0x06, 1, 0, (byte) 0xE8, 0x07, 3, 15, 10, 20, 30, 0x37, (byte) 0xC0, 0x11};
        ContourEvent.Data.Glucose event = (ContourEvent.Data.Glucose) new ContourEventDecoder()
                .createResponse(MEASUREMENT_CHANNEL, new ProtocolPacket(record));
        assertEquals(GlucoseMeasurement.Unit.mmol_l, event.getData().getUnit());
        // 55e-4 mol/L × 1000 = 5.5 mmol/L.
        assertEquals(5.5f, event.getData().getConcentration(), 0.001f);
    }

    @Test
    public void contextRecordFieldsFollowTheSequenceNumber() {
        // flags: meal, medication (units bit clear: kilograms); seq 5; postprandial; long acting insulin
        byte[] record = {0x12, 5, 0, 0x02, 0x04, 0x0A, (byte) 0xD0};
        // In the record, flags 0x12 set only bits 1 and 4. No carbohydrate field precedes the meal
        // byte, and the medication id and its two-byte quantity follow it.
        String channel = StandardUuids.GLUCOSE_SERVICE + "/" + StandardUuids.GLUCOSE_CONTEXT_CHAR + "/update";
        GlucoseMeasurementContext context = ((ContourEvent.Data.GlucoseContext) new ContourEventDecoder()
                .createResponse(channel, new ProtocolPacket(record))).getData();
        assertEquals(GlucoseMeasurementContext.Meal.Postprandial, context.getMeal());
        assertEquals(GlucoseMeasurementContext.MedicationId.LongActingInsulin, context.getMedicationId());
        assertEquals(GlucoseMeasurementContext.MedicationUnit.kilograms, context.getMedicationUnit());
    }

    @Test
    public void unparsableChannelOrUnknownCharacteristicGivesNoEvent() {
        ContourEventDecoder decoder = new ContourEventDecoder();
        // The string has no slashes, so it cannot be split into service, characteristic and
        // operation.
        assertNull(decoder.createResponse("not a channel", new ProtocolPacket(RECORD)));
        // The service is the glucose one, but the characteristic is not one the decoder handles.
        assertNull(decoder.createResponse(StandardUuids.GLUCOSE_SERVICE + "/00002a00-0000-1000-8000-00805f9b34fb/read",
                new ProtocolPacket(RECORD)));
    }

    @Test
    public void statusTextOfChannelBecomesReadOrWriteEvent() {
        List<Message2> events = new ArrayList<>();
        StreamConfig.Builder builder = new StreamConfig.Builder();
        builder.listener = events::add;
        ContourHandler handler = new ContourHandler(new NoLink(), new StreamConfig(builder));
        handler.start();
        String readChannel = StandardUuids.GLUCOSE_SERVICE + "/" + StandardUuids.GLUCOSE_FEATURE_CHAR + "/read";
        // onText passes a status string for a read channel straight to the handler.
        handler.onText(readChannel, "ok");
        handler.onText(readChannel, "failed");
        handler.stop();
        List<Class<?>> kinds = new ArrayList<>();
        for (Message2 m : events) {
            // Only ChannelInfoRequest messages are kept, in arrival order, so index 0 comes from
            // "ok" and index 1 from "failed".
            if (m instanceof ChannelInfoRequest) kinds.add(m.getClass());
        }
        assertEquals(ChannelInfoRequest.ReadChannelRequest.ReadChannelInfo.class, kinds.get(0));
        assertEquals(ChannelInfoRequest.WriteChannelRequest.WriteChannelInfo.class, kinds.get(1));
    }
}
