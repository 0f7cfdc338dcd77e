package device.protocol;

/**
 * Enumeration that represents each of the command types that the phone can
 * send to the device.
 */
public enum CommandType {
    /** A request for parameter groups */
    PARAMETER_GROUP,

    /** A request for a periodic parameter group output */
    CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT,

    /** A request for a periodic waveform output */
    CONFIGURE_PERIODIC_WAVEFORM_OUTPUT,

    /** Cancels all the periodic output from the device */
    CANCEL_ALL_PERIODIC_OUTPUT,

    /** Configures the averaging time for the SPO2 */
    CONFIGURE_AVERAGING_TIME_SPO2,

    /** Configures the sensitivity mode */
    CONFIGURE_SENSITIVITY_MODE,

    /** Configures the mode for FastSat */
    CONFIGURE_FASTSAT_MODE,

    /** Sets/or configures the mode for Smart Tone */
    CONFIGURE_SMARTTONE_MODE,

    /** Configures the waveform mode */
    CONFIGURE_WAVEFORM_MODE,

    /** Configures the averaging time for the PVI */
    CONFIGURE_AVERAGING_TIME_PVI,

    /** Configures the averaging time for the RRP */
    CONFIGURE_AVERAGING_TIME_RRP,

    /**
     * No constant here has an explicit code, so each one's identity is its ordinal; this one is
     * 11.
     */
    CONFIGURE_RRP_FRESHNESS_TIMEOUT,

    /** Re-initializes the sensor */
    REINITIALIZE_SENSOR,

    /** Configures the debug mode */
    CONFIGURE_DEBUG_MODE,

    /** Requests high speed raw data */
    REQUEST_HIGH_SPEED_DATA,

    /** Configures the connection timeout */
    CONFIGURE_CONNECTION_TIMEOUT,

    /** Configures the target MAC address */
    CONFIGURE_TARGET_MAC_ADDRESS,

    /** Startup device on patient */
    STARTUP_ON_PATIENT,

    /** Enter standby mode */
    ENTER_STANDBY_MODE,

    /** Configure the standby mode timeout */
    CONFIGURE_STANDBY_MODE_TIMEOUT,

    /** Configure debug data mode */
    CONFIGURE_DEBUG_DATA,

    /** Request data collection */
    REQUEST_DATA_COLLECTION,

    /** Configures the optical components */
    CONFIGURE_OPTICAL_COMPONENTS,

    /** Sets the real time clock */
    SET_REAL_TIME_CLOCK,

    /** Gets the panic messages */
    GET_PANIC_MESSAGE,

    /** Controls the bluetooth */
    CONTROL_BLUETOOTH,

    /** Resets the step count */
    RESET_STEP_COUNT,

    /** Configures the optical measure mode */
    CONFIGURE_OPTICAL_MEASURE_MODE,

    /** Configures the IMU measure mode */
    CONFIGURE_IMU_MEASURE_MODE,

    /** Sets/configures the sensor operating mode */
    CONFIGURE_SENSOR_OPERATING_MODE,

    /** Configures hydration spot check */
    CONFIGURE_HYDRATION_SPOT_CHECK,

    /** Requests sensor board info */
    REQUEST_SENSOR_BOARD_INFO,

    /** Fall detection acknowledge */
    FALL_DETECTION_ACK,

    /** Configures board orientation */
    CONFIGURE_BOARD_ORIENTATION,

    /** Requests database info */
    REQUEST_DATABASE_INFO,

    /** Requests database session info */
    REQUEST_DATABASE_SESSION_INFO,

    /** Request for database page */
    REQUEST_DATABASE_PAGE,

    /** Finds the database page since */
    FIND_DATABASE_PAGE_SINCE,

    /** Requests the database page by ordinal */
    REQUEST_DATABASE_PAGE_BY_ORDINAL,



    /** Sets a mode for programming */
    SET_PROGRAMMING_MODE1,

    /** Sets another mode for programming */
    SET_PROGRAMMING_MODE2,

    /** Starts a package transfer */
    START_PACKAGE_TRANSFER,

    /** Updates to the specified package */
    UPGRADE_PACKAGE,

    /** Ends the current package transfer */
    END_PACKAGE_TRANSFER,

    /** Requests programming state */
    GET_PROGRAMMING_STATE,

    /** Exits the programming mode */
    EXIT_PROGRAMMING_MODE,

    /** Configures ECG measurements */
    CONFIGURE_ECG_MEASUREMENT,

    /** Configures ECG waveform output */
    CONFIGURE_ECG_WAVEFORM_OUTPUT,

    /**
     * Ordinal 48. Inserting a constant anywhere above shifts every later ordinal by one.
     */
    CONFIGURE_DEMOGRAPHICS,

    /** Resets distance */
    RESET_DISTANCE,

    /**
     * Ordinal 50.
     */
    RESET_CALORIES,

    /** requests the device configuration */
    GET_DEVICE_CONFIGURATION,

    /**
     * Ordinal 52.
     */
    CONFIGURE_BAUD_RATE,

    /**
     * Last of 54 constants, ordinal 53. Appending after it is the only change that leaves every
     * earlier ordinal unchanged.
     */
    NOTIFY_BLUETOOTH_STATUS
}
