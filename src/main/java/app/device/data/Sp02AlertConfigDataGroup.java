package app.device.data;

import java.util.List;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import device.protocol2.AlertConfigMessage;
import device.protocol2.AlertConfigSet;
import device.protocol2.SensorExceptionType;

/**
 * Tags an AlertConfigMessage with GROUP_SP02_ALERT_CONFIG and passes all four constructor
 * arguments straight to the parent. Any equality or text form is inherited.
 */
public class Sp02AlertConfigDataGroup
        extends AlertConfigMessage
        implements GroupProvider {

    public Sp02AlertConfigDataGroup(short sequenceId, SensorExceptionType sensorExceptionType, byte elementCount, List<AlertConfigSet> alertConfigSets) {
        super(sequenceId, sensorExceptionType, elementCount, alertConfigSets);
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_SP02_ALERT_CONFIG;
    }
}
