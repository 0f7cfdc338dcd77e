/*
 * SessionBase subtype that adds no fields or methods of its own.
 */
package app.exception;

public class AverageSession extends SessionBase {

}
