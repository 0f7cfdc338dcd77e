package device.protocol;

/**
 * Enumeration for the data types in the command to request high speed data.
 */
public enum RawDataType {
    /** Auto-scaled data */
    AUTOSCALE_DATA,

    /* Clipped auto-scaled data*/
    CLIPPED_AUTOSCALE_DATA,

    /*Signal IQ data*/
    SIGNAL_IQ_DATA,

    /** Raw IR data */
    RAW_IR,

    /** Raw RED data */
    RAW_RED,

    /** Accelerometer data */
    ACCELEROMETER,

    /**
     * RAW_4 and RAW_8 have ordinals 6 and 7; with no code field, their order is their identity.
     */
    RAW_4,

    RAW_8
}
