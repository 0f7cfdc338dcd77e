/*
 * SessionBase extended with two public integer counters, both zero until a caller assigns them.
 */
package app.exception;

public class CounterSession extends SessionBase {
    public int firstCount;
    public int secondCount;
}
