package device.protocol;

/**
 * Enumeration of codes to use in device info queries.
 */
public enum DeviceInfoKey {
    /** IB serial number */
    IB_SERIAL_NUMBER((byte) 0x10),

    /** IB hardware version */
    IB_HARDWARE_VERSION((byte) 0x11),

    /** P1 device bootloader version */
    P1_BOOTLOADER_VERSION((byte) 0x12),

    /** P1 device soft device version */
    P1_SOFT_DEVICE_VERSION((byte) 0x13),

    /** P1 device application firmware version */
    P1_APPLICATION_VERSION((byte) 0x14),

    /** P1 device factory information */
    P1_FACTORY_INFORMATION((byte) 0x18),

    /** P2 device bootloader version */
    P2_BOOTLOADER_VERSION((byte) 0x22),

    /** P2 device application firmware version */
    P2_APPLICATION_VERSION((byte) 0x24),

    /** P2 device chip information */
    P2_CHIP_INFORMATION((byte) 0x28),

    /** IB gas gauge information */
    IB_GAS_GAUGE_INFORMATION((byte) 0x29),

    /** Sensor board serial number */
    SENSOR_BOARD_SERIAL_NUMBER((byte) 0x30),

    /** Sensor board hardware revision */
    SENSOR_BOARD_HARDWARE_REVISION((byte) 0x31),

    /** P3 device bootloader version */
    P3_BOOTLOADER_VERSION((byte) 0x32),

    /** P3 device application firmware version */
    P3_APPLICATION_VERSION((byte) 0x34),

    /** P3 device chip information */
    P3_CHIP_INFORMATION((byte) 0x38),

    /** ASIC hardware ID */
    ASIC_HARDWARE_ID((byte) 0x3C);

    /**
     * Codes are sparse and do not follow ordinal. For example, P1_FACTORY_INFORMATION is 0x18 but
     * is declared sixth, so wire values must be matched against this field.
     */
    public byte code;

    /**
     * Takes a boxed Byte, so each (byte) literal is autoboxed and then unboxed into code.
     */
    DeviceInfoKey(Byte code) {
        this.code = code;
    }
}
