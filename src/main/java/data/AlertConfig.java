/*
 * Alert settings for one sensor parameter: the set of active alert ids and a min/max value range.
 */
package data;

import app.data.ExceptionId;
import app.data.ParameterType;

import java.util.Collections;
import java.util.Set;

public final class AlertConfig {

    public final ParameterType sensorInfo;

    public final Set<ExceptionId> activeAlerts;

    public final float minValue;

    public final float maxValue;

    public AlertConfig(ParameterType sensorInfo, Set<ExceptionId> activeAlerts, float minValue, float maxValue) {
        this.sensorInfo = sensorInfo;
        this.activeAlerts = activeAlerts;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Read-only view: callers cannot change the set, but changes made through the public
     * activeAlerts field still show through.
     */
    public Set<ExceptionId> getActiveAlerts() {
        return Collections.unmodifiableSet(activeAlerts);
    }
}
