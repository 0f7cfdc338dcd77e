/*
 * Holds constants for the trend view: scale width ratio, dot radius, status codes and refresh
 * rate. It also holds a colour table keyed by parameter id. Only SpO2 and PR get colours, so
 * SparseIntArray.get returns 0 for any other id.
 */
package com.dalvono.merlin.library.constant;

import android.graphics.Color;
import android.util.SparseIntArray;

public class TrendConst {
    // trend view
    public static final float SCALE_WIDTH_PERCENT_TO_SW = 0.107f;
    public static final int MILLISECOND = 1000;
    public static final int DOT_RADIOUS = 6;

    // data display parameters
    public static SparseIntArray TREND_COLOR = new SparseIntArray();
    public static final int STATUS_CANCEL = 0;
    public static final int STATUS_READY = 1;

    public static final int REFRESH_RATE = 2;

    static {
        TREND_COLOR.put(ParameterConst.PARAM_SPO2, Color.parseColor("#2f80b3"));
        TREND_COLOR.put(ParameterConst.PARAM_PR, Color.parseColor("#cc7d1f"));
    }
}
