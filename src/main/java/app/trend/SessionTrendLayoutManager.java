package app.trend;

import alarm.ui.TrendView;
import com.dalvono.android.ui.widget.timeline.TimeLine;
import ui.parameter.BoundParameterView;

/**
 * The session-detail trend row that SessionDetailTrendHolder builds for each parameter: a plain
 * {@link TrendView} (plot, scale and the given delegate tile) made from a {@link ScaleBuilder}.
 */
public class SessionTrendLayoutManager extends TrendView {

    public SessionTrendLayoutManager(ScaleBuilder builder) {
        super(builder);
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
