/*
 * Builds one trend line, a range overlay and one session dot, registers the overlay and dot with
 * the host view for drawing, and feeds them samples, time windows and vertical ranges.
 * computeYRange stores the visible time window and rebuilds the line for it; addSamples later
 * rebuilds with that stored window, whose ends are both 0 until computeYRange runs.
 */
package trendview;

import android.util.TypedValue;
import android.view.View;

import app.chart.DataPoint;
import app.chart.DotState;
import app.chart.SeriesRenderer;
import app.chart.SessionDotProgram;
import app.chart.TrendChart;
import app.geometry.Point2;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.chart.scale.ScaleDirection;

import java.util.ArrayList;
import java.util.List;

public class TrendHelper<V extends View & TrendGlObjectHost> {
  public final TaggedLogger logger = new TaggedLogger("TrendHelper");
  public final float minValue, maxValue;
  public long timeStart, timeEnd;

  public final ScaleDirection scaleType;
  public final SeriesRenderer trendLine;
  public final TrendChart rangeOverlay;
  public final List<SessionDotProgram> dots = new ArrayList<>();
  public final V view;
  public final int dotRadius;
  public boolean live = true;

  public TrendHelper(
    V view,
    ScaleDirection scaleType,
    int rendererId,
    float minRange,
    float maxRange,
    int maxPoints
  ) {
    this.view = view;
    this.scaleType = scaleType;
    this.minValue = minRange;
    this.maxValue = maxRange;
    // The dot radius is a fixed 5 dp converted to pixels and rounded, so at density 2.0 it is 10
    // px.
    this.dotRadius = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, view.getContext().getResources().getDisplayMetrics()));

    trendLine = new SeriesRenderer();
    trendLine.baseValue = rendererId;
    trendLine.useAnchors = true;

    rangeOverlay = new TrendChart(rendererId, maxPoints, scaleType);
    // Unless the overlay already uses this line, the line and overlay are linked both ways and the
    // overlay's time offset is set to the line's base time.
    if (rangeOverlay.data != trendLine) {
      rangeOverlay.data = trendLine;
      trendLine.listener = rangeOverlay;
      rangeOverlay.offsetTime = trendLine.baseTime;
    }

    view.addGlObject(rangeOverlay);

    float radius = dotRadius;
    DotState ds = new DotState();
    SessionDotProgram dot = new SessionDotProgram(rendererId, radius, scaleType);
    dot.dotState = ds;
    // The dot's state is registered on the line so that addSamples can set its dirty flag.
    if (!trendLine.states.contains(ds)) {
      trendLine.states.add(ds);
    }

    dots.add(dot);
    view.addGlObject(dot);

    logger.logger.trace(LogFormatter.format("Add dot with color #%x, radius: %.2f", rendererId, radius));
  }

  public synchronized void clearTrend() {
    trendLine.reset();
    logger.logger.trace(LogFormatter.format("Clear trend"));
  }

  public synchronized void addSamples(long originTime, DataPoint[] samples) {
    if (samples == null) return;

    trendLine.reset();
    trendLine.baseTime = originTime;
    if (trendLine.listener != null) {
      ((TrendChart)trendLine.listener).offsetTime = originTime;
    }

    int count = samples.length;
    // Only the last sample is also passed to updatePoint at index 0; an empty array leaves the
    // line reset with no points.
    for (DataPoint point : samples) {
      synchronized (trendLine) {
        trendLine.points.add(point);
      }
      count--;
      if (count == 0) {
        trendLine.updatePoint(0, point);
      }
    }

    final boolean isLive = live;
    // Each dot state's dirty flag copies the live flag as it is at this moment.
    for (DotState ds : trendLine.states) {
      ds.dirty = isLive;
    }
    trendLine.rebuild(timeStart, timeEnd);

    // TODO: do I need to call this again?
    for (SessionDotProgram dot : dots) {
      dot.baseTime = timeStart;
      dot.timeSpan = timeEnd - timeStart;
    }
  }

  public void updateRange(float minVal, float maxVal, float verticalAdjustPercent) {
    // The adjustment is an absolute amount added on each side: 10, 20 and 2 give a range of 8 to
    // 22, which goes to the overlay and to each dot.
    float mn = minVal - verticalAdjustPercent;
    float mx = maxVal + verticalAdjustPercent;

    if (rangeOverlay.rangeStart != mn || rangeOverlay.rangeEnd != mx) {
      rangeOverlay.rangeStart = mn;
      rangeOverlay.rangeEnd = mx;
    }

    for (SessionDotProgram dot : dots) {
      if (dot.rangeStart != mn || dot.rangeEnd != mx) {
        dot.rangeStart = mn;
        dot.rangeEnd = mx;
      }
    }
  }

  public synchronized void setLive(boolean isLive) {
    live = isLive;
    logger.logger.trace(LogFormatter.format("Trend is live? %b", isLive));
  }

  public Point2 computeYRange(final long startTime, final long endTime) {
    timeStart = startTime;
    timeEnd = endTime;
    trendLine.rebuild(timeStart, timeEnd);
    for (SessionDotProgram dot : dots) {
      dot.baseTime = timeStart;
      dot.timeSpan = timeEnd - timeStart;
    }

    float minBounds = minValue, maxBounds = maxValue;
    // mn is the data minimum unless that is not below maxValue, and mx is the data maximum unless
    // that is not above minValue; if the two cross, the full bounds are used.
    float mn = maxValue > trendLine.minY ? trendLine.minY : maxValue;
    float mx = minValue < trendLine.maxY ? trendLine.maxY : minValue;
    if (mn > mx) {
      mn = minValue;
      mx = maxValue;
    }
    // With bounds 0–100 and data 40–45, 10% padding gives 39.5–45.5, which is narrower than 10% of
    // the bounds (10), so 2 is added on each side, giving 37.5–47.5.
    final float newRange = (mx - mn);
    final float expand = newRange * 0.1f;
    float nmn = mn - expand;
    float nmx = mx + expand;
    final float outerRange = (maxBounds - minBounds);
    if (nmx - nmn < (outerRange * 0.1f)) {
      final float adjustVal = (outerRange * 0.1f) - (nmx - nmn);
      nmn -= adjustVal * 0.5f;
      nmx += adjustVal * 0.5f;
    }
    if (nmx > maxBounds) nmx = maxBounds;
    if (nmn < minBounds) nmn = minBounds;
    // After clamping to the bounds, the data extent is restored: a data minimum of -10 with bounds
    // 0–100 gives a lower end of -10.
    if (nmn > mn) nmn = mn;
    if (nmx < mx) nmx = mx;

    return new Point2(nmn, nmx);
  }
}
