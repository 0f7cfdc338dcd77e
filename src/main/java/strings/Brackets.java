package strings;

/** A builder that starts with one character, such as an opening bracket. */
public final class Brackets {
    private Brackets() {
    }

    public static StringBuilder start(char open) {
        return new StringBuilder().append(open);
    }
}
