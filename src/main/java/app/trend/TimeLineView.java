/*
 * Bar trend view whose builders create TimeLineView instances around a TimeLine plot. On a range
 * change it first lets the base view react, then gives its delegate a span half the range wide
 * starting at scaleWidth, and finally lays the plot over the full range.
 */
package app.trend;

import alarm.ui.BarTrendView;
import app.ui.view.BaseView;
import com.dalvono.android.ui.widget.timeline.TimeLine;
import ui.parameter.BoundParameterView;

final public class TimeLineView extends BarTrendView {

    /*-----------------------------------------------------------------------*
     * concrete class
     *-----------------------------------------------------------------------*/
    public static final class ConcreteBuilder extends Builder<ConcreteBuilder> {
        public ConcreteBuilder(BoundParameterView parent, TimeLine plotView) {
            super(parent, plotView);
        }

        @Override
        public ConcreteBuilder build() {
            return this;
        }
    }

    /*-----------------------------------------------------------------------*
     * abstract view builder
     *-----------------------------------------------------------------------*/
    public static abstract class Builder <T extends Builder<T>> extends BarTrendView .Builder <T>{
        public Builder(BoundParameterView parent, TimeLine plotView) {
            super(parent, plotView);
        }

        @Override
        public BarTrendView createView() {
            // Returns a TimeLineView built from this builder's settings, in place of the base view
            // type.
            return new TimeLineView (this);
        }
    }

    /*-----------------------------------------------------------------------*
     * view
     *-----------------------------------------------------------------------*/
    public TimeLineView(Builder<?> builder) {
        super(builder);
    }

    @Override public void onRangeChanged(int left, int top, int right, int bottom) {
        super.onRangeChanged(left, top, right, bottom);
        // Integer division halves the width. With left 100 and right 501 the half is 200, so the
        // delegate spans scaleWidth to scaleWidth + 200 with the same top and bottom.
        int parameterWidth = (right - left)/2;
        delegate.onRangeChanged(scaleWidth, top, scaleWidth + parameterWidth, bottom);
        // The plot is laid out last, over the full and unshifted bounds.
        plotView.layout(left, top, right, bottom);
    }
    @Override public void onIndexChanged(int index, int fingerId) {
        super.onIndexChanged(index, fingerId);
    }

}
