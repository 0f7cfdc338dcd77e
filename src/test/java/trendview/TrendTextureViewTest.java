package trendview;

import static org.junit.Assert.assertEquals;

import app.chart.DataPoint;
import app.data.ExceptionId;
import app.geometry.Point2;

import java.util.EnumSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the app class still waits in pending
public class TrendTextureViewTest {
    private TrendTextureView view;

    private static DataPoint point(long t, float v) {
        return new DataPoint(t, v, EnumSet.noneOf(ExceptionId.class));
    }

    @Before
    public void liveTrendWithValues() {
        view = new TrendTextureView(RuntimeEnvironment.getApplication(), new TrendConfig(new TrendConfig.Builder()));
        view.setIsLive(true);
        view.trendHelper.computeYRange(0, 10_000);
        view.trendHelper.addSamples(0, new DataPoint[] {
            point(1000, 40f), point(2000, 50f), point(3000, 60f),
            new DataPoint(4000, 99f, EnumSet.of(ExceptionId.INVALID)), point(5000, 55f)});
    }

    @Test
    public void samplesInTheWindowBecomeVerticesAndTheRangeHugsTheValidOnes() {
        // five points in the window, four floats each (the invalid one drawn as a gap vertex)
        assertEquals(20, view.trendHelper.trendLine.vertexBuffer.position());
        Point2 range = view.trendHelper.computeYRange(0, 10_000);
        // 40..60 widened by 10% each side; the flagged 99 is left out
        assertEquals(38f, range.xPos, 1e-4f);
        assertEquals(62f, range.yPos, 1e-4f);
    }

    @Test
    public void narrowRangeIsWidenedToATenthOfTheScale() {
        // only 60 and 55 lie after 2500: 54.5..60.5 is widened to 10 (a tenth of 0..100)
        Point2 range = view.trendHelper.computeYRange(2500, 10_000);
        assertEquals(52.5f, range.xPos, 1e-4f);
        assertEquals(62.5f, range.yPos, 1e-4f);
    }

    @Test
    public void windowWithoutDataFallsBackToTheFullScale() {
        Point2 range = view.trendHelper.computeYRange(20_000, 30_000);
        assertEquals(0f, range.xPos, 0f);
        assertEquals(100f, range.yPos, 0f);
    }
}
