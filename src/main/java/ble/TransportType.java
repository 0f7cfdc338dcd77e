/*
 * Lists the transports a device link may use.
 */
package ble;

public enum TransportType {
  USB, BLE, MQTT, SOCKET,
}
