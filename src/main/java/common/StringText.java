package common;

/** Ends a generated toString: appends the last value and the closing character. */
public final class StringText {
    private StringText() {
    }

    public static String appendClosing(StringBuilder builder, Object value, char close) {
        return builder.append(value).append(close).toString();
    }
}
