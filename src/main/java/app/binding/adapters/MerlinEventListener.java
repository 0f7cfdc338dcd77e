/*
 * Callback contract: onEvent receives a ToggleState and onResult a TransitionState.
 */
package app.binding.adapters;

public interface MerlinEventListener {

    void onEvent(ToggleState event);

    void onResult(TransitionState result);
}
