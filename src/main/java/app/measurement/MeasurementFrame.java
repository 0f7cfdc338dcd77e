package app.measurement;

/**
 * Base class for measurement frames.
 */
public abstract class MeasurementFrame {
    /**
     * Carries no state; subclasses supply their fields, equals and hashCode.
     */
    public MeasurementFrame() {
    }
}
