package com.dalvono.merlin.library.trend;

/**
 * Summary of one parameter over a trend session (old generation; the class was lost, rebuilt from its
 * callers). Read back by DatabaseHelper from table paramsummary as (type, min, max, avg, last), shown by
 * SummaryListAdapter, averaged per type by SessionSummary and delivered by
 * IProtocol.TrendSessionSummaryListener. Values are the display strings stored in the table.
 */
public class ParameterSummary {
    private final int paramType;
    private final String min;
    private final String max;
    private final String avg;
    private final String last;

    public ParameterSummary(int paramType, String min, String max, String avg, String last) {
        this.paramType = paramType;
        this.min = min;
        this.max = max;
        this.avg = avg;
        this.last = last;
    }

    /** A key of ParameterConst.PARAM_PROPERTIES (1 and 2 are the two trended parameters). */
    public int getParamType() { return paramType; }

    public String getMin() { return min; }

    public String getMax() { return max; }

    public String getAvg() { return avg; }

    public String getLast() { return last; }
}
