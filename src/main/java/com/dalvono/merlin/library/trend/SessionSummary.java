/*
 * Holds one session's serial number, id, duration and per-parameter summaries, and looks up the
 * average of the type-1 or type-2 summary.
 */
package com.dalvono.merlin.library.trend;

import java.util.ArrayList;

public class SessionSummary {

    private long serialNumber;
    private int sessionId;
    private int duration;
    /**
     * Stored as passed, not copied; both average lookups iterate it, so it must not be null.
     */
    private ArrayList<ParameterSummary> paramSummaryList;

    public SessionSummary(long serialNumber, int sessionId, int duration, ArrayList<ParameterSummary> paramSummaryList) {
        this.serialNumber = serialNumber;
        this.sessionId = sessionId;
        this.duration = duration;
        this.paramSummaryList = paramSummaryList;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getDuration() {
        return duration;
    }

    public ArrayList<ParameterSummary> getParamSummaryList() {
        return paramSummaryList;
    }

    /**
     * Scans in list order and returns the first type-1 summary's average; null if the list is
     * empty or has no type-1 entry.
     */
    public String getParamOneAvg() {
        String value = null;
        for (ParameterSummary parameter : paramSummaryList) {
            if (parameter.getParamType() == 1) {
                value = parameter.getAvg();
                break;
            }
        }
        return value;
    }

    /**
     * Same scan for type 2; later duplicates are ignored.
     */
    public String getParamTwoAvg() {
        String value = null;
        for (ParameterSummary parameter : paramSummaryList) {
            if (parameter.getParamType() == 2) {
                value = parameter.getAvg();
                break;
            }
        }
        return value;
    }

}
