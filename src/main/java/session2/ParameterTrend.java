/*
 * Holds one parameter's trend: its fixed id and a list of data points. In the shown code, callers
 * replace the list through setTrendDataPoints after appending to a mutable copy. Neither value may
 * be null.
 */
package session2;

import app.chart.DataPoint;
import kotlin.jvm.internal.Intrinsics;
import app.data.ParameterType;

import java.util.List;

public final class ParameterTrend {
    public final ParameterType parameterID;
    public List<? extends DataPoint> trendDataPoints;

    public ParameterTrend(ParameterType parameterID, List<? extends DataPoint> trendDataPoints) {
        Intrinsics.checkNotNullParameter(parameterID, "parameterID");
        Intrinsics.checkNotNullParameter(trendDataPoints, "trendDataPoints");
        this.parameterID = parameterID;
        this.trendDataPoints = trendDataPoints;
    }

    public final void setTrendDataPoints(List<? extends DataPoint> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.trendDataPoints = list;
    }
}
