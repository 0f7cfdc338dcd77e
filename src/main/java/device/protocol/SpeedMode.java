package device.protocol;

/**
 * Speed mode: normal or fast.
 */
public enum SpeedMode {
    /** Normal speed */
    NORMAL,

    /** Fast speed */
    FAST
}
