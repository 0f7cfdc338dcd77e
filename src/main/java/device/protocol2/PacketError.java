/*
 * Lists seven packet error kinds without codes; BAD_PACKET has ordinal 0.
 */
package device.protocol2;

public enum PacketError {
   BAD_PACKET,
   INVALID_COMMAND,
   PACKAGE_TYPE_NOT_SUPPORTED,
   PACKAGE_NOT_IN_SEQUENCE,
   FLASH_OPERATION_FAILED,
   ADDRESS_OUT_OF_RANGE,
   COMMAND_NOT_HANDLED_AT_THIS_TIME
}
