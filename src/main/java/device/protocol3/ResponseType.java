/*
 * Kinds of protocol response: ACK, NAK, temperature, version, and trend info or page data.
 */
package device.protocol3;

public enum ResponseType {
    ACK,
    NAK,
    TEMP,
    VERSION,
    TREND_INFO,
    TREND_SESSION_INFO,
    TREND_PAGE_DATA,
    TREND_PAGE_TIME_BASED_DATA;

    ResponseType() {
    }
}
