package text;

/** Ends a generated toString whose last value is a float. */
public final class FloatText {
    private FloatText() {
    }

    public static String appendClosing(StringBuilder builder, float value, char close) {
        return builder.append(value).append(close).toString();
    }
}
