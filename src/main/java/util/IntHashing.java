package util;

/** One step of a generated hashCode: {@code result * multiplier + value}. */
public final class IntHashing {
    private IntHashing() {
    }

    public static int combine(int value, int result, int multiplier) {
        return result * multiplier + value;
    }
}
