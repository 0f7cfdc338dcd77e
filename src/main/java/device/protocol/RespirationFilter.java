package device.protocol;

/**
 * Possible values for the respiration filter configuration parameter.
 */
public enum RespirationFilter {

    /** Respiration signal filtered out */
    RESPIRATION_SIGNAL_FILTERED_OUT,

    /** Respiration signal included */
    RESPIRATION_SIGNAL_INCLUDED,
}
