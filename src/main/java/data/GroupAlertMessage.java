/*
 * Group payload for an alert. getGroup always returns GROUP_ALERT, and the constructor keeps none
 * of its arguments, so instances carry no alert details.
 */
package data;

import app.chart.scale.AlarmVolume;
import app.data.ParameterType;
import app.exception.ExceptionData;
import app.groups.GroupProvider;
import app.groups.ParameterGroup;

public class GroupAlertMessage implements GroupProvider {

    public GroupAlertMessage(ParameterType parameter,
                             String caption,
                             int groupIndex,
                             ExceptionData.Severity severity,
                             int viewPriority,
                             AlarmVolume alarmVolume,
                             ViolationState violationState) {

    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_ALERT;
    }
}
