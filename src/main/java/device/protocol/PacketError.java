package device.protocol;

/**
 * List of possible packet errors that may be reported by the sensor.
 */
public enum PacketError {

    /**
     * These constants carry no code value, so ordinal is their only numeric identity, and
     * reordering changes it.
     */
    BAD_PACKET,
    INVALID_COMMAND,
    PACKAGE_TYPE_NOT_SUPPORTED,
    PACKAGE_NOT_IN_SEQUENCE,
    FLASH_OPERATION_FAILED,
    ADDRESS_OUT_OF_RANGE,
    COMMAND_NOT_HANDLED_AT_THIS_TIME

}
