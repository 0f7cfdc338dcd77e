/*
 * Five alarm loudness levels, from none and suspended up to high audible.
 */
package app.chart.scale;

public enum AlarmVolume {
    NONE,
    SUSPEND,
    LOW_AUDIBLE,
    MEDIUM_AUDIBLE,
    HIGH_AUDIBLE;

    AlarmVolume() {
    }
}
