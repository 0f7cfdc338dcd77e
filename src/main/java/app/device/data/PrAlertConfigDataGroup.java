/*
 * Tags an AlertConfigMessage with GROUP_PR_ALERT_CONFIG and passes all four constructor arguments
 * straight to the parent. Any equality or text form is inherited.
 */
package app.device.data;

import java.util.List;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import device.protocol2.AlertConfigMessage;
import device.protocol2.AlertConfigSet;
import device.protocol2.SensorExceptionType;

public class PrAlertConfigDataGroup
        extends AlertConfigMessage
        implements GroupProvider {

    public PrAlertConfigDataGroup(short sequenceId, SensorExceptionType sensorExceptionType, byte elementCount, List<AlertConfigSet> alertConfigSets) {
        super(sequenceId, sensorExceptionType, elementCount, alertConfigSets);
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_PR_ALERT_CONFIG;
    }
}
