/*
 * Robolectric tests of the live-data screen's layout and drawing. Three tests inflate the waveform
 * binding directly and drive its pieces by hand: measuring and laying it out at a fixed size,
 * feeding a waveform into its manager, and calling its surface listener's draw. One test goes
 * through MainActivity to switch the gauges to trend rows. The last calls a trend view's timeline
 * listener while a session is set in SessionManager's static slot. Services and the shared
 * database instance are static, so tearDown releases them after every test.
 */
package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.ui.fragment.HistoryScreens.*;
import static com.dalvono.merlin.start.TestLoop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import app.binding.WaveformBinding;
import app.chart.WaveformChart;
import app.data.DatabaseProvider;
import app.data.VitalParameter;
import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import trendview.WaveformManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveDataLayoutTest {
  @org.junit.After
  public void tearDown() {
    com.dalvono.merlin.start.StartApp.destroyServices();
    DatabaseProvider.instance.close();
  }

  /** The live screen's gauges (contentView) fill the space above the waveform strip, which does not cover them. */
  @Test
  public void waveformStripLiesBelowGauges() {
    WaveformBinding binding = WaveformBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
    View root = binding.getRoot();
    // EXACTLY specs force the root to 720x1168 px whatever its layout params say, so the
    // assertions below can compare against these numbers. layout must follow measure, or every
    // view's top and bottom stay zero.
    root.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1168, MeasureSpec.EXACTLY));
    root.layout(0, 0, 720, 1168);
    assertTrue(binding.waveformView.getHeight() > 0);
    assertEquals(1168, binding.waveformView.getBottom());
    // The gauges' bottom edge equal to the strip's top edge means they neither overlap nor leave a
    // gap.
    assertEquals(binding.waveformView.getTop(), binding.contentView.getBottom());
    assertEquals(720, binding.contentView.getWidth());
  }

  /** A waveform registered on the live strip, with no samples yet, keeps the strip buffering. */
  @Test
  public void waveformStripBuffersWhileItsQueueIsEmpty() {
    WaveformBinding binding = WaveformBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
    WaveformManager<?> manager = binding.waveformView.waveformManager;
    WaveformChart.DefaultWaveformBuilder builder = new WaveformChart.DefaultWaveformBuilder(VitalParameter.PLETH.name());
    // The waveform's sample count is copied from the manager so the built chart matches the buffer
    // the manager already sized.
    builder.sampleCount = manager.sampleCount;
    builder.divisor = 1;
    builder.maxValue = 1;
    manager.waveforms.put(VitalParameter.PLETH, builder.build());
    // Timing is reset after the waveform is registered, so minPointsToDraw is derived with PLETH
    // present. With a positive threshold and no queued samples, draining cannot collect enough
    // points, and the test expects ready to stay false.
    manager.resetTiming(false);
    assertTrue(manager.minPointsToDraw > 0);
    manager.drainPoints();
    assertFalse(manager.ready);
  }

  /** Each frame of the live strip draws its charts. */
  @Test
  public void waveformStripDrawsEachFrame() {
    WaveformBinding binding = WaveformBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
    WaveformChart.DefaultWaveformBuilder builder = new WaveformChart.DefaultWaveformBuilder(VitalParameter.PLETH.name());
    builder.divisor = 1;
    // A one-element array gives the anonymous subclass a counter it can change, because captured
    // locals must be effectively final.
    int[] drawn = {0};
    binding.waveformView.addGlObject(new WaveformChart(builder) {
      @Override
      public void draw(float[] view) {
        drawn[0]++;
      }
    });
    // The listener's draw is called directly with null instead of through a GL surface. A count of
    // exactly 1 shows the added object was drawn once for one frame.
    binding.waveformView.surfaceListener.draw(null);
    assertEquals(1, drawn[0]);
  }

  /** The change-view icon turns the live gauges into trends: a full-width row per parameter, one below the other under the timeline. */
  @Test
  public void changeViewShowsATrendRowPerParameter() throws Exception {
    MainActivity main = startMain();
    // The toggle icon exists only once the activity has settled, so the test waits for it before
    // touching it.
    awaitTicking(() -> main.findViewById(R.id.action_live_data_view_type) != null);
    touch(main.findViewById(R.id.action_live_data_view_type));
    awaitTicking(() -> main.findViewById(R.id.trendLayout) != null);
    ViewGroup rows = main.findViewById(R.id.trendLayout);
    assertTrue(rows.getChildCount() > 1);
    int height = 0;
    // Every row must be exactly as wide as the container, and the summed heights must fit inside
    // it. For example, three rows of 300 px fit in a 1000 px layout, but four would not.
    for (int i = 0; i < rows.getChildCount(); i++) {
      assertEquals(rows.getWidth(), rows.getChildAt(i).getWidth());
      height += rows.getChildAt(i).getHeight();
    }
    assertTrue(height <= rows.getHeight());
  }

  /** Scrolling the live trend window sets the timeline's left and right bounds in one unit, so the left lies before the right. */
  @Test
  public void trendWindowBoundsLeftLiesBeforeRight() {
    app.trend.TrendView trend = new app.trend.TrendView(new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), java.util.Collections.emptyList());
    long start = 1_700_000_000_000L;
    // SessionManager.currentSession is static, so the finally block shuts down its executor and
    // clears it. Without that, later tests would inherit this session and its thread.
    app.repository.SessionManager.currentSession = new session2.SessionModel(java.util.UUID.randomUUID(), start, 0, 0, 0);
    try {
      // The window spans 60_000 ms, one minute, starting at the session's start.
      trend.timeLineListener.onWindowRange(start, start + 60_000);
      assertTrue(trend.timeLine.getLeftBound() < trend.timeLine.getRightBound());
    } finally {
      app.repository.SessionManager.currentSession.executor.shutdown();
      app.repository.SessionManager.currentSession = null;
    }
  }
}
