/*
 * Fans each link status alert out to the registered listeners, in list order, and reports the hub
 * technical alert group as its parameter group.
 */
package app.alerts;

import ble.link.LinkStatus;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlertHub implements GroupProvider {

    public final List listeners;

    public AlertHub(List listeners) {
        this.listeners = listeners;
    }

    public AlertHub() {
        // Copy-on-write lets listeners be added or removed while dispatch iterates over a
        // snapshot.
        listeners = new CopyOnWriteArrayList();
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_HUB_TECHNICAL_ALERT;
    }

    public void dispatch(final LinkStatus alert) {
        for (AlertListener next : (List<AlertListener>) listeners) {
            next.onAlert(alert);
        }
    }
}
