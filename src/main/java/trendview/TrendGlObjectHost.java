package trendview;

import app.chart.GlProgram;

import ui.scale.ValueRangeListener;

/**
 * Host that accepts GL programs and also receives range updates.
 */
public interface TrendGlObjectHost extends ValueRangeListener {
  /** The host view itself. */
  android.view.View getView();

  void addGlObject(GlProgram glProgram);
}
