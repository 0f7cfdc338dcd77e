package device.protocol;

/**
 * Enumeration of message types sent in the message header block.
 */
public enum MessageType {

    /** Acknowledgement */
    ACK,

    /** Not acknowledged */
    NAK,

    /** Standard parameter group info */
    PARAMETER_GROUP,

    /** Waveform data */
    WAVEFORM,

    /** High-rate optical data */
    HIGH_SPEED_DATA,

    /** ECG waveform data */
    ECG_WAVEFORM,

    /** Programming state messages */
    PROGRAMMING_STATE,

    /** IMU acceleration event info, time info */
    IMU_EVENT_INFO,

    /** Information about the sensor board connected to the IB */
    SENSOR_BOARD_INFO,

    /** Descriptive information about a database */
    DATABASE_INFO,

    /** Descriptive information about all sessions stored in a database */
    DATABASE_SESSION_INFO,

    /** Data payload from a single page in a database */
    DATABASE_PAGE,

    /** Indicates if/where a sought-for page timestamp was found in a database */
    FOUND_DATABASE_PAGE,

    /** Device information */
    DEVICE_INFO,

    /**
     * Like every constant here it has no explicit code, so its ordinal, 14, is its only numeric
     * identity; inserting above shifts it and DEVICE_CONFIGURATION.
     */
    DATA_COLLECTION_WAVEFORMS,

    /** Sensor device configuration */
    DEVICE_CONFIGURATION
}
