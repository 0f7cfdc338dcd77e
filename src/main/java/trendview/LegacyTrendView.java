/*
 * Deprecated trend host built on AbstractWaveformView; getView returns this same view, and the
 * inherited addGlObject passes GL objects to the LegacyLineBase renderer.
 */
package trendview;

import android.annotation.SuppressLint;

@Deprecated
@SuppressLint("ViewConstructor")
public class LegacyTrendView extends AbstractWaveformView implements TrendGlObjectHost {
  protected LegacyTrendView() {
    super(null, null);
  }

  @Override
  public LegacyTrendView getView() {
    return this;
  }

  public int getTrendDotRadius() {
    throw null;
  }

  public float getTrendMax() {
    throw null;
  }

  public float getTrendMin() {
    throw null;
  }

  public void setIsLive(boolean isLive) {
    throw null;
  }

  @Override
  public void setRange(float min, float max, float adjustment) {
    throw null;
  }
}
