package device.protocol;

/**
 * Represents the possible LED failures that can occur.
 */
public enum LedFailure {

    /** No LED failure currently detected */
    NO_FAILURE(0),

    /** IR and/or Red LED open or shorted */
    OPEN_OR_SHORTED_LED(1),

    /** LEDs shut down due to excessive current */
    LED_OVERCURRENT_SHUTDOWN(2);

    /**
     * The code is not kept, but it equals ordinal for all three constants.
     */
    LedFailure(int code) {}
}
