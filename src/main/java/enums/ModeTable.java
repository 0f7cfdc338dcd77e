package enums;

/**
 * Helpers for enums that the code keeps as plain ints (R8 enum unboxing): a constant is stored as
 * its ordinal + 1, and 0 stands for null. Call sites named the ordinal lookup in several ways; they
 * all call {@link #ordinal}.
 */
public final class ModeTable {

    private ModeTable() {
    }

    /** The ordinal of the stored constant {@code value}: value 1 is ordinal 0. */
    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /** Hash code of the stored constant (its ordinal); callers check 0 (null) first. */
    public static int hashOf(int value) {
        return ordinal(value);
    }

    public static boolean areEqual(int a, int b) {
        return a == b;
    }

    /** All stored values of an enum with {@code count} constants: 1 .. count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The given stored values as an array. */
    public static int[] arrayOf(int... values) {
        return values;
    }
}
