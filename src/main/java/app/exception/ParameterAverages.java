/*
 * Maps each vital parameter to an array of float averages; the map is kept as passed, so later
 * changes to it show here.
 */
package app.exception;

import app.data.SignalType;
import app.data.VitalParameter;
import java.util.Map;
import java.util.UUID;

public class ParameterAverages {
    public Map<VitalParameter, float[]> averages;

    public ParameterAverages(UUID sessionId, UUID userId, SignalType sessionType, Map<VitalParameter, float[]> averages) {
        this.averages = averages;
    }
}
