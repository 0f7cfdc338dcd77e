/*
 * Immutable holder for the hub's technical alert: a per-parameter alert status plus an aggregate
 * status and priority, reported under GROUP_HUB_TECHNICAL_ALERT. Unlike most groups here, it does
 * not extend CommandCode, so it carries no command constant.
 */
package app.device.data;


import java.util.Objects;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import device.protocol2.AlertPriority;
import device.protocol2.ParameterAlertStatus;
import device.protocol2.AlertStatus;

public class HubTechnicalAlertDataGroup
        implements GroupProvider {

    /**
     * This field is compared with Objects.equals, so whether two groups match on it is decided by
     * ParameterAlertStatus's own equals.
     */
    public final ParameterAlertStatus alertStatus;
    public final AlertStatus aggregateAlertStatus;
    public final AlertPriority aggregateAlertPriority;

    public HubTechnicalAlertDataGroup(ParameterAlertStatus alertStatus, AlertStatus aggregateAlertStatus, AlertPriority aggregateAlertPriority) {
        this.alertStatus = alertStatus;
        this.aggregateAlertStatus = aggregateAlertStatus;
        this.aggregateAlertPriority = aggregateAlertPriority;
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_HUB_TECHNICAL_ALERT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HubTechnicalAlertDataGroup that = (HubTechnicalAlertDataGroup) o;
        // The aggregate status and priority are enums compared by identity. All three fields also
        // feed hashCode, keeping it consistent with this check.
        return Objects.equals(alertStatus, that.alertStatus) &&
               aggregateAlertStatus == that.aggregateAlertStatus &&
               aggregateAlertPriority == that.aggregateAlertPriority;
    }

    @Override
    public int hashCode() {
        return Objects.hash(alertStatus, aggregateAlertStatus, aggregateAlertPriority);
    }

    @Override
    public String toString() {
        return "HubAlertDataGroup{" +
               "alertStatus=" + alertStatus +
               ", aggregateAlertStatus=" + aggregateAlertStatus +
               ", aggregateAlertPriority=" + aggregateAlertPriority +
               '}';
    }
}
