package app.protocol.flags;

/** Bitmask associated with a measured value (vital sign parameter). */
public enum VitalSign {
    /**
     * Each value is a distinct single bit, so several signs can be OR-ed into one mask.
     */
    POSTURE(0x01),
    HEART_RATE(0x02),
    RESPIRATION_RATE(0x04),
    BODY_TEMPERATURE(0x08);

    public final int bit;

    VitalSign(int bit) {
        this.bit = bit;
    }
}
