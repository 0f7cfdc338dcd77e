/*
 * Immutable trend settings copied field by field from a mutable Builder; TrendTextureView reads
 * them once in its constructor.
 */
package trendview;

import app.chart.scale.ScaleDirection;

public class TrendConfig {
  public TrendConfig(TrendConfig.Builder builder) {
    firstIndex = builder.firstIndex;
    maxPoints = builder.maxPoints;
    smoothing = builder.smoothing;
    minRange = builder.minRange;
    maxRange = builder.maxRange;
    scaleType = builder.scaleType;
    dotRadiusDp = builder.dotRadiusDp;
  }

  public final int firstIndex;
  public final int maxPoints;
  public final int smoothing;
  public final float minRange;
  public final float maxRange;
  public final ScaleDirection scaleType;
  public final int dotRadiusDp;

  /**
   * Public fields with defaults; change the fields you need and pass the builder to the
   * constructor, which copies the values, so later edits to the builder do not reach an existing
   * config.
   */
  public static class Builder {
    public int firstIndex = 0;
    public int maxPoints = -1;
    public int smoothing = 3;
    public float minRange = 0;
    public float maxRange = 100;
    public ScaleDirection scaleType = ScaleDirection.INCREASING_SCALE;
    public int dotRadiusDp = 48;
  }
}
