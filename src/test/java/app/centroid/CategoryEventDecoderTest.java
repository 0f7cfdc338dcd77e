/*
 * Drives CategoryEventDecoder.createResponse with the category chosen in its constructor. Category
 * 1 decodes GATT thermometer and device-information channels into TaiDoc events. Category 0 reads
 * a fixed seven-byte packet whatever the channel. A channel id that cannot be split, or a category
 * 0 packet under seven bytes, gives null.
 */
package app.centroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dalvono.swallow.core.models.communication.event.TaiDocEvent;
import com.dalvono.swallow.core.models.taidoc.TaiDocTemperatureMeasurement;

import data.ProtocolPacket;
import device.ble.DeviceInfoUuids;
import org.junit.Test;

/** Thermometer readings: the TaiDoc GATT thermometer (category 1) and the 7-byte one (category 0). */
public class CategoryEventDecoderTest {

    @Test
    public void taiDocTemperatureMeasurementIsDecoded() {
        // Channel ids are service UUID, characteristic UUID and operation joined by slashes.
        String channel = DeviceInfoUuids.HEALTH_THERMOMETER_SERVICE + "/"
                + DeviceInfoUuids.TEMPERATURE_MEASUREMENT_CHAR + "/update";
        // flags: Celsius, time stamp and type present; FLOAT 365e-1; 2024-03-15 10:20:30; type 2 (Body)
        byte[] data = {0x06, 0x6D, 0x01, 0x00, (byte) 0xFF, (byte) 0xE8, 0x07, 3, 15, 10, 20, 30, 2};
        // The value is a four-byte little-endian FLOAT. The mantissa bytes 0x6D 0x01 0x00 form 365
        // and the exponent byte 0xFF is -1, giving 36.5.
        TaiDocEvent.Parameter.Temperature event = (TaiDocEvent.Parameter.Temperature)
                new CategoryEventDecoder(1).createResponse(channel, new ProtocolPacket(data));
        TaiDocTemperatureMeasurement m = event.getResponse();
        assertFalse(m.isFahrenheit());
        assertEquals(36.5f, m.getTemperatureValue(), 0.001f);
        assertEquals("2024-03-15 10:20:30", m.getDateTime());
        assertEquals("Body", m.getTemperatureType());
    }

    @Test
    public void taiDocModelNumberAndOtherChannels() {
        CategoryEventDecoder decoder = new CategoryEventDecoder(1);
        String model = DeviceInfoUuids.DEVICE_INFO_SERVICE + "/" + DeviceInfoUuids.MODEL_NUMBER_CHAR + "/read";
        TaiDocEvent.ModelInfo info = (TaiDocEvent.ModelInfo)
                decoder.createResponse(model, new ProtocolPacket("TD-1241".getBytes()));
        // The model number characteristic's bytes come back as the text they hold.
        assertEquals("TD-1241", info.getNumber());
        // a channel id that does not split into service/characteristic/operation
        assertNull(decoder.createResponse("broken", new ProtocolPacket(new byte[]{1})));
    }

    @Test
    public void sevenByteThermometerReadingAndShortPacket() {
        CategoryEventDecoder decoder = new CategoryEventDecoder(0);
        // bytes 2..3 big-endian 372 = 37.2 °C
        TemperatureParameter.ParameterData.KinsaTemperatureParameter p =
                (TemperatureParameter.ParameterData.KinsaTemperatureParameter) decoder.createResponse("any",
                        new ProtocolPacket(new byte[]{0, 0, 0x01, 0x74, 0, 0, 0}));
        assertEquals(37.2f, p.measurement.getTemperatureInCelsius(), 0.001f);
        // 37.2 × 9 / 5 + 32 = 98.96.
        assertEquals(98.96f, p.measurement.getTemperatureInFahrenheit(), 0.01f);
        // Six bytes, one short of seven, so the decoder gives no event.
        assertNull(decoder.createResponse("any", new ProtocolPacket(new byte[]{0, 0, 0x01, 0x74, 0, 0})));
    }
}
