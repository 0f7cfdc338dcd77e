/*
 * Enumerates MQTT and WPA certificate and key kinds, each carrying a byte code equal to its
 * ordinal, from 0 for NONE to 6.
 */
package app.mqtt;

/**
 * MQTT certificate types with their byte codes.
 */
public enum MqttCertType {
  NONE((byte) 0),
  MQTT_CLIENT_X509_CERTIFICATE((byte) 1),
  MQTT_CLIENT_PRIVATE_KEY((byte) 2),
  MQTT_WPA_CERTIFICATE_AUTHORITY((byte) 3),
  MQTT_WPA_CLIENT_CERTIFICATE((byte) 4),
  MQTT_WPA_CLIENT_PRIVATE_KEY((byte) 5),
  MQTTS_CERTIFICATE_AUTHORITY((byte) 6);

  public byte code;

  MqttCertType(byte bCode) {
    code = bCode;
  }

}
