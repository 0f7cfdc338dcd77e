/*
 * Wraps a single integer command code in an immutable object.
 */
package data;

public class CommandCode {

    public final int code;

    public CommandCode(int code) {
        this.code = code;
    }
}
