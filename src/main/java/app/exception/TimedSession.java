package app.exception;

/**
 * A further SessionBase subtype that adds no members.
 */
public class TimedSession extends SessionBase {

}
