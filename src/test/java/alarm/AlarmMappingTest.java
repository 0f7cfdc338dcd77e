package alarm;

import static org.junit.Assert.assertEquals;

import app.data.ExceptionId;
import app.exception.ExceptionData;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class AlarmMappingTest {

    private static List<ExceptionId> ids(List<ExceptionData> alarms) {
        List<ExceptionId> ids = new ArrayList<>();
        for (ExceptionData data : alarms) {
            ids.add(data.getExceptionId());
        }
        return ids;
    }

    @Test
    public void spo2LowLimitIsHighAndHighLimitIsMedium() {
        // Group 0x0a (SpO2): a low-limit violation is the severe one.
        List<ExceptionData> alarms = new ArrayList<>();
        assertEquals(ExceptionData.Severity.HIGH, AlarmMapping.collectParameterAlarms(0x0a, (short) 0, (short) 0x2, alarms));
        assertEquals(List.of(ExceptionId.LOW_LIMIT_VIOLATION), ids(alarms));

        alarms.clear();
        assertEquals(ExceptionData.Severity.MEDIUM, AlarmMapping.collectParameterAlarms(0x0a, (short) 0, (short) 0x1, alarms));
        assertEquals(List.of(ExceptionId.HIGH_LIMIT_VIOLATION), ids(alarms));
    }

    @Test
    public void exceptionBitsAddExceptionsButNoSeverity() {
        // abs bit 0x02 reads as a weak respiration signal for group 33 (acoustic RR), as low PI otherwise;
        // the audio-suspend bit adds an exception without raising the severity.
        List<ExceptionData> alarms = new ArrayList<>();
        assertEquals(ExceptionData.Severity.NONE, AlarmMapping.collectParameterAlarms(33, (short) 0x2, (short) 0x10, alarms));
        assertEquals(List.of(ExceptionId.LOW_RR_SIGNAL_STRENGTH, ExceptionId.AUDIO_ALARM_SUSPEND_STATUS), ids(alarms));

        alarms.clear();
        AlarmMapping.collectParameterAlarms(0x0b, (short) 0x2, (short) 0, alarms);
        assertEquals(List.of(ExceptionId.LOW_PERFUSION_INDEX), ids(alarms));
    }
}
