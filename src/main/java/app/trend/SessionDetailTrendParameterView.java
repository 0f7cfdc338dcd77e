/*
 * Alarm view inflated from layout_session_detail_trend_parameter through a self-typed builder. The
 * constructor shows the builder's icon and applies a cached typeface to the gauge indicator,
 * skipping either step when the view or the font is absent. State colors later recolor the
 * indicator but keep its transparency.
 */
package app.trend;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.ImageView;

import alarm.ui.BaseAlarmView;
import app.gauge.GaugeView;
import app.ui.view.BaseView;
import app.util.TypefaceCache;
import com.dalvono.merlin.consumer.R;
import androidx.core.graphics.ColorUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SessionDetailTrendParameterView extends BaseAlarmView {
    public SessionDetailTrendParameterView(Builder builder, DefaultConstructorMarker marker) {
        super(builder);
        ImageView imageView = (ImageView)this.root.findViewById(R.id.icon_view);
        if (imageView != null) {
            imageView.setImageResource(builder.iconRes);
        }

        GaugeView indicator = this.indicator;
        if (indicator != null) {
            Typeface customFont = TypefaceCache.getTypeface("AvrileSans_Regular");
            if (customFont != null) {
                indicator.setTypeface(customFont);
            }
        }
    }

    @Override
    public void applyStateColor(int color) {
        // Keeps the indicator's current alpha and takes only the RGB part of color. For example, a
        // current color of 0x80FF0000 and a new color of 0xFF00FF00 give 0x8000FF00. Unlike in the
        // constructor, indicator must be non-null here.
        int alpha = Color.alpha(this.indicator.getColor());
        this.indicator.setColor(ColorUtils.setAlphaComponent(color, alpha));
    }

    /**
     * Subclass builders pass themselves as T. iconRes is fixed at construction and read by the
     * view's constructor.
     */
    public abstract static class Builder<T extends SessionDetailTrendParameterView.Builder<T>> extends BaseAlarmView.Builder<T> {
        public final int iconRes;

        public Builder(ViewGroup parent, int iconRes) {
            super(parent, R.layout.layout_session_detail_trend_parameter);
            this.iconRes = iconRes;
        }
    }

    public static final class ConcreteBuilder extends SessionDetailTrendParameterView.Builder<ConcreteBuilder> {
        public ConcreteBuilder(ViewGroup parent, int iconRes) {
            super(parent, iconRes);
        }

        @Override
        public ConcreteBuilder build() {
            return this;
        }
    }
}
