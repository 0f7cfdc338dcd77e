package data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;

import java.util.List;

/**
 * getGroup always answers GROUP_SENSOR_TECHNICAL_ALERT. The alerts list is kept by reference.
 */
public class SensorTechnicalAlertMessage implements GroupProvider {

    public final List<AlertInfo> alerts;

    public SensorTechnicalAlertMessage(boolean isAodAvailable, List<AlertInfo> alerts) {
        this.alerts = alerts;
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_SENSOR_TECHNICAL_ALERT;
    }
}
