/*
 * Adds nothing to SessionBase and serves only as a distinct type for that shared record.
 */
package app.exception;

public class ErrorSession extends SessionBase {

}
