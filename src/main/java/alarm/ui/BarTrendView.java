/*
 * Extends the trend view with a TrendBarView that covers the same area as the plot. The
 * constructor registers the bar as a range listener, so the parent's updateRange sends it the same
 * min, max and offset it sends to the plot and scale. Each layout override calls the parent first
 * and then measures or places the bar with the plot's width and vertical padding. The value and
 * limit setters forward to the parent's delegate and then update the bar.
 */
package alarm.ui;

import android.view.View;

import com.dalvono.android.ui.widget.timeline.TimeLine;

import ui.parameter.BoundParameterView;
import ui.scale.TrendBarView;

public class BarTrendView extends TrendView {

    public TrendBarView bar;

    public BarTrendView(Builder<?> builder) {
        super(builder);
        // Built with the view's own context and scale orientation. Its size and position come
        // later, from onIndexChanged and onRangeChanged.
        bar = new TrendBarView(context);
        bar.setTrendOrientation(orientation);
        bar.setColors(0, 0, 0, 0);
        addListener(bar);
    }

    @Override
    public void onStart() {
        super.onStart();
        parentView.removeView(bar);
    }

    @Override
    public void onStop() {
        // Added before super.onStop, so the bar comes before the plot, scale and border in the
        // parent's child order.
        parentView.addView(bar);
        super.onStop();
    }

    @Override
    public void onRangeChanged(int left, int top, int right, int bottom) {
        super.onRangeChanged(left, top, right, bottom);
        // Same placement as the parent's plot: the bar starts at the left edge and is inset top
        // and bottom by the padding when the padding is positive.
        if (verticalPadding > 0)
            bar.layout(left, top + verticalPadding, left + bar.getMeasuredWidth(), bottom - verticalPadding);
        else
            bar.layout(left, top, left + bar.getMeasuredWidth(), bottom);
    }

    @Override
    public void onIndexChanged(int contentWidth, int contentHeight) {
        super.onIndexChanged(contentWidth, contentHeight);
        // Same width the parent gives the plot. With contentWidth 400 and widthRatio 0.25 this is
        // (int)(0.75 * 400) = 300. With padding 10 and contentHeight 200 the bar is measured 200 -
        // 2*10 = 180 tall.
        final int plotWidth = (int) ((1.f - widthRatio) * contentWidth);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(plotWidth,
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentHeight,
                View.MeasureSpec.EXACTLY);
        int plotHeightMeasureSpec;
        if (verticalPadding > 0)
            plotHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentHeight - (verticalPadding * 2),
                    View.MeasureSpec.EXACTLY);
        else
            plotHeightMeasureSpec = heightMeasureSpec;
        bar.measure(widthMeasureSpec, plotHeightMeasureSpec);
    }

    @Override
    public void setCurrentValue(double value, CharSequence formattedValue) {
        super.setCurrentValue(value, formattedValue);
        bar.setCurrentValue(value);
    }

    @Override
    public void setHighLimit(double value, CharSequence formattedValue) {
        super.setHighLimit(value, formattedValue);
        bar.setHighLimitValue(value);
    }

    @Override
    public void setLowLimit(double value, CharSequence formattedValue) {
        super.setLowLimit(value, formattedValue);
        bar.setLowLimitValue(value);
    }

    public static class SimpleBuilder extends BarTrendView.Builder<SimpleBuilder> {

        public SimpleBuilder(BoundParameterView parentView, TimeLine timeLine) {
            super(parentView, timeLine);
        }

        @Override
        public SimpleBuilder build() {
            return this;
        }
    }

    public static abstract class Builder<T extends Builder<T>> extends TrendView.Builder<T> {

        public Builder(BoundParameterView parentView, TimeLine timeLine) {
            super(parentView, timeLine);
        }

        public BarTrendView createView() {
            return new BarTrendView(this);
        }
    }
}
