/*
 * Named states a link can report; the enum carries no data or behaviour beyond its seven
 * constants.
 */
package ble.link;

public enum LinkStatus {
    PROTOCOL_REVISION_CHECK_FAILED,
    INSTRUMENT_POWERING_DOWN,
    PAIRING_KEY_REQUEST,
    PAIRING_KEY_INVALID,
    KITE_CONNECTION_DISABLED,
    COMMUNICATION_ESTABLISHED,
    COMMUNICATION_ERROR
}
