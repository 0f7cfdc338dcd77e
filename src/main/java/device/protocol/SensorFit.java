package device.protocol;

/**
 * The possible fits for an applied sensor on the patient.
 */
public enum SensorFit {

    /** No assessment of sensor fit */
    NO_ASSESSMENT(0),

    /** Sensor applied too loosely */
    LOOSE(1),

    /** Sensor applied appropriately */
    ADEQUATE(2),

    /** Sensor applied too tightly */
    TIGHT(4);

    /**
     * Codes skip 3: TIGHT has code 4 but ordinal 3, so map wire values by code, not by ordinal.
     */
    public int code;

    SensorFit(int code) {
        this.code = code;
    }

}
