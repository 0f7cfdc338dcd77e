package app.measurement;

import static org.junit.Assert.assertEquals;

import app.protocol.flags.StatusFlag;
import java.util.EnumSet;
import java.util.List;
import org.junit.Test;

public class TrendPageTest {

    /** A full frame, an exception frame, then a delta frame built on the full one. */
    @Test
    public void decodesFullExceptionAndDeltaFrames() {
        byte[] raw = new byte[131];
        // Frame stream starts after 3 page bytes and the 16-byte header.
        byte[] frames = {
                (byte) 0xBA, (byte) 0x90, (byte) 0x88, (byte) 0x88, (byte) 0xB8, 0, 0, 0, 0, 0, 0,
                (byte) 0xBE, 0x00, 0x64, 0x0C, 0x00,
                (byte) 0xBB, 0x1F, (byte) 0x85, 0x0A, 0, 0, 0,
        };
        System.arraycopy(frames, 0, raw, 19, frames.length);

        List<TrendDataPayloadMeasurement> rows = TrendPage.Companion.parse(raw).getPayload().getMeasurements();

        EnumSet<StatusFlag> flags = EnumSet.of(StatusFlag.PROBE_OFF, StatusFlag.LOW_BATTERY);
        assertEquals(2, rows.size());
        assertEquals(new TrendDataPayloadMeasurement(37.0f, 35.0f, 0f, 0f, 0f, (short) 100, flags), rows.get(0));
        assertEquals(new TrendDataPayloadMeasurement(36.995f, 35.01f, 0f, 0f, 0f, (short) 100, flags), rows.get(1));
    }
}
