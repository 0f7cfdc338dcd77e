/*
 * Turns a double into a boxed Number of the kind picked by an integer type code from 1 to 7, and
 * gives those codes readable names for error text.
 */
package app.convert;

import java.math.BigDecimal;

public final class NumberConverter {
    public static Number toNumber(int type, double value) {
        // 0 stands for a missing type
        if (type == 0) {
            throw null;
        }
        // Codes start at 1, so the switch subtracts one; for example type 3 lands on case 2, and
        // 2.9 becomes the Integer 2.
        switch (type - 1) {
            case 0:
                return (long) value;
            case 1:
                return value;
            case 2:
                return (int) value;
            case 3:
                return (float) value;
            case 4:
                // Short and byte go through int first, so 70000.0 becomes int 70000 and then wraps
                // to short 4464.
                return (short) ((int) value);
            case 5:
                return (byte) ((int) value);
            case 6:
                return BigDecimal.valueOf(value);
            default:
                // Codes above 7 end here, and typeName gives "null" for them, so type 9 reports
                // "can't convert null to a Number object".
                throw new InstantiationError("can't convert " + typeName(type) + " to a Number object");
        }
    }

    /**
     * Names follow the same 1 to 7 order as toNumber; any other code returns the four-letter
     * string "null".
     */
    public static String typeName(int type) {
        if (type == 1) {
            return "LONG";
        }
        if (type == 2) {
            return "DOUBLE";
        }
        if (type == 3) {
            return "INTEGER";
        }
        if (type == 4) {
            return "FLOAT";
        }
        if (type == 5) {
            return "SHORT";
        }
        if (type == 6) {
            return "BYTE";
        }
        if (type == 7) {
            return "BIG_DECIMAL";
        }
        return "null";
    }
}
