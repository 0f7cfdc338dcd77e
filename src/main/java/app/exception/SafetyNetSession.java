package app.exception;

/**
 * Empty SessionBase subclass; all of its state comes from the parent.
 */
public class SafetyNetSession extends SessionBase {

}
