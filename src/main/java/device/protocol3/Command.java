/*
 * Device protocol commands: firmware version, ownership, temperature measurement setup, debug
 * mode, and reading, timestamping and erasing stored trends.
 */
package device.protocol3;

public enum Command {
    REQUEST_FIRMWARE_VERSION,
    SET_OWNERSHIP_STATUS,
    CONFIGURE_PERIODIC_TEMPERATURE_MEASUREMENTS,
    INITIATE_SINGLE_TEMPERATURE,
    CONFIGURE_DEBUG_MODE,
    REQUEST_TREND_INFO,
    REQUEST_TREND_SESSION_INFO,
    REQUEST_TREND_PAGE,
    SET_TREND_TIME_STAMP,
    ERASE_TREND,
    REQUEST_TREND_TIME_BASED_PAGE;

    Command() {
    }
}
