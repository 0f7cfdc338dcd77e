/*
 * SessionBase subtype that declares nothing beyond the inherited session fields.
 */
package app.exception;

public class ReportSession extends SessionBase {

}
