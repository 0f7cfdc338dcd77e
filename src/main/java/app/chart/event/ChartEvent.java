package app.chart.event;

import app.chart.WaveformChart;
import com.dalvono.android.ui.widget.timeline.TimeLine;

/**
 * Deferred chart callbacks posted to the main thread; {@code kind} selects the body:
 * 4 = a waveform's auto-scale moved: tell its scale listener the new view range;
 * 5 = a timeline drag settled: refresh its redraw interval.
 */
public class ChartEvent implements Runnable {
    public final Object target;
    public final int kind;

    public ChartEvent(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                WaveformChart chart = (WaveformChart) target;
                if (chart.scaleListener != null) {
                    chart.scaleListener.onScaleChanged((int) chart.viewMax, (int) chart.viewMin);
                }
                break;
            }
            case 5:
                ((TimeLine) target).updateRedrawInterval();
                break;
            default:
                break;
        }
    }
}
