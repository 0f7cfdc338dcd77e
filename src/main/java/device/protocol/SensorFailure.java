package device.protocol;

/**
 * Represents the possible failures that can occur during the operation of the sensor.
 */
public enum SensorFailure {

    /** No sensor failure currently detected */
    NO_FAILURE(0),

    /** Temperature diagnostic failure */
    TEMPERATURE_DIAGNOSTIC_FAILURE(1),

    /** Hardware initialization failure */
    HARDWARE_INITIALIZATION_FAILURE(2),

    /** Missing FT data */
    MISSING_FT_DATA(3),

    /** Watchdog failure */
    WATCHDOG_FAILURE(4),

    /** Optical component failure */
    OPTICAL_COMPONENT_FAILURE(5),

    /** ADC analog voltage diagnostic failure */
    ADC_ANALOG_VOLTAGE_DIAGNOSTIC_FAILURE(6),

    /** System voltage diagnostic failure */
    SYSTEM_VOLTAGE_DIAGNOSTIC_FAILURE(7),

    /** VIN voltage diagnostic failure */
    VIN_VOLTAGE_DIAGNOSTIC_FAILURE(8),

    /** Raw queue overrun */
    DSP_RAW_QUEUE_OVERRUN(9),

    /** ADC communication failure */
    ADC_COM_FAILURE(10),

    /** Database failure */
    DATABASE_FAILURE(11),

    /** Invalid master control state */
    INVALID_MASTER_CONTROL_STATE(12);

    /**
     * The code is not stored. Codes run 0 to 12 in declaration order, so ordinal() equals the code
     * for every constant.
     */
    SensorFailure(int code) {}
}
