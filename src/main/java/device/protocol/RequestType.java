package device.protocol;

/**
 * Determines if a message parameter group will be requested once, scheduled by the
 * host application, or whenever the selected value changes inside the sensor itself.
 */
public enum RequestType {
    /** One-time request made explicitly by the host */
    ONE_TIME_REQUEST_BY_HOST,

    /** Request scheduled at a periodic rate by the host */
    SCHEDULED_AT_PERIODIC_RATE_BY_HOST,

    /** Request sent by the device whenever a value changes */
    ON_CHANGE_PUSH_FROM_BOARD
}
