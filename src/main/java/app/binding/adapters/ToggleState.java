/*
 * An on/off state with no in-between values.
 */
package app.binding.adapters;

public enum ToggleState {

    ON,
    OFF
}
