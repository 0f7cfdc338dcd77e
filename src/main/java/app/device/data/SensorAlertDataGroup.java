/*
 * Immutable snapshot of sensor alert state in three sets, reported under
 * GROUP_SENSOR_TECHNICAL_ALERT. The sets are the sensor monitoring alert, the sensor battery
 * alert, and the system-wide state with its aggregate priority and status. Each sensor set holds
 * an alert status, a suspend countdown, an aggregate status and an aggregate priority. The class
 * does not extend CommandCode, and all eleven fields feed equality, hashing and the text form.
 */
package app.device.data;


import java.util.Objects;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import device.protocol2.AlertPriority;
import device.protocol2.ParameterAlertStatus;
import device.protocol2.AlertStatus;
import device.protocol2.MonitoringState;

public class SensorAlertDataGroup
        implements GroupProvider {

    /**
     * First field of the monitoring set. Its four fields are passed to the constructor in the same
     * order they are declared here.
     */
    public final ParameterAlertStatus sensorMonitoringAlertStatus;
    public final int sensorMonitoringAlertSuspendCountdown;
    public final AlertStatus sensorMonitoringAggStatus;
    public final AlertPriority sensorMonitoringAggPriority;
    /**
     * The battery set mirrors the monitoring set field for field, with the same types in the same
     * order.
     */
    public final ParameterAlertStatus sensorBatteryAlertStatus;
    public final int sensorBatteryAlertSuspendCountdown;
    public final AlertStatus sensorBatteryAggStatus;
    public final AlertPriority sensorBatteryAggPriority;
    /**
     * The system set is declared last but taken first by the constructor.
     */
    public final MonitoringState alertSystemState;
    public final AlertPriority systemAggregateAlertPriority;
    public final AlertStatus systemAggregateAlertStatus;

    /**
     * Parameter order differs from field order. The system fields come first, and within them
     * priority precedes status, while in each sensor set status precedes priority. Several
     * parameters share a type (three AlertPriority, three AlertStatus, two ParameterAlertStatus,
     * two int). Swapped arguments of the same type therefore compile without error and store
     * values in the wrong fields.
     */
    public SensorAlertDataGroup(MonitoringState alertSystemState,
                                AlertPriority systemAggregateAlertPriority,
                                AlertStatus systemAggregateAlertStatus,
                                ParameterAlertStatus sensorMonitoringAlertStatus,
                                int sensorMonitoringAlertSuspendCountdown,
                                AlertStatus sensorMonitoringAggStatus,
                                AlertPriority sensorMonitoringAggPriority,
                                ParameterAlertStatus sensorBatteryAlertStatus,
                                int sensorBatteryAlertSuspendCountdown,
                                AlertStatus sensorBatteryAggStatus,
                                AlertPriority sensorBatteryAggPriority) {
        this.alertSystemState = alertSystemState;
        this.systemAggregateAlertPriority = systemAggregateAlertPriority;
        this.systemAggregateAlertStatus = systemAggregateAlertStatus;
        this.sensorMonitoringAlertStatus = sensorMonitoringAlertStatus;
        this.sensorMonitoringAlertSuspendCountdown = sensorMonitoringAlertSuspendCountdown;
        this.sensorMonitoringAggStatus = sensorMonitoringAggStatus;
        this.sensorMonitoringAggPriority = sensorMonitoringAggPriority;
        this.sensorBatteryAlertStatus = sensorBatteryAlertStatus;
        this.sensorBatteryAlertSuspendCountdown = sensorBatteryAlertSuspendCountdown;
        this.sensorBatteryAggStatus = sensorBatteryAggStatus;
        this.sensorBatteryAggPriority = sensorBatteryAggPriority;
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_SENSOR_TECHNICAL_ALERT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SensorAlertDataGroup that = (SensorAlertDataGroup) o;
        // Both int countdowns take part in equality, so any change in a countdown value gives a
        // group unequal to the previous one even when no status changed. The ParameterAlertStatus fields go
        // through Objects.equals, and the enums compare by identity.
        return sensorMonitoringAlertSuspendCountdown == that.sensorMonitoringAlertSuspendCountdown &&
               sensorBatteryAlertSuspendCountdown == that.sensorBatteryAlertSuspendCountdown &&
               Objects.equals(sensorMonitoringAlertStatus, that.sensorMonitoringAlertStatus) &&
               sensorMonitoringAggStatus == that.sensorMonitoringAggStatus &&
               sensorMonitoringAggPriority == that.sensorMonitoringAggPriority &&
               Objects.equals(sensorBatteryAlertStatus, that.sensorBatteryAlertStatus) &&
               sensorBatteryAggStatus == that.sensorBatteryAggStatus &&
               sensorBatteryAggPriority == that.sensorBatteryAggPriority &&
               alertSystemState == that.alertSystemState &&
               systemAggregateAlertPriority == that.systemAggregateAlertPriority &&
               systemAggregateAlertStatus == that.systemAggregateAlertStatus;
    }

    @Override
    public int hashCode() {
        // Uses the field declaration order rather than the constructor order. The order here only
        // changes the hash value, but the set of fields must stay the same as in equals.
        return Objects.hash(sensorMonitoringAlertStatus, sensorMonitoringAlertSuspendCountdown, sensorMonitoringAggStatus,
                sensorMonitoringAggPriority, sensorBatteryAlertStatus, sensorBatteryAlertSuspendCountdown,
                sensorBatteryAggStatus, sensorBatteryAggPriority, alertSystemState,
                systemAggregateAlertPriority, systemAggregateAlertStatus);
    }

    @Override
    public String toString() {
        // Lists fields in declaration order, so the text reads monitoring, then battery, then
        // system, unlike the constructor order.
        return "SensorAlertDataGroup{" +
               "sensorMonitoringAlertStatus=" + sensorMonitoringAlertStatus +
               ", sensorMonitoringAlertSuspendCountdown=" + sensorMonitoringAlertSuspendCountdown +
               ", sensorMonitoringAggStatus=" + sensorMonitoringAggStatus +
               ", sensorMonitoringAggPriority=" + sensorMonitoringAggPriority +
               ", sensorBatteryAlertStatus=" + sensorBatteryAlertStatus +
               ", sensorBatteryAlertSuspendCountdown=" + sensorBatteryAlertSuspendCountdown +
               ", sensorBatteryAggStatus=" + sensorBatteryAggStatus +
               ", sensorBatteryAggPriority=" + sensorBatteryAggPriority +
               ", alertSystemState=" + alertSystemState +
               ", systemAggregateAlertPriority=" + systemAggregateAlertPriority +
               ", systemAggregateAlertStatus=" + systemAggregateAlertStatus +
               '}';
    }
}
