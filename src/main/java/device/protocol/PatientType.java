package device.protocol;

/**
 * Patient type values.
 */
public enum PatientType {
    /** Patient is an adult */
    ADULT,

    /** Patient is a neonate */
    NEONATE,

    /** Patient is not yet determined */
    NOT_YET_DETERMINED
}
