/*
 * Another SessionBase subtype with no members of its own.
 */
package app.exception;

public class ParameterSession extends SessionBase {

}
