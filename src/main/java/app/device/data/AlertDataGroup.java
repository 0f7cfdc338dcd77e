/*
 * Holds a list of Alert values as the payload reported under GROUP_ALERT. Two groups are equal
 * when their lists hold equal alerts in the same order.
 */
package app.device.data;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import device.protocol2.Alert;

public class AlertDataGroup
        implements GroupProvider {

    public final List<Alert> alerts;

    public AlertDataGroup(List<Alert> alerts) {
        // The field is a read-only view. Callers can't add or remove through alerts, but later
        // changes to the passed list still show through. A null list throws NullPointerException
        // here.
        this.alerts = Collections.unmodifiableList(alerts);
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_ALERT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlertDataGroup that = (AlertDataGroup) o;
        return Objects.equals(alerts, that.alerts);
    }

    @Override
    public int hashCode() {
        return Objects.hash(alerts);
    }
}
