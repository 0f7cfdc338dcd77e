/*
 * Maps integer codes to the six listed constants. The codes are not contiguous, so fromCode
 * compares each one explicitly instead of indexing by ordinal.
 */
package app.protocol;

public enum HeartRhythm {

    NONE(0),
    UNKNOWN(1),
    NORMAL(2),
    BRADYCARDIA(7),
    TACHYCARDIA(8),
    NOISE(10);

    /**
     * Codes with no constant, such as 3 or 9, throw IllegalArgumentException.
     */
    public static HeartRhythm fromCode(int code) {

        if (code == NONE.code) {

            return NONE;

        } else if (code == UNKNOWN.code) {

            return UNKNOWN;

        } else if (code == NORMAL.code) {

            return NORMAL;

        } else if (code == BRADYCARDIA.code) {

            return BRADYCARDIA;

        } else if (code == TACHYCARDIA.code) {

            return TACHYCARDIA;

        } else if (code == NOISE.code) {

            return NOISE;

        } else {

            throw new IllegalArgumentException();
        }
    }

    HeartRhythm(int code) {

        this.code = code;
    }

    private final int code;
}
