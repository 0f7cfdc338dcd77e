/*
 * Holds an integer priority assigned by the constructor.
 */
package app.exception;

public class SessionParams {
    public int priority;

    public SessionParams(int priority, boolean flag) {
        this.priority = priority;
    }
}
