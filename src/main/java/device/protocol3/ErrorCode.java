/*
 * Two protocol error kinds: a bad packet or an invalid command.
 */
package device.protocol3;

public enum ErrorCode {
    BAD_PACKET,
    INVALID_COMMAND;

    ErrorCode() {
    }
}
