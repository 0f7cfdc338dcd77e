package app.trend;

import android.view.View;

import alarm.ui.TrendView;
import com.dalvono.android.ui.widget.timeline.TimeLine;
import ui.parameter.BoundParameterView;

/**
 * The session-detail trend row that SessionDetailTrendHolder builds for each parameter: a plain
 * {@link TrendView} (plot, scale and the given delegate tile) made from a {@link ScaleBuilder}.
 * The tile lies over the plot instead of beside it: widthRatio is the tile's share of the row from
 * its start (the holder gives 1, the whole row), and the plot keeps the row's full width under it.
 */
public class SessionTrendLayoutManager extends TrendView {

    public SessionTrendLayoutManager(ScaleBuilder builder) {
        super(builder);
    }

    @Override
    public void onIndexChanged(int contentWidth, int contentHeight) {
        // TrendView gives the plot what the tile leaves, which is nothing at a ratio of 1
        super.onIndexChanged(contentWidth, contentHeight);
        plotView.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(plotView.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
    }

    @Override
    public void onRangeChanged(int left, int top, int right, int bottom) {
        super.onRangeChanged(left, top, right, bottom);
        // the tile from the row's start, over the plot (TrendView puts it after the plot's width)
        delegate.onRangeChanged(left, top, left + (int) (widthRatio * (right - left)), bottom);
    }

    /** The TrendView builder with nothing added; build() returns the builder itself. */
    public static final class ScaleBuilder extends TrendView.Builder<ScaleBuilder> {

        public ScaleBuilder(BoundParameterView parentView, TimeLine timeLine) {
            super(parentView, timeLine);
        }

        @Override
        public ScaleBuilder build() {
            return this;
        }
    }
}
