package app.trend;

import app.data.ParameterType;

/**
 * One parameter's row of a trend record (Talon command 6): the parameter and its four values as
 * text, each read from one unsigned byte ("--" where the device sent 0xFF for no value).
 * Written for its callers (TalonDriver builds it, data.DataList holds a list of them).
 */
public final class ParameterEntry {
    public final ParameterType parameterType;
    public final String[] values;

    public ParameterEntry(ParameterType parameterType, String value1, String value2, String value3, String value4) {
        this.parameterType = parameterType;
        this.values = new String[] {value1, value2, value3, value4};
    }
}
