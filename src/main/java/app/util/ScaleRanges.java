/*
 * Holds a shared two-element default range with a lower bound of 0.4 and an upper bound of 1.0.
 */
package app.util;

public class ScaleRanges {

    public static final float[] DEFAULT_RANGE = {0.4F, 1.0F};
}
