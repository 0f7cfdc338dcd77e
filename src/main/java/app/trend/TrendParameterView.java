/*
 * A BaseAlarmView for one parameter's header in the trend list. The builder fixes the trend layout
 * and the icon, and the constructor finds the clickable area and icon in the inflated root and
 * gives the indicator the regular typeface when the cache has one. It holds no values itself;
 * TrendView passes it to the bar trend builder as delegate and wires its clickable area.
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
import app.chart.scale.DisplayMode;
import app.util.TypefaceCache;
import app.ui.view.BaseView;

/**
 * The {@link TrendParameterView} represents a single parameter trend in the layout
 */

public final class TrendParameterView extends BaseAlarmView
{
    public final View clickableArea;

    public static final class TrendParameterBuilder extends TrendParameterBuilderBase<TrendParameterBuilder>
    {
        public TrendParameterBuilder(ViewGroup parentViewGroup, int iconResId)
        {
            super(parentViewGroup, iconResId);
        }

        @Override
        public TrendParameterBuilder build()
        {
            return this;
        }
    }

    public static abstract class TrendParameterBuilderBase<T extends TrendParameterBuilderBase<T>> extends BaseAlarmView.Builder<T>
    {
        public final int iconResId;

        public TrendParameterBuilderBase(ViewGroup parentViewGroup, int iconResId)
        {
            super(parentViewGroup, R.layout.layout_live_data_trend_parameter);
            this.iconResId = iconResId;
        }
    }

    public TrendParameterView(TrendParameterBuilderBase<?> builder)
    {
        super(builder);
        clickableArea = root.findViewById(R.id.clickable_area);

        ImageView iconView = (ImageView) root.findViewById(R.id.icon_view);
        if (iconView != null)
            iconView.setImageResource(builder.iconResId);
        // A missing indicator or typeface leaves the default typeface in place.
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
    public void setState(DisplayMode mode)
    {
        int backgroundColor = colorFor(mode);

        indicator.setColor(ColorUtils.setAlphaComponent(indicator.getColor(), backgroundColor));
    }

    @Override
    public void applyStateColor(int backgroundColor)
    {
        // Keeps the indicator's alpha and takes red, green and blue from backgroundColor; for
        // example, alpha 0x80 with background 0xFF00FF00 yields 0x8000FF00.
        indicator.setColor(ColorUtils.setAlphaComponent(backgroundColor, Color.alpha(indicator.getColor())));
    }
}
