/*
 * Four source constants whose ordinals follow declaration order, from SAFETYNET at 0 to PARAMETER
 * at 3.
 */
package app.exception;

public enum ExceptionSource {
    SAFETYNET,
    DEVICE,
    CHANNEL,
    PARAMETER
}
