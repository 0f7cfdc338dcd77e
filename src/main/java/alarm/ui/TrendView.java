/*
 * Draws a parameter's history as a plot with a value scale and a border frame. A delegate view
 * placed to the plot's right receives the text, value, limit and state setters. The constructor
 * builds the plot, scale and border from the Builder and registers the plot and scale as range
 * listeners; updateRange then sends each new min and max to every listener, either at once or
 * stepped by ScaleAnimator. As a TimeLine listener the view passes window layouts to the
 * TrendManager singleton and recomputes the value range when the window moves. setData and reset
 * change the plot's samples under the plot view's lock. onIndexChanged must measure the children
 * before onRangeChanged places them, because layout reads their measured widths.
 */
package alarm.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.chart.Anchor;
import app.chart.DataPoint;
import app.chart.scale.DisplayMode;
import app.chart.scale.ScaleDirection;
import app.exception.ExceptionData;
import app.geometry.Point2;
import app.pump.PumpSession;
import app.ui.view.BaseView;
import app.util.TrendManager;

import com.dalvono.android.ui.widget.timeline.TimeLine;
import com.dalvono.merlin.consumer.R;

import trendview.TrendConfig;
import trendview.TrendTextureView;

import androidx.core.content.ContextCompat;

import ui.parameter.BoundParameterView;
import ui.scale.TrendScaleView;
import ui.scale.ValueRangeListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class TrendView extends ParameterViewBase implements TimeLine.TimeLineListener {

    public final ScaleDirection orientation;
    public final int verticalPadding;
    /**
     * Share of the content width that onIndexChanged gives to the delegate; the plot gets the
     * rest.
     */
    public final float widthRatio;
    public final boolean showAlarmFrame;
    public boolean animated;
    public final int scaleWidth;
    /**
     * updateRange calls setRange on every entry. Because this is a HashSet, adding the same
     * listener twice keeps a single entry.
     */
    public final Set<ValueRangeListener> listeners = new HashSet<>();
    public final TrendManager trendManager = TrendManager.getInstance();
    public ParameterViewBase delegate;
    public TimeLine timeLine;
    public TrendTextureView plotView;
    public TrendScaleView scaleView;
    public ImageView borderView;

    /**
     * Created only when animated is true; otherwise it stays null.
     */
    public ScaleAnimator animator;
    /**
     * The current value range: the builder's values at first, then the last range passed to
     * updateRange.
     */
    public float minValue, maxValue;

    public TrendView(Builder<?> builder) {
        super(builder);
        timeLine = builder.timeLine;
        // A delegate supplied by the builder is used as is. Otherwise a ParameterLimitsView is
        // built over the same parent from the builder's limit resources.
        if (builder.delegate != null) {
            delegate = builder.delegate;
        } else {
            ParameterLimitsView.SimpleBuilder limitsBuilder = new ParameterLimitsView.SimpleBuilder(parentView)
                    .setColor(builder.limitLabelResId)
                    .setActiveColor(builder.limitStyleResId)
                    .setTextResId(builder.limitColorResId);
            // (the builder has no listener field; the first commit cleared one here)
            delegate = new ParameterLimitsView((ParameterLimitsView.Builder<?>) limitsBuilder.build());
        }
        Context context = this.context;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        animated = builder.animated;
        widthRatio = builder.widthRatio;
        showAlarmFrame = builder.showAlarmFrame;
        orientation = builder.scaleType;
        TrendConfig.Builder configBuilder = new TrendConfig.Builder();
        configBuilder.firstIndex = builder.plotColor;
        configBuilder.maxPoints = builder.limitLabelResId;
        // The plot's minRange and maxRange start at the same initial range that the scale view
        // receives below.
        configBuilder.minRange = builder.minValue;
        configBuilder.maxRange = builder.maxValue;
        configBuilder.scaleType = builder.scaleType;
        configBuilder.dotRadiusDp = builder.tickCount;
        configBuilder.smoothing = builder.dotCount;
        TrendConfig config = new TrendConfig(configBuilder);
        plotView = new TrendTextureView(context, config);
        plotView.setId(R.id.trend_plot_texture_view);
        plotView.setOpaque(false);
        plotView.setShouldLeaveGapsForInvalidData(builder.leaveGapsForInvalidData);
        plotView.setExtraColorRanges(builder.extraColorRanges);
        int tickInterHeight = context.getResources().getDimensionPixelSize(R.dimen.default_trend_scale_view_tick_interval_height);
        int originalBorderColor = ContextCompat.getColor(context, R.color.default_trend_scale_view_border_color);
        int groundZeroBorderColor = builder.scaleBorderColor;
        int originalTickColor = ContextCompat.getColor(context, R.color.default_trend_scale_view_tick_color);
        scaleView = new TrendScaleView(
                context,
                originalBorderColor,
                groundZeroBorderColor,
                originalTickColor,
                tickInterHeight,
                builder.minValue,
                builder.maxValue,
                builder.tickSpacing,
                builder.tickLabelCount,
                builder.showBorder,
                orientation,
                builder.locale);
        scaleView.setMaxValueTextPaintColor(builder.maxValueTextColor);
        scaleView.setMinValueTextPaintColor(builder.minValueTextColor);
        scaleView.setBackgroundColor(ContextCompat.getColor(context, R.color.trend_scale_background));
        scaleView.setId(R.id.trend_scale_view);
        this.verticalPadding = builder.paddingPx;
        // Only the scale gets this value as padding. The plot gets the same inset through its
        // measured height and its layout bounds.
        if (this.verticalPadding > 0)
            this.scaleView.setPadding(0, verticalPadding, 0, verticalPadding);
        borderView = new ImageView(context);
        borderView.setScaleType(ImageView.ScaleType.FIT_XY);
        borderView.setImageResource(R.drawable.trend_border);
        // Without an animator, onWindowRange applies the range in a single updateRange call.
        if (animated)
            animator = new ScaleAnimator(this);
        // Subclasses can register more listeners; BarTrendView adds its bar.
        addListener(plotView);
        addListener(scaleView);
        // The fixed pixel width that onIndexChanged uses to measure the scale.
        scaleWidth = context.getResources().getDimensionPixelSize(R.dimen.trend_scale_width);
    }

    public void addListener(ValueRangeListener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    public final void updateRange(float min, float max) {
        minValue = min;
        maxValue = max;
        // The range is stored even when the plot has no height yet, but listeners are told only
        // once the plot is laid out, which also avoids dividing by zero. yOffset is the trend dot
        // radius expressed in value units: a radius of 4 px, a range of 0..100 and a height of 200
        // px give 4 * 100 / 200 = 2.
        if (plotView.getHeight() > 0) {
            float yOffset = plotView.getTrendDotRadius() * (max - min) / plotView.getHeight();
            for (ValueRangeListener rangeListener : listeners)
                rangeListener.setRange(min, max, yOffset);
        }
    }

    @Override
    public void onWindowLayout(long leftTime, long rightTime, long centerTime, int points) {
        // A point count of zero or less is ignored before the parent is looked up.
        if (points <= 0) return;
        // The parent must be a BoundParameterView or the cast throws ClassCastException. Without a
        // view model there is nothing to pass on.
        BoundParameterView parent = (BoundParameterView) parentView;
        PumpSession viewModel = parent.getParameterViewModel();
        if (viewModel == null)
            return;
        UUID uuid = viewModel.uuid;
        // Passes the view model's UUID and config name together with rightTime, centerTime and the
        // point count.
        trendManager.rejectTrendRequest(uuid, viewModel.config.name,
                rightTime, centerTime, points);
    }

    @Override
    public void onWindowRange(long leftTime, long rightTime) {
        Point2 range;
        // Holds the plot's lock, which setData and reset also take, so the range is never computed
        // while those calls change the samples.
        synchronized (plotView) {
            range = plotView.trendHelper.computeYRange(leftTime, rightTime);
        }
        if (animated) {
            if (animator != null) {
                // Animates from the current min and max to the computed range. Going by start's
                // parameter order, xPos is the new minimum and yPos the new maximum.
                animator.start(minValue, range.xPos, maxValue, range.yPos);
            }
        } else {
            updateRange(minValue, maxValue);
        }
    }

    @Override
    public void onStart() {
        // Reverses onStop: it unregisters from the TimeLine first, then removes the border, lets
        // the delegate stop, and removes the scale and plot.
        timeLine.removeListener(this);
        parentView.removeView(borderView);
        delegate.onStart();
        parentView.removeView(scaleView);
        parentView.removeView(plotView);
    }

    @Override
    public void onStop() {
        // Adds the plot and the scale, lets the delegate run its own onStop, and then adds the
        // border after them so it draws above the plot and scale. The TimeLine listener is
        // registered last.
        parentView.addView(plotView);
        parentView.addView(scaleView);
        delegate.onStop();
        parentView.addView(borderView);
        timeLine.addListener(this);
    }

    @Override
    public void onRangeChanged(int left, int top, int right, int bottom) {
        // The delegate gets the area to the right of the plot, starting at left plus the plot's
        // measured width. That width must already be measured by onIndexChanged.
        delegate.onRangeChanged(left + plotView.getMeasuredWidth(), top, right, bottom);
        if (verticalPadding > 0)
            plotView.layout(left, top + verticalPadding, left + plotView.getMeasuredWidth(), bottom - verticalPadding);
        else
            plotView.layout(left, top, left + plotView.getMeasuredWidth(), bottom);
        // The scale shares the plot's left edge and spans the full height, without the padding
        // inset. The border covers the whole given rectangle.
        scaleView.layout(left, top, left + scaleView.getMeasuredWidth(), bottom);
        borderView.layout(left, top, right, bottom);
    }

    @Override
    public void onLiveChanged(boolean isLive) {
        plotView.setIsLive(isLive);
    }

    @Override
    public void onIndexChanged(int contentWidth, int contentHeight) {
        // plotWidth here is the width given to the delegate; the plot is measured with
        // contentWidth - plotWidth. For example, contentWidth 400 and widthRatio 0.25 give the
        // delegate 100 and the plot 300.
        final int plotWidth = (int) (widthRatio * contentWidth);
        delegate.onIndexChanged(plotWidth, contentHeight);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentWidth - plotWidth,
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentHeight,
                View.MeasureSpec.EXACTLY);
        int plotHeightMeasureSpec;
        // With padding 10 and contentHeight 200 the plot is measured 180 tall, matching the inset
        // used in onRangeChanged. The scale and border keep the full height.
        if (verticalPadding > 0)
            plotHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentHeight - (verticalPadding * 2),
                    View.MeasureSpec.EXACTLY);
        else
            plotHeightMeasureSpec = heightMeasureSpec;
        plotView.measure(widthMeasureSpec, plotHeightMeasureSpec);
        // The scale always gets the fixed scaleWidth, and the border gets the whole content area.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(scaleWidth, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY);
        scaleView.measure(widthMeasureSpec, heightMeasureSpec);
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY);
        borderView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void restartGlow() {
        delegate.restartGlow();
    }

    @Override
    public void reset() {
        // The base reset drives the setters, which reach the delegate. The frame is then restored
        // and the trend samples are cleared under the plot lock.
        super.reset();
        if (showAlarmFrame)
            borderView.setImageResource(R.drawable.trend_border);
        synchronized (plotView) {
            plotView.trendHelper.clearTrend();
        }
    }

    @Override
    public void setAlarmState(ExceptionData.Severity severity) {
        // The delegate is updated whether or not the alarm frame is shown.
        delegate.setAlarmState(severity);
        if (showAlarmFrame)
            switch (severity.ordinal()) {
                case 0:
                    borderView.setImageResource(R.drawable.trend_border);
                    break;
                case 1:
                case 2:
                    borderView.setImageResource(R.drawable.parameter_alarm_frame_yellow);
                    break;
                case 3:
                    borderView.setImageResource(R.drawable.parameter_alarm_frame_red);
                    break;
            }
    }

    @Override
    public void setState(DisplayMode state) {
        delegate.setState(state);
    }

    @Override
    public void setCurrentValue(double value, CharSequence formattedValue) {
        delegate.setCurrentValue(value, formattedValue);
    }

    @Override
    public void setTrendColor(int color) {
        delegate.setTrendColor(color);
    }

    @Override
    public void setTitle(CharSequence title) {
        delegate.setTitle(title);
    }

    @Override
    public void setHighLimit(double value, CharSequence formattedValue) {
        delegate.setHighLimit(value, formattedValue);
    }

    @Override
    public void setUnits(CharSequence units) {
        delegate.setUnits(units);
    }

    @Override
    public void setLowLimit(double value, CharSequence formattedValue) {
        delegate.setLowLimit(value, formattedValue);
    }

    @Override
    public void setData(long windowEndTimestampMillis, DataPoint[] points) {
        synchronized (plotView) {
            // Samples are added under the plot lock that onWindowRange and reset also hold.
            plotView.trendHelper.addSamples(windowEndTimestampMillis, points);
        }
    }

    /**
     * Moves the owning view's range from the start values to the end values in STEPS increments,
     * DELAY ms apart, calling updateRange at each step.
     */
    public static class ScaleAnimator implements Runnable {

        /**
         * Static, so every animator posts its steps to the same main-looper handler and the steps
         * run on the main thread.
         */
        public static final Handler handler = new Handler(Looper.getMainLooper());
        private static final int STEPS = 10;
        private static final int DELAY = 10;
        public TrendView trendView;
        public float startMin, endMin, startMax, endMax;
        public int step;

        public ScaleAnimator(TrendView trendView) {
            this.trendView = trendView;
        }

        @Override
        public void run() {
            // The next step is posted before the current one is applied, and nothing more is
            // posted once step reaches STEPS. For example, start sets step to 0; the first run
            // makes it 1 and applies 10% of each change; the tenth run makes it 10, posts nothing
            // and finishes with the exact end values.
            if (++step < STEPS) {
                handler.postDelayed(this, DELAY);
            }
            float min = startMin + ((endMin - startMin) * step / STEPS);
            float max = startMax + ((endMax - startMax) * step / STEPS);
            trendView.updateRange(min, max);
            if (step >= STEPS)
                trendView.updateRange(endMin, endMax);
        }

        public void start(float startMin, float endMin, float startMax, float endMax) {
            // Any pending run is removed first, so a new start replaces a running animation
            // instead of interleaving with it.
            handler.removeCallbacks(this);
            step = 0;
            this.startMin = startMin;
            this.endMin = endMin;
            this.startMax = startMax;
            this.endMax = endMax;
            handler.post(this);
        }
    }

    /**
     * Collects the options that the TrendView constructor reads. Defaults are no animation, no
     * scale border, alarm frame shown, increasing scale, transparent plot color, gray scale
     * colors, dotCount 3, no padding and no gaps for invalid data.
     */
    public static abstract class Builder<T extends Builder<T>>
            extends BaseView.ViewBuilder<T> {

        /**
         * Leave null to have the constructor build a default ParameterLimitsView.
         */
        public ParameterViewBase delegate;
        public final TimeLine timeLine;
        public boolean animated = false;
        public boolean showBorder = false;
        public boolean showAlarmFrame = true;
        /**
         * With the default of 0, the delegate is measured 0 wide and the plot gets the whole
         * content width.
         */
        public float widthRatio;
        public float minValue, maxValue;
        public int tickCount;
        public float tickSpacing;
        public int tickLabelCount;
        public int limitLabelResId;
        public ScaleDirection scaleType = ScaleDirection.INCREASING_SCALE;
        public int plotColor = Color.TRANSPARENT;
        public int limitStyleResId, limitColorResId;
        public int scaleBorderColor = Color.GRAY;
        public int maxValueTextColor = Color.GRAY;
        public int minValueTextColor = Color.GRAY;
        public int dotCount = 3;
        public int paddingPx = 0;
        public boolean leaveGapsForInvalidData = false;
        public List<Anchor> extraColorRanges = new ArrayList<>();
        /**
         * Locale passed to the scale view. Defaults to the system locale.
         */
        public Locale locale = Locale.getDefault();

        public Builder(BoundParameterView parentView, TimeLine timeLine) {
            super(parentView);
            this.timeLine = timeLine;
        }
    }
}
