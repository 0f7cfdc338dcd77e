/*
 * Lays out a TrendBarView at 20 by 500 px and draws it onto a canvas that records only rectangles
 * and lines. It checks the rows of the limit band and of the marked limit line for a value above
 * the high limit, and for one below the low limit while the high limit lies beyond the scale.
 */
package ui.scale;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.chart.scale.ScaleDirection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the app class still waits in pending
public class TrendBarViewTest {

    /** Records the band rectangle and the crossed-limit line. */
    static class RecordingCanvas extends Canvas {
        final List<String> ops = new ArrayList<>();

        @Override
        public void drawRect(float l, float t, float r, float b, Paint p) {
            // Coordinates are truncated to whole pixels, and only the vertical extent is kept, so
            // the expectations check rows and not columns.
            ops.add("rect " + (int) t + ".." + (int) b);
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint p) {
            ops.add("line " + (int) y0);
        }
    }

    private List<String> draw(double low, double high, double value) {
        TrendBarView bar = new TrendBarView(RuntimeEnvironment.getApplication());
        bar.setTrendOrientation(ScaleDirection.INCREASING_SCALE);
        // Value v is expected at row (100 - v) * 10, because 50 units fill the 500 px height.
        bar.setRange(50f, 100f, 0f);
        bar.setLowLimitValue(low);
        bar.setHighLimitValue(high);
        bar.setCurrentValue(value);
        bar.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 20, 500);
        RecordingCanvas canvas = new RecordingCanvas();
        bar.onDraw(canvas);
        return canvas.ops;
    }

    @Test
    public void bandSpansBothLimitsAndMarksTheCrossedHighLimit() {
        // 50..100 over 500 px, larger values higher: 90 at y 100, 60 at y 400
        assertEquals(List.of("rect 100..400", "line 100"), draw(60, 90, 95));
    }

    @Test
    public void highLimitOffScaleRunsTheBandToTheTopAndMarksTheLowLimit() {
        // The high limit 120 would sit at row -200, so the band is expected to stop at the top row
        // 0. The value 55 lies below the low limit 60, whose line is at row 400.
        assertEquals(List.of("rect 0..400", "line 400"), draw(60, 120, 55));
    }
}
