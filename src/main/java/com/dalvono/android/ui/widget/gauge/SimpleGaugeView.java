/*
 * Draws a gauge on top of GaugeView. The gauge has one background arc, limit arcs between the low
 * and high limits and integer labels at both ends. Each onDraw fits a square bounds rectangle
 * inside the padding, leaving a margin for labels and the indicator. It then calls drawGauge,
 * draws the indicator at the current value's angle and can set a content description. The widths
 * and colors are read from styled attributes into two Paints that all draws share. Each setter
 * keeps a field and its paint in step and calls updater.schedule() only when the value changes.
 */
package com.dalvono.android.ui.widget.gauge;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalvono.merlin.consumer.R;





import app.gauge2.GaugeView;
import app.gauge2.Indicator;
/**
 * A gauge that draws a min/max arc, optional low/high limit arcs and the min/max labels.
 */
public class SimpleGaugeView extends GaugeView {

  /**
   * Formats the accessibility description.
   *
   * See {@link GaugeDescription}.
   */
  public com.google.gson.Gson descriptionFormatter;

  {
    // With this option Gson writes NaN and Infinity values instead of throwing, so a gauge whose
    // value or angle is not finite can still build its description.
    com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
    builder.serializeSpecialFloatingPointValues();
    descriptionFormatter = builder.create();
  }

  /** The width (in pixels) of the minimum/maximum arc outline */
  public int minMaxArcWidth;

  /** The color of the Min/Max Arc */
  public int minMaxArcColor;

  /** The width (in pixels) of the low/high arc outline */
  public int lowHighLimitArcWidth;

  /** The color of the low/high limit arc */
  public int lowHighLimitArcColor;

  /** Rectangle bounding the arcs */
  public RectF gaugeBounds;

  /** Paints the outline of the minimum/maximum big arc */
  public Paint minMaxArcPaint;

  /** Paints the outline of the low/high limit arcs */
  public Paint lowHighLimitArcPaint;

  /** When set, a content description of the current value is set on every draw */
  public boolean contentDescriptionEnabled = false;

  /**
   * The two-argument form passes defStyle 0, so only the XML attributes and the resource defaults
   * apply.
   */
  public SimpleGaugeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initFromAttributes(context, attrs, 0);
  }

  public SimpleGaugeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initFromAttributes(context, attrs, defStyle);
  }

  /**
   * Resolves each width and color in order: the attribute value, then the resource default. Both
   * paints are built from the result, so this must run before any draw or setter uses the paints
   * or the bounds.
   */
  private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
    Resources res = getResources();

    int defaultMinMaxArcWidth =
        res.getDimensionPixelSize(R.dimen.default_simple_gauge_view_min_max_arc_width);
    // Reading the field initializes ResourceColors
    int defaultMinMaxArcColor =
        androidx.core.content.ContextCompat.getColor(context, R.color.default_simple_gauge_view_min_max_arc_color);
    int defaultLowHighLimitArcWidth =
        res.getDimensionPixelSize(R.dimen.default_simple_gauge_view_low_high_limit_arc_width);
    int defaultLowHighLimitArcColor =
        androidx.core.content.ContextCompat.getColor(
            context, R.color.default_simple_gauge_view_low_high_limit_arc_color);

    // Load attributes
    final TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.SimpleGaugeView, defStyle, 0);

    // A missing attribute falls back to the resource default read above. contentDescriptionEnabled
    // falls back to false.
    minMaxArcWidth = a.getDimensionPixelSize(R.styleable.SimpleGaugeView_simpleGaugeMinMaxArcWidth, defaultMinMaxArcWidth);
    minMaxArcColor = a.getColor(R.styleable.SimpleGaugeView_simpleGaugeMinMaxArcColor, defaultMinMaxArcColor);
    lowHighLimitArcWidth =
        a.getDimensionPixelSize(R.styleable.SimpleGaugeView_simpleGaugeLowHighLimitArcWidth, defaultLowHighLimitArcWidth);
    lowHighLimitArcColor = a.getColor(R.styleable.SimpleGaugeView_simpleGaugeLowHighLimitArcColor, defaultLowHighLimitArcColor);
    contentDescriptionEnabled = a.getBoolean(R.styleable.SimpleGaugeView_simpleGaugeContentDescriptionEnabled, false);
    // Every value is copied out first, because the TypedArray must not be read after recycle().
    a.recycle();

    // Both paints are stroked outlines with round caps, so each arc end gets a half-circle cap of
    // half the stroke width.
    minMaxArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    minMaxArcPaint.setStyle(Paint.Style.STROKE);
    minMaxArcPaint.setStrokeCap(Paint.Cap.ROUND);
    minMaxArcPaint.setStrokeWidth(minMaxArcWidth);
    minMaxArcPaint.setColor(minMaxArcColor);

    lowHighLimitArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    lowHighLimitArcPaint.setStyle(Paint.Style.STROKE);
    lowHighLimitArcPaint.setStrokeCap(Paint.Cap.ROUND);
    lowHighLimitArcPaint.setStrokeWidth(lowHighLimitArcWidth);
    lowHighLimitArcPaint.setColor(lowHighLimitArcColor);

    // Empty until onDraw fills it, so a drawGauge or drawLabel call made before the first onDraw
    // works on a zero-sized rectangle.
    gaugeBounds = new RectF();
  }

  /**
   * The layout values come from onDraw. The arc radius is radius minus adjacentLeg, and
   * gaugeBounds must already be set.
   */
  public void drawGauge(Canvas canvas, float radius, float strokeOffset,
      float numberHeight, float digitSquare, float adjacentLeg) {

    Paint textPaint = getTextPaint();
    float startAngle = getArcStartAngle();
    float sweepAngle = getArcSweepAngle();
    float min = getMinValue();
    float max = getMaxValue();

    // Background arc Min -> Max
    canvas.drawArc(gaugeBounds, startAngle, sweepAngle, false, minMaxArcPaint);

    // Limit Arcs
    float minWarning = getLowLimitValue();
    float maxWarning = getHighLimitValue();
    // A limit outside the gauge range is not drawn at all, so with both out of range only the
    // background arc and labels appear.
    boolean showMinLimit = isInRange(minWarning);
    boolean showMaxLimit = isInRange(maxWarning);

    if (showMinLimit || showMaxLimit) {
      float minWarningAngle = valueToAngle(min, max, minWarning);
      float maxWarningAngle = valueToAngle(min, max, maxWarning);
      // With both limits shown, the arc runs from the low to the high limit angle. If the low
      // angle is not smaller, for example when the limits are swapped, no limit arc is drawn.
      if (showMinLimit && showMaxLimit) {
        if (minWarningAngle < maxWarningAngle) {
          canvas.drawArc(
              gaugeBounds, minWarningAngle,
              maxWarningAngle - minWarningAngle,
              false, lowHighLimitArcPaint);
        }
      } else {
        // With one limit, the arc reaches the open end: from the low limit to startAngle +
        // sweepAngle, or from startAngle to the high limit.
        if (showMinLimit) {
          // From the low limit to the end of the arc
          canvas.drawArc(gaugeBounds, minWarningAngle,
              (startAngle + sweepAngle) - minWarningAngle,
              false, lowHighLimitArcPaint);
        } else {
          // From the start of the arc to the high limit
          canvas.drawArc(gaugeBounds, startAngle,
              maxWarningAngle - startAngle,
              false, lowHighLimitArcPaint);
        }
      }
    }

    // Min Label
    drawLabel(canvas, min, startAngle, textPaint, radius, strokeOffset, numberHeight, digitSquare,
        adjacentLeg);

    // Max Label
    drawLabel(canvas, max, startAngle + sweepAngle, textPaint, radius, strokeOffset, numberHeight,
        digitSquare, adjacentLeg);
  }

  public void drawLabel(Canvas canvas, float value, float angle, Paint paint, float radius,
      float strokeOffset, float numberHeight, float digitSquare,
      float adjacentLeg) {
    // The value is truncated toward zero, so 99.9 shows "99" and -0.5 shows "0".
    String label = String.valueOf((int) value);
    // Labels sit outside the arc. With radius 140, adjacentLeg 64, strokeOffset 4 and digitSquare
    // 60, this gives 140 - 64 + 4 + 30 = 110, against an arc radius of 76.
    float labelRadius = radius - adjacentLeg + strokeOffset + (digitSquare / 2f);
    float[] point =
        Indicator.pointOnCircle(gaugeBounds.centerX(), gaugeBounds.centerY(), angle, labelRadius);
    float width = paint.measureText(label);
    float labelX = point[0] - (width / 2f);
    // The text baseline is moved down a quarter of the text height from the circle point.
    float labelY = point[1] + (numberHeight / 4f); // Roughly center vertically
    canvas.drawText(label, labelX, labelY, paint);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    final Indicator indicator = getIndicator();

    Paint textPaint = getTextPaint();

    // Compute the center and radius of the arc
    float paddingLeft = getPaddingLeft();
    float paddingRight = getPaddingRight();
    float paddingTop = getPaddingTop();
    float paddingBottom = getPaddingBottom();
    int componentWidth = getWidth();
    int componentHeight = getHeight();
    float actualWidth = componentWidth - (paddingLeft + paddingRight);
    float actualHeight = componentHeight - (paddingTop + paddingBottom);
    // For a 400x300 view with padding 10 on every side, the usable area is 380x280, so the radius
    // is 140.
    float radius = Math.min(actualWidth, actualHeight) / 2f;
    int stroke = Math.max(minMaxArcWidth, lowHighLimitArcWidth);
    // Integer division happens before the float conversion, so a stroke of 9 gives 4, not 4.5.
    float strokeOffset = stroke / 2;
    float numberWidth = textPaint.measureText("0000");

    float numberHeight = textPaint.descent() - textPaint.ascent();
    float digitSquare = Math.max(numberWidth, numberHeight);
    // The margin between the outer circle and the arc bounds holds one digit square plus half the
    // thickest stroke.
    float adjacentLeg = digitSquare + strokeOffset;

    // Leave room for the indicator
    if (indicator != null) {
      // The margin is widened to the indicator size when that is larger, never narrowed.
      adjacentLeg = Math.max(adjacentLeg, indicator.getSize());
    }

    float centerX = paddingLeft + (actualWidth / 2f);
    float centerY = paddingTop + (actualHeight / 2f);
    // Continuing the example with adjacentLeg 64 and center (200, 150), the bounds are 124..276 by
    // 74..226, a 152-pixel square.
    float left = (centerX - radius) + adjacentLeg;
    float right = (centerX + radius) - adjacentLeg;
    float top = (centerY - radius) + adjacentLeg;
    float bottom = (centerY + radius) - adjacentLeg;
    gaugeBounds.set(left, top, right, bottom);

    drawGauge(
        canvas, radius, strokeOffset, numberHeight, digitSquare, adjacentLeg);

    // The indicator is fetched again here and drawn only when the current value is in range. An
    // out-of-range value leaves it hidden.
    Indicator indicatorNow = getIndicator();
    if (indicatorNow != null) {
      float min = getMinValue();
      float max = getMaxValue();
      float current = getCurrentValue();
      if (isInRange(current)) {
        float angle = valueToAngle(min, max, current);
        // The indicator gets the same radius that the arc bounds use.
        indicatorNow.draw(canvas, gaugeBounds, angle, radius - adjacentLeg);
      }
    }

    if (contentDescriptionEnabled) {
      float angle = valueToAngle(getMinValue(), getMaxValue(), getCurrentValue());
      // Subtracts 360 at most once, so 400 becomes 40 but 800 becomes 440.
      if (angle > 360.f) {
        angle -= 360.f;
      }
      GaugeDescription description = new GaugeDescription(getCurrentValue(), getMinValue(), getMaxValue(), angle);
      // The view is marked important for accessibility on every draw while this flag is on.
      setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
      setContentDescription(description.toString());
    }
  }

  public class GaugeDescription {

    public GaugeDescription(float value, float min, float max, float angle) {
    }

    @Override
    public String toString() {
      // Gson serializes the fields of this object, so the string depends only on the fields the
      // class declares.
      return descriptionFormatter.toJson(this);
    }
  }

  public void setColorWithAlphaComponent(int color) {
    // The same base color is used with alpha 63 for the background arc and alpha 125 for the limit
    // arcs, so the limit arcs are more opaque.
    int minMaxArcColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 63);
    int lowHighLimitArcColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 125);

    setMinMaxArcColor(minMaxArcColor);
    setLowHighLimitArcColor(lowHighLimitArcColor);
  }

  public void setMinMaxArcColor(int color) {
    // Equal colors return early, so repeated calls with the same value schedule nothing.
    if (minMaxArcColor != color) {
      minMaxArcColor = color;
      minMaxArcPaint.setColor(color);
      updater.schedule();
    }
  }

  public void setLowHighLimitArcColor(int color) {
    if (lowHighLimitArcColor != color) {
      lowHighLimitArcColor = color;
      lowHighLimitArcPaint.setColor(color);
      updater.schedule();
    }
  }

  public void setMinMaxArcWidth(int width) {
    // onDraw uses the larger of the two widths for strokeOffset, so a width change also shifts the
    // bounds and label positions on the next draw.
    if (minMaxArcWidth != width) {
      minMaxArcWidth = width;
      minMaxArcPaint.setStrokeWidth(width);
      updater.schedule();
    }
  }

  public void setLowHighLimitArcWidth(int width) {
    if (lowHighLimitArcWidth != width) {
      lowHighLimitArcWidth = width;
      lowHighLimitArcPaint.setStrokeWidth(width);
      updater.schedule();
    }
  }

  public int getMinMaxArcColor() {
    return minMaxArcColor;
  }

  public int getLowHighLimitArcColor() {
    return lowHighLimitArcColor;
  }

  /**
   * Returns the live rectangle, which the next onDraw overwrites.
   */
  public RectF getGaugeBounds() {
    return gaugeBounds;
  }

  public Paint getLowHighLimitArcPaint() {
    return lowHighLimitArcPaint;
  }

  public int getLowHighLimitArcWidth() {
    return lowHighLimitArcWidth;
  }

  public int getMinMaxArcWidth() {
    return minMaxArcWidth;
  }

  public Paint getMinMaxArcPaint() {
    return minMaxArcPaint;
  }
}
