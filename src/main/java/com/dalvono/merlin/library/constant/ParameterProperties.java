/*
 * Holds one parameter's display label and three flags: whether the parameter is plotted, whether
 * it is saved to file, and whether it is a well parameter. The values are set once at construction
 * and are only exposed through getters. createProperties is a static factory that does the same as
 * the constructor.
 */
package com.dalvono.merlin.library.constant;

public class ParameterProperties {
    private String  label;
    private boolean shouldPlot;
    private boolean shouldSaveToFile;
    private boolean isWellParam;

    public ParameterProperties(String label, boolean shouldPlot, boolean shouldSaveToFile, boolean isWellParam)
    {
        this.label = label;
        this.shouldPlot = shouldPlot;
        this.shouldSaveToFile = shouldSaveToFile;
        this.isWellParam = isWellParam;
    }

    public String getLabel() {
        return label;
    }

    public boolean shouldPlot() {
        return shouldPlot;
    }

    public boolean shouldSaveToFile() {
        return shouldSaveToFile;
    }

    public boolean isWellParam() {
        return isWellParam;
    }

    public static ParameterProperties createProperties(String label, boolean shouldPlot, boolean shouldSaveToFile, boolean isWellParam)
    {
        return new ParameterProperties(label, shouldPlot, shouldSaveToFile, isWellParam);
    }
}
