/*
 * Builds an alarm parameter view from the layout its Builder names, colouring a title text view
 * and a gauge with a normal color, then switching to an active color and a pulsing glow as the
 * severity ordinal rises. The constructor inflates the root without attaching it. onStart and
 * onStop remove it from parentView and add it back, and onIndexChanged and onRangeChanged measure
 * it and lay it out by hand. setAlarmState owns the glow animator: it builds one only when none
 * exists, and stopGlow cancels it and drops the reference so a later state can build a fresh one.
 * Subclasses recolor their own parts in applyStateColor.
 */
package alarm.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.exception.ExceptionData;
import app.gauge.GaugeView;
import app.chart.scale.DisplayMode;
import app.prefs.HtmlUtils;
import app.util.ScaleRanges;
import app.util.ViewUtilsKt;
import app.ui.view.BaseView;

import com.dalvono.android.ui.widget.MultiStyleTextView;
import com.dalvono.merlin.consumer.R;

public abstract class BaseAlarmView extends ParameterViewBase {

  /**
   * Normal color; setTrendColor replaces it, and severity ordinal 0 reapplies it through
   * applyStateColor.
   */
  @ColorInt
  public int color;

  @ColorInt
  public int activeColor;

  @Nullable
  public CharSequence text;

  @NonNull
  public View root;

  @Nullable
  public ImageView glowImage;

  /**
   * Non-null only while a glow is running; setAlarmState treats null as permission to build a new
   * animator.
   */
  @Nullable
  public ObjectAnimator glowAnimator;

  @NonNull
  public MultiStyleTextView titleView;

  @NonNull
  public GaugeView indicator;

  public BaseAlarmView(@NonNull Builder<?> builder) {
    super(builder);
    // Inflated with attachToRoot false, so the view is not a child of parentView until it is added
    // explicitly.
    root = LayoutInflater.from(context).inflate(builder.layoutRes, parentView, false);
    color = builder.color;
    activeColor = builder.activeColor;
    // An explicit builder text wins; otherwise textResId is read and parsed as HTML, so textResId
    // must name a valid string whenever text is null.
    text = builder.text != null ? builder.text : HtmlUtils.fromHtml(context.getString(builder.textResId));
    glowImage = root.findViewById(R.id.imgAlarmGlow);
    titleView = root.findViewById(builder.unitViewId);
    indicator = root.findViewById(builder.numberViewId);

    titleView.setTextOne(text);
    titleView.setTextOneColor(color);
    titleView.setTextTwoColor(color);
    indicator.setColor(color);
  }

  @Override
  public void onStart() {
    parentView.removeView(root);
    stopGlow();
  }

  @Override
  public void onStop() {
    parentView.addView(root);
  }

  @Override
  public void onRangeChanged(int left, int top, int right, int bottom) {
    root.layout(left, top, right, bottom);
  }

  @Override
  public void onIndexChanged(int width, int height) {
    // EXACTLY specs force the root to the given width and height whatever its own layout params
    // ask for.
    final int viewWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    final int viewHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    root.measure(viewWidth, viewHeight);
  }

  @Override
  public void setLowLimit(double limit, @Nullable CharSequence text) {
    // no implementation
  }

  @Override
  public void setHighLimit(double limit, @Nullable CharSequence text) {
    // no implementation
  }

  @Override
  public void restartGlow() {
    // Cancel then start makes a running glow begin again from its first value; with no glow
    // running nothing happens.
    if (glowAnimator != null) {
      glowAnimator.cancel();
      glowAnimator.start();
    }
  }

  public abstract void applyStateColor(@ColorInt int color);

  @Override
  public void setAlarmState(@NonNull ExceptionData.Severity state) {
    switch (state.ordinal()) {
      case 0:
        applyStateColor(color);
        stopGlow();
        break;
      case 1:
        applyStateColor(activeColor);
        stopGlow();
        break;
      case 2:
      case 3:
        applyStateColor(activeColor);
        // Skipping when glowAnimator is already set stops a repeated call at the same or another
        // high severity from stacking animators or restarting the pulse.
        if (glowImage != null && glowAnimator == null) {
          if (state != ExceptionData.Severity.LOW) {
            // Ordinal 2 pulses with an 800 ms half cycle and ordinal 3 with 300 ms; with REVERSE
            // repeat, ordinal 3 fades one way in 300 ms and back in 300 ms, so a full pulse takes
            // 600 ms.
            final int duration;
            switch (state.ordinal()) {
              case 2:
                duration = 800;
                break;
              case 3:
                duration = 300;
                break;
              default:
                duration = 0;
                break;
            }
            glowAnimator = ObjectAnimator.ofFloat(
                glowImage,
                "alpha",
                ScaleRanges.DEFAULT_RANGE[0],
                ScaleRanges.DEFAULT_RANGE[1]);
            glowAnimator.setDuration(duration);
            glowAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            glowAnimator.setRepeatMode(ObjectAnimator.REVERSE);
          }
          if (glowAnimator != null) {
            // A hardware layer lets the alpha animation run without redrawing the image each
            // frame; stopGlow sets the layer type back to none.
            glowImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            glowAnimator.start();
            // The broadcast goes out only after a new animator has started, not when a glow was
            // already running.
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.dalvono.android.action.ALARM_SYNC"));
          }
        }
        break;
      default:
        break;
    }
    if (glowImage != null) {
      ViewUtilsKt.setStateDescription(glowImage, state.toString());
    }
  }

  @Override
  public void setState(@NonNull DisplayMode mode) {
    @ColorInt final int stateColor = colorFor(mode);
    titleView.setTextOneColor(androidx.core.graphics.ColorUtils.setAlphaComponent(titleView.getTextOneColor(), stateColor));
    titleView.setTextTwoColor(androidx.core.graphics.ColorUtils.setAlphaComponent(titleView.getTextTwoColor(), stateColor));
    indicator.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(indicator.getColor(), stateColor));
  }

  @Override
  public void setCurrentValue(double value, @NonNull CharSequence text) {
    indicator.setText(text);
  }

  @Override
  public void setTrendColor(int color) {
    // Also updates the stored normal color, so a later severity with ordinal 0 restores this trend
    // color instead of the builder's color.
    this.color = color;
    titleView.setTextOneColor(this.color);
    titleView.setTextTwoColor(this.color);
    indicator.setColor(this.color);
  }

  @Override
  public void setTitle(CharSequence text) {
    titleView.setTextTwo(text);
  }

  @Override
  public void setUnits(CharSequence units) {
    titleView.setTextOne(units);
  }

  public final void stopGlow() {
    // Does nothing when no glow is running, so onStart and the lower severity cases can call it
    // unconditionally.
    if (glowImage != null && glowAnimator != null) {
      glowAnimator.cancel();
      glowAnimator = null;
      glowImage.setLayerType(View.LAYER_TYPE_NONE, null);
    }
  }

  public abstract static class Builder<T extends Builder<T>>
      extends BaseView.ViewBuilder<T> {

    public final int layoutRes;

    public int color;

    public int activeColor;

    public String text;

    public int textResId;

    /**
     * Defaults to the standard unit and number view ids; setUnitViewId and setNumberViewId let a
     * layout use other ids.
     */
    public int unitViewId = R.id.lblUnit;

    public int numberViewId = R.id.lblNumber;

    public Builder(@NonNull ViewGroup parentView, int layoutRes) {
      super(parentView);
      this.layoutRes = layoutRes;
    }

    public T setColor(int color) {
      this.color = color;
      return build();
    }

    public T setActiveColor(int activeColor) {
      this.activeColor = activeColor;
      return build();
    }

    public T setTextResId(int id) {
      this.textResId = id;
      return build();
    }

    public T setUnitViewId(int id) {
      this.unitViewId = id;
      return build();
    }

    public T setNumberViewId(int id) {
      this.numberViewId = id;
      return build();
    }
  }
}
