/*
 * Immutable measurement frame of five integer temperatures. Its equality, hash and text form all
 * use the same five fields in declaration order.
 */
package app.measurement;

/**
 * Temperature frame.
 */
public final class TemperatureFrame extends MeasurementFrame {

    public final int bodyTemp;

    public final int t1;

    public final int t2;

    public final int t3;

    public final int t4;

    /**
     * Create instance.
     *
     * @param bodyTemp body temperature
     * @param t1       t1 temperature
     * @param t2       t2 temperature
     * @param t3       t3 temperature
     * @param t4       t4 temperature
     */
    public TemperatureFrame(int bodyTemp, int t1, int t2, int t3, int t4) {
        this.bodyTemp = bodyTemp;
        this.t1 = t1;
        this.t2 = t2;
        this.t3 = t3;
        this.t4 = t4;
    }

    @Override
    public boolean equals(Object other) {
        // Self?
        if (this == other) {
            return true;
        }

        // Null or type?
        if ((null == other) || !(other instanceof TemperatureFrame)) {
            return false;
        }

        TemperatureFrame that = (TemperatureFrame) other;

        // A frame equals only another TemperatureFrame with identical readings in all five fields.
        return (this.bodyTemp == that.bodyTemp)
                && (this.t1 == that.t1)
                && (this.t2 == that.t2)
                && (this.t3 == that.t3)
                && (this.t4 == that.t4);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier chain in field order: bodyTemp 1 with the rest 0 gives 31^4 =
        // 923521, and larger values wrap around in int arithmetic.
        int result = Integer.hashCode(this.bodyTemp);
        result = 31 * result + Integer.hashCode(this.t1);
        result = 31 * result + Integer.hashCode(this.t2);
        result = 31 * result + Integer.hashCode(this.t3);
        result = 31 * result + Integer.hashCode(this.t4);
        return result;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, for example TemperatureFrame(bodyTemp=1, t1=0,
        // t2=0, t3=0, t4=0).
        return "TemperatureFrame(bodyTemp=" + bodyTemp
                + ", t1=" + t1
                + ", t2=" + t2
                + ", t3=" + t3
                + ", t4=" + t4 + ")";
    }
}
