/*
 * Two pod identifiers, A and B.
 */
package app.chart.scale;

public enum PodId {
    POD_A,
    POD_B;

    PodId() {
    }
}
