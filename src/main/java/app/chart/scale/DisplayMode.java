/*
 * Two display modes, normal and dimmed.
 */
package app.chart.scale;

public enum DisplayMode {
    NORMAL,
    DIMMED;

    DisplayMode() {
    }
}
