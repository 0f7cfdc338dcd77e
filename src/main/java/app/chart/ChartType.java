package app.chart;

import java.util.Locale;

public enum ChartType {
    DOT, LINE, TREND, WAVEFORM;

    public final String label;

    ChartType() {
        // Locale.ROOT keeps the label the same under any default locale; e.g. TREND gives "trend".
        label = name().toLowerCase(Locale.ROOT);
    }

}
