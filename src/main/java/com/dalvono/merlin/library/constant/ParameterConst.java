/*
 * Defines integer ids for reading parameters and, in a static initializer, fills shared lookup
 * tables keyed by those ids: label, value range, plot and save properties, and axis tick sets.
 * Every id but PARAM_UNKNOWN is a distinct power of two. The tick sets are computed from the min
 * and max tables, so those must be filled first. Only SpO2 and PR get tick sets. buildFileName
 * reads the label table to name a file for one parameter.
 */
package com.dalvono.merlin.library.constant;

import android.util.Pair;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.LinkedHashSet;

public class ParameterConst {

    //indexes for reading parameters and their matching labels
    public final static int PARAM_UNKNOWN = 0;
    public final static int PARAM_FIRST = 1;
    public final static int PARAM_SPO2 = 1;
    public final static int PARAM_PR = 2;
    public final static int PARAM_PI = 4;
    public final static int PARAM_PVI = 8;
    public final static int PARAM_RRp = 16;
    public final static int PARAM_LAST = 4;

    //labels with indexes
    public static SparseArray<String> PARAM_TO_LABEL;
    public static SparseArray<Float> PARAM_TO_MIN;
    public static SparseArray<Float> PARAM_TO_MAX;
    public static SparseArray<ParameterProperties> PARAM_PROPERTIES;
    /**
     * For each parameter, maps a pair of bounds to the tick values used for that bounded range.
     * For SpO2 the keys are (0,15), (15,30), (30,50) and (50,MAX_VALUE), and their steps are 1, 5,
     * 10 and 20.
     */
    public static SparseArray<HashMap<Pair<Integer, Integer>, LinkedHashSet<Integer>>> PARAM_TICKS;

    // parameters settings
    static
    {
        PARAM_TO_LABEL = new SparseArray<>();                  // id to label
        PARAM_TO_LABEL.put(PARAM_UNKNOWN, "");
        PARAM_TO_LABEL.put(PARAM_SPO2, "SpO2");
        PARAM_TO_LABEL.put(PARAM_PR, "PulseRate");
        PARAM_TO_LABEL.put(PARAM_PI, "PerfusionIndex");
        PARAM_TO_LABEL.put(PARAM_PVI, "PlethVariabilityIndex");
        PARAM_TO_LABEL.put(PARAM_RRp, "RespirationRate");

        // PARAM_UNKNOWN has no min or max entry, so SparseArray.get returns null for it here.
        PARAM_TO_MIN = new SparseArray<>();
        PARAM_TO_MIN.put(PARAM_SPO2, 0.0f);
        PARAM_TO_MIN.put(PARAM_PR, 0.0f);
        PARAM_TO_MIN.put(PARAM_PI, 0.0f);
        PARAM_TO_MIN.put(PARAM_PVI, 0.0f);
        PARAM_TO_MIN.put(PARAM_RRp, 4.0f);

        PARAM_TO_MAX = new SparseArray<>();
        PARAM_TO_MAX.put(PARAM_SPO2, 100.0f);
        PARAM_TO_MAX.put(PARAM_PR, 240.0f);
        PARAM_TO_MAX.put(PARAM_PI, 20.0f);
        PARAM_TO_MAX.put(PARAM_PVI, 100.0f);
        PARAM_TO_MAX.put(PARAM_RRp, 70.0f);

        PARAM_PROPERTIES = new SparseArray<>();
        PARAM_PROPERTIES.put(PARAM_UNKNOWN, ParameterProperties.createProperties("", false, false, false));
        PARAM_PROPERTIES.put(PARAM_SPO2, ParameterProperties.createProperties("SpO2 %", true, true, false));
        PARAM_PROPERTIES.put(PARAM_PR, ParameterProperties.createProperties("PR BPM", true, true, false));
        PARAM_PROPERTIES.put(PARAM_PI, ParameterProperties.createProperties("PI", false, false, true));
        PARAM_PROPERTIES.put(PARAM_PVI, ParameterProperties.createProperties("PVI", false, true, true));
        PARAM_PROPERTIES.put(PARAM_RRp, ParameterProperties.createProperties("RRp", false, true, true));

        // Each tick loop calls intValue on the min and max entries, so those entries must already
        // exist. Without them the loop throws a NullPointerException.
        PARAM_TICKS = new SparseArray<>();
        PARAM_TICKS.put(PARAM_SPO2, new HashMap<>());

        LinkedHashSet<Integer> ticks = new LinkedHashSet<>();
        // With a step of 20 over 0..100 this gives 0, 20, 40, 60, 80, 100. The LinkedHashSet keeps
        // them in ascending insertion order.
        for (int i = PARAM_TO_MIN.get(PARAM_SPO2).intValue(); i <= PARAM_TO_MAX.get(PARAM_SPO2).intValue(); i += 20) ticks.add(i);
        PARAM_TICKS.get(PARAM_SPO2).put(new Pair<Integer, Integer>(50, Integer.MAX_VALUE), ticks);

        ticks = new LinkedHashSet<>();
        for (int i = PARAM_TO_MIN.get(PARAM_SPO2).intValue(); i <= PARAM_TO_MAX.get(PARAM_SPO2).intValue(); i += 10) ticks.add(i);
        PARAM_TICKS.get(PARAM_SPO2).put(new Pair<Integer, Integer>(30, 50), ticks);

        ticks = new LinkedHashSet<>();
        for (int i = PARAM_TO_MIN.get(PARAM_SPO2).intValue(); i <= PARAM_TO_MAX.get(PARAM_SPO2).intValue(); i += 5) ticks.add(i);
        PARAM_TICKS.get(PARAM_SPO2).put(new Pair<Integer, Integer>(15, 30), ticks);

        ticks = new LinkedHashSet<>();
        for (int i = PARAM_TO_MIN.get(PARAM_SPO2).intValue(); i <= PARAM_TO_MAX.get(PARAM_SPO2).intValue(); i++) ticks.add(i);
        PARAM_TICKS.get(PARAM_SPO2).put(new Pair<Integer, Integer>(0, 15), ticks);

        PARAM_TICKS.put(PARAM_PR, new HashMap<>());

        ticks = new LinkedHashSet<>();
        // With a step of 40 over 0..240 this gives 0, 40, 80, 120, 160, 200, 240.
        for (int i = PARAM_TO_MIN.get(PARAM_PR).intValue(); i <= PARAM_TO_MAX.get(PARAM_PR).intValue(); i += 40) ticks.add(i);
        PARAM_TICKS.get(PARAM_PR).put(new Pair<Integer, Integer>(120, Integer.MAX_VALUE), ticks);

        ticks = new LinkedHashSet<>();
        for (int i = PARAM_TO_MIN.get(PARAM_PR).intValue(); i <= PARAM_TO_MAX.get(PARAM_PR).intValue(); i += 20) ticks.add(i);
        PARAM_TICKS.get(PARAM_PR).put(new Pair<Integer, Integer>(50, 120), ticks);

        ticks = new LinkedHashSet<>();
        for (int i = PARAM_TO_MIN.get(PARAM_PR).intValue(); i <= PARAM_TO_MAX.get(PARAM_PR).intValue(); i += 10) ticks.add(i);
        PARAM_TICKS.get(PARAM_PR).put(new Pair<Integer, Integer>(30, 50), ticks);

        ticks = new LinkedHashSet<>();
        for (int i = PARAM_TO_MIN.get(PARAM_PR).intValue(); i <= PARAM_TO_MAX.get(PARAM_PR).intValue(); i += 5) ticks.add(i);
        PARAM_TICKS.get(PARAM_PR).put(new Pair<Integer, Integer>(15, 30), ticks);

        ticks = new LinkedHashSet<>();
        for (int i = PARAM_TO_MIN.get(PARAM_PR).intValue(); i <= PARAM_TO_MAX.get(PARAM_PR).intValue(); i++) ticks.add(i);
        PARAM_TICKS.get(PARAM_PR).put(new Pair<Integer, Integer>(0, 15), ticks);
    }

    /** builds filename with timestamp and parameter type
     *
     * @param type parameter type
     * @param timestamp timestamp prefix
     * @return file name, or null for an unknown type
     */
    public static String buildFileName(int type, long timestamp) {
        // A type with no label, such as 3, gives null. PARAM_UNKNOWN has the label "", so
        // timestamp 1234 gives "1234_" rather than null. PARAM_PR with timestamp 1234 gives
        // "1234_PulseRate".
        String label = ParameterConst.PARAM_TO_LABEL.get(type);
        return label != null ? timestamp + "_" + label : null;
    }
}
