package device.protocol;

/** Enumeration that represents the possible size ranges. */
public enum SensorSizeRange {

    /**
     * These constants carry no code, so ordinal, 0 to 6, is their only numeric identity.
     */
    TWO_TO_FOUR,
    FOUR_TO_SIX,
    EIGHT,
    TEN,
    TWELVE,
    FOURTEEN,
    SIXTEEN
}
