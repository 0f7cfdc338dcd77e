package app.protocol;

import static org.junit.Assert.assertEquals;

import app.data.ExceptionId;
import app.data.ParameterType;
import data.AlertConfig;
import health.data.ParameterDataGroup;
import java.util.EnumSet;
import org.junit.Test;

/** The STK live parameter group as PacketCodec.parseStatus reads it. */
public class PacketCodecTest {

    @Test
    public void statusReadsEachParameterInItsLayoutAndEachAlarmBitOnItsOwn() {
        byte[] status = {
                0, 24, 10, 0, 0x05, // PI x10, quality, alarm bits: LOW_CONFIDENCE | INVALID
                13, 10, 0, 0, // SpHb
                16, 10, 0, 0, // respiration rate
                0, 100, 10, 0, 0, // step count
                0, 0, 10, 0, 0x10, 0x2E, (byte) 0xE0, // PVI: two skipped bytes, quality, STARTUP, value x1000
                0, 0, 0x00, (byte) 0xA0, 0, 0, 0, 0}; // status, exceptions 0x00A00000, sensor and LED failure
        ParameterDataGroup group = new PacketCodec().parseStatus(status);

        AlertConfig pi = group.mParameterInfo.get(0);
        assertEquals(ParameterType.PI, pi.sensorInfo);
        assertEquals(2.4f, pi.minValue, 1e-4);
        assertEquals(EnumSet.of(ExceptionId.LOW_CONFIDENCE, ExceptionId.INVALID), pi.activeAlerts);
        assertEquals(13f, group.mParameterInfo.get(1).minValue, 0);
        assertEquals(16f, group.mParameterInfo.get(2).minValue, 0);
        assertEquals(100f, group.mParameterInfo.get(3).minValue, 0);
        AlertConfig pvi = group.mParameterInfo.get(4);
        assertEquals(ParameterType.PVI, pvi.sensorInfo);
        assertEquals(12f, pvi.minValue, 1e-4);
        assertEquals(EnumSet.of(ExceptionId.STARTUP), pvi.activeAlerts);
        // two device bits in one word: each is its own exception
        assertEquals(EnumSet.of(ExceptionId.SENSOR_OFF_PATIENT, ExceptionId.INTERFERENCE_DETECTED), group.mSystemExceptions);
    }

    @Test
    public void parameterMaskWithItsTopBitSetKeepsToTheParameterBits() {
        byte[] status = {
                0, 24, 10, (byte) 0x80, 0x01, // PI: alarm word 0x8001, the top bit besides LOW_CONFIDENCE
                13, 10, 0, 0, 16, 10, 0, 0, 0, 100, 10, 0, 0, 0, 0, 10, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0}; // status, no system exceptions, sensor and LED failure
        ParameterDataGroup group = new PacketCodec().parseStatus(status);

        assertEquals(EnumSet.of(ExceptionId.LOW_CONFIDENCE), group.mParameterInfo.get(0).activeAlerts);
    }
}
