/*
 * The constructor takes the alert's id, source, severity, group, volume and violation state but
 * stores none of them.
 */
package data;

import app.chart.scale.AlarmVolume;
import app.data.ExceptionId;
import app.exception.ExceptionData;

public class AlertInfo {

    public AlertInfo(ExceptionId alertId,
                     int dataSourceId,
                     ExceptionData.Severity alertTypeId,
                     int groupIndex,
                     AlarmVolume alarmVolume,
                     ViolationState violationState) {
    }
}
