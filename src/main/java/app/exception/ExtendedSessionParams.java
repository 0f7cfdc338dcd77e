/*
 * SessionParams with one extra public integer; priority and flag go to the parent constructor.
 */
package app.exception;

public class ExtendedSessionParams extends SessionParams {

    public int extraValue;

    public ExtendedSessionParams(int priority, boolean flag, int extraValue) {
        super(priority, flag);
        this.extraValue = extraValue;
    }

}
