/*
 * Immutable frame that pairs a confidence and an exception code, both shorts, and compares and
 * hashes them by value.
 */
package app.measurement;

public final class ExceptionFrame extends MeasurementFrame {

    public final short confidence;

    public final short exception;

    public ExceptionFrame(short confidence, short exception) {
        this.confidence = confidence;
        this.exception = exception;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ExceptionFrame)) return false;
        ExceptionFrame that = (ExceptionFrame) other;
        return this.confidence == that.confidence && this.exception == that.exception;
    }

    @Override
    public int hashCode() {
        // Short.hashCode returns the value itself, so negative codes give negative hashes.
        int result = Short.hashCode(confidence);
        // Confidence 1 and exception 2 give 31 * 1 + 2 = 33.
        result = 31 * result + Short.hashCode(exception);
        return result;
    }

    @Override
    public String toString() {
        return "ExceptionFrame(confidence=" + confidence + ", exception=" + exception + ")";
    }
}
