package hashing;

/** One step of a generated hashCode: {@code result * multiplier + hash(value)}. */
public final class FloatHashing {
    private FloatHashing() {
    }

    public static int combine(float value, int result, int multiplier) {
        return result * multiplier + Float.hashCode(value);
    }
}
