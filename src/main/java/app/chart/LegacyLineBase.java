/*
 * Deprecated subclass that forwards its constructor argument to its superclass and exposes a zero
 * constant.
 */
package app.chart;

import app.line.LineBase;

@Deprecated
public class LegacyLineBase extends LineBase {

    public static final int ZERO;

    static {
        ZERO = 0;
    }

    public LegacyLineBase(int sc) {
        super(sc);
    }
}
