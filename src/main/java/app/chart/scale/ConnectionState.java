/*
 * Twelve connection states: idle, connecting, connected and reconnecting, plus the separate ways a
 * connection can end, time out or fail.
 */
package app.chart.scale;

public enum ConnectionState {
    IDLE,
    CONNECTING,
    CONNECTED,
    DISCONNECTED_MANUALLY,
    DISCONNECTED_REMOTELY,
    FAILED_MAX_ATTEMPTS_REACHED,
    FAILED_SSL_CERTIFICATE_ERROR,
    TIMEOUT,
    RECONNECTING,
    BLUETOOTH_DISABLED,
    LOCATION_DISABLED,
    FAILED_PAIRING_KEY_ERROR;

    ConnectionState() {
    }
}
