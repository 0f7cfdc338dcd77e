/*
 * Two modes, each exposing a public integer code: 0 or 1.
 */
package app.protocol;

public enum PerformanceMode {

    HIGH_PERFORMANCE(0),
    LOW_PERFORMANCE(1);

    public final int code;

    PerformanceMode(int code) {

        this.code = code;
    }
}
