package app.chart;

import java.util.Locale;

public enum ChartType {
    DOT, LINE, TREND, WAVEFORM;

    public final String label;

    /** Base name of the shader assets: "<shaderName>_v.glsl" and "<shaderName>_f.glsl". */
    public final String shaderName;

    ChartType() {
        // Locale.ROOT keeps the label the same under any default locale; e.g. TREND gives "trend".
        label = name().toLowerCase(Locale.ROOT);
        shaderName = label;
    }

}
