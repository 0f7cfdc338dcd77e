/*
 * Names the screens of the OTA flow, each mapped to a lowercase route string.
 */
package com.dalvono.swallow.core.ui.ota;

/** Routes required for OTA flow*/
public enum OTARoute {

    START("start"),

    PREPARE("prepare"),

    PROGRESS("progress"),

    SUCCESS("success"),

    EXCEPTION("exception"),

    ALERT_DIALOG("alert_dialog");

    /**
     * Lowercase string that getRoute returns, distinct from the uppercase constant name.
     */
    private final String route;

    OTARoute(final String route) {
        this.route = route;
    }

    public final String getRoute() {
        return route;
    }
}
