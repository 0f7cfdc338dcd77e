/*
 * Builds a TrendScaleView 80 by 500 px with fixed colours, the US locale and a chosen minimum tick
 * step, accessibility flag and direction. After setRange it checks which tick values the view
 * keeps, the padded axis ends, the JSON content description, and the rows of the tick lines it
 * draws.
 */
package ui.scale;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.chart.scale.ScaleDirection;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the app class still waits in pending
public class TrendScaleViewTest {

    /**
     * Uses whichever ScaleDirection is declared first.
     */
    private TrendScaleView layout(float minTickStep, boolean accessibility) {
        return layout(minTickStep, accessibility, ScaleDirection.values()[0]);
    }

    private TrendScaleView layout(float minTickStep, boolean accessibility, ScaleDirection direction) {
        TrendScaleView view = new TrendScaleView(RuntimeEnvironment.getApplication(), Color.WHITE,
                Color.WHITE, Color.GRAY, 100, 0f, 1f, minTickStep, 0, accessibility,
                direction, Locale.US);
        view.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 80, 500);
        return view;
    }

    @Test
    public void paddedRangeGivesMinMaxAndEvenTicks_andAccessibilityJson() {
        TrendScaleView view = layout(1f, true);
        // 50..100 padded by 5: the axis spans 45..105, the labelled range stays 50..100;
        // 500 px at 100 px spacing gives 5 intervals of 10.
        view.setRange(50f, 100f, 5f);
        // The labelled ends 50 and 100 come first, then the interior ticks in increasing order.
        assertEquals(Arrays.asList(50f, 100f, 60f, 70f, 80f, 90f), new ArrayList<>(view.tickValues));
        assertEquals(45f, view.rangeMin, 0f);
        assertEquals(105f, view.rangeMax, 0f);
        // The description lists the same values in the same order as tickValues.
        assertEquals("{\"trend_scale_values\":[50.0,100.0,60.0,70.0,80.0,90.0]}",
                String.valueOf(view.getContentDescription()));
    }

    @Test
    public void decreasingScaleDrawsTicksDownFromTheMinimum() {
        TrendScaleView view = layout(1f, false, ScaleDirection.DECREASING_SCALE);
        view.setRange(50f, 100f, 5f);
        List<Integer> tickYs = new ArrayList<>();
        view.onDraw(new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint p) {
                // Only lines that start at x 0 are taken as tick marks; any other line the view
                // draws is ignored.
                if (x0 == 0) {
                    tickYs.add(Math.round(y0));
                }
            }

            @Override
            public void drawText(String text, float x, float y, Paint p) {
            }
        });
        // 45..105 over 500 px, smaller values higher: 50 at y 42, 100 at y 458
        assertEquals(Arrays.asList(42, 458, 125, 208, 292, 375), tickYs);
    }

    @Test
    public void tickStepNeverBelowMinimum() {
        TrendScaleView view = layout(20f, false);
        view.setRange(50f, 100f, 0f);
        // Steps of 10 fall below the minimum of 20, so the interior ticks go from 50 to 70 and 90.
        // A further step would give 110, which passes the maximum of 100.
        assertEquals(Arrays.asList(50f, 100f, 70f, 90f), new ArrayList<>(view.tickValues));
    }
}
