package app.exception;

/**
 * A parameter report session of IapCommunication.onSystemParameter (group 97/99, body arc); no fields of its own.
 */
public class BodyArcSession extends SessionBase {
}
