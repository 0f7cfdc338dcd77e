package app.exception;

/**
 * A parameter report session of IapCommunication.onSystemParameter (group 72, rSO2 baseline); no fields of its own.
 */
public class BaselineSession extends SessionBase {
}
