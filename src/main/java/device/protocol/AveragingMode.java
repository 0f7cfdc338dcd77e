package device.protocol;

/** Possible values for the averaging mode */
public enum AveragingMode {

    /** No averaging */
    NO_AVERAGING,

    /** Fast averaging */
    FAST,

    /** Medium averaging */
    MEDIUM,

    /** Slow averaging */
    SLOW,

    /** Trending */
    TRENDING
}
