/*
 * Declares no members and relies entirely on the fields inherited from SessionBase.
 */
package app.exception;

public class PeriodSession extends SessionBase {

}
