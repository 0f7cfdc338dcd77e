package data;

public enum ViolationState {
    NONE(0),

    VIOLATION_ACTIVE(1),

    VIOLATION_ACKNOWLEDGED(2),

    VIOLATION_ACTIVE_DELAY_ACTIVE(3);

    /**
     * Explicit codes 0 to 3; reordering the constants leaves these values unchanged.
     */
    public final int value;

    ViolationState(int value) {
        this.value = value;
    }
}
