/*
 * An on/off state that also covers the two transitions between them.
 */
package app.binding.adapters;

public enum TransitionState {
    ON,
    OFF,
    TURNING_ON,
    TURNING_OFF
}
