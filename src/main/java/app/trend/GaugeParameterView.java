/*
 * A BaseAlarmView for one live parameter drawn as a gauge. A builder carries the icon, the layout
 * and the gauge range into the constructor, which finds the gauge, clickable area and icon in the
 * inflated root and seeds the gauge with the range and the view's color. Current values go to both
 * the text indicator and the gauge, limits only to the gauge, and index changes resize the gauge's
 * arrow and text.
 */
package app.trend;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvono.merlin.consumer.R;

import alarm.ui.BaseAlarmView;
import androidx.core.graphics.ColorUtils;
import app.gauge2.GaugeView;
import app.gauge2.GradientArrowIndicator;
import app.chart.scale.DisplayMode;
import app.util.TypefaceCache;
import app.ui.view.BaseView;

/**
 * Represents a single live data gauge parameter.
 */

public final class GaugeParameterView extends BaseAlarmView
{
    public final GaugeView gaugeView;
    public final View clickableArea;

    public static final class GaugeParameterBuilder extends GaugeBuilder<GaugeParameterBuilder>
    {
        public GaugeParameterBuilder(ViewGroup parentViewGroup, int iconResId)
        {
            super(parentViewGroup, iconResId);
        }

        @Override
        public GaugeParameterBuilder build()
        {
            return this;
        }
    }

    /**
     * The recursive type parameter lets the base builder refer to the concrete subclass type.
     */
    public static abstract class GaugeBuilder<T extends GaugeBuilder<T>> extends BaseAlarmView.Builder<T>
    {

        public final int iconResId;

        public GaugeBuilder(ViewGroup parentViewGroup, int iconResId)
        {
            super(parentViewGroup, R.layout.layout_live_data_gauge_parameter);
            this.iconResId = iconResId;
        }

        /**
         * Read once by the constructor; changing them after the view is built has no effect on the
         * gauge.
         */
        public float minValue;

        public float maxValue;
    }


    public GaugeParameterView(GaugeParameterView.GaugeBuilder<?> builder)
    {
        super(builder);
        gaugeView = (GaugeView) root.findViewById(R.id.gauge_view);
        clickableArea = root.findViewById(R.id.clickable_area);

        ImageView iconView = (ImageView) root.findViewById(R.id.icon_view);
        if (iconView != null)
            iconView.setImageResource(builder.iconResId);

        // gaugeView and the icon are looked up by id and are null if the layout lacks them, so
        // each use is guarded.
        if (gaugeView != null)
        {
            gaugeView.setMinValue(builder.minValue);
            gaugeView.setMaxValue(builder.maxValue);
            gaugeView.setTextColor(color);
        }



        if (indicator != null)
        {
            Typeface regular = TypefaceCache.getTypeface("AvrileSans_Regular");
            if (regular != null)
            {
                indicator.setTypeface(regular);
            }
        }
    }

    @Override
    public void onIndexChanged(int index, int count)
    {
        super.onIndexChanged(index, count);

        // Integer division derives the sizes from index: index 300 gives 5 for both first arrow
        // arguments and a text size of 12, and any index below 60 gives an arrow size of 0.
        if (gaugeView != null)
            gaugeView.setIndicator(
                    new GradientArrowIndicator(index / 60,
                            index / 60,
                            color,
                            color,
                            0.5f));

        if (gaugeView != null)
            gaugeView.setTextSize(index / 25);
    }

    @Override
    public void setState(DisplayMode mode)
    {

        int backgroundColor = colorFor(mode);

        indicator.setColor(ColorUtils.setAlphaComponent(indicator.getColor(), backgroundColor));
    }

    @Override
    public void setCurrentValue(double datum, CharSequence formatted)
    {
        // The formatted text goes to the indicator, while the gauge gets the raw value narrowed to
        // float.
        indicator.setText(formatted);

        if (gaugeView != null)
            gaugeView.setCurrentValue((float) datum);
    }

    @Override
    public void setHighLimit(double datum, CharSequence formatted)
    {
        // Only the numeric limit reaches the gauge; the formatted text is not shown by this view.
        if (gaugeView != null)
            gaugeView.setHighLimitValue((float) datum);
    }


    @Override
    public void setLowLimit(double datum, CharSequence formatted)
    {
        if (gaugeView != null)
            gaugeView.setLowLimitValue((float) datum);
    }

    @Override
    public void applyStateColor(int backgroundColor)
    {
        // Keeps the indicator's current alpha and takes red, green and blue from backgroundColor.
        indicator.setColor(ColorUtils.setAlphaComponent(backgroundColor, Color.alpha(indicator.getColor())));
    }


}
