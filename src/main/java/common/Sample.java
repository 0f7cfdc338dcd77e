package common;

/** One exported value: which parameter ({@code id}), its value, and whether it was valid. */
public final class Sample<I, V, F> {
    public final I id;
    public final V value;
    public final F valid;

    public Sample(I id, V value, F valid) {
        this.id = id;
        this.value = value;
        this.valid = valid;
    }
}
