/*
 * Implements each ParameterViewBase and TimeLine callback with a body that ends in `throw null`,
 * which raises NullPointerException. Some bodies run steps before throwing: onStop adds null to
 * the parent twice, reset runs the base reset, and finalize calls the superclass first.
 * onWindowLayout can instead return normally. The only constructor is protected and passes a null
 * builder to the superclass.
 */
package alarm.ui;

import app.chart.DataPoint;
import app.chart.scale.DisplayMode;
import app.exception.ExceptionData;
import app.pump.PumpSession;
import com.dalvono.android.ui.widget.timeline.TimeLine;
import ui.parameter.BoundParameterView;

public class StubParameterView extends ParameterViewBase implements TimeLine.TimeLineListener {

    @Override
    public void onStart() {
        throw null;
    }

    @Override
    public void onStop() {
        parentView.addView(null);
        parentView.addView(null);
        throw null;
    }

    @Override
    public void setTitle(CharSequence title) {
        throw null;
    }

    @Override
    public void setUnits(CharSequence units) {
        throw null;
    }

    @Override
    public void setTrendColor(int color) {
        throw null;
    }

    @Override
    public void setCurrentValue(double value, CharSequence formattedValue) {
        throw null;
    }

    @Override
    public void setHighLimit(double value, CharSequence formattedValue) {
        throw null;
    }

    @Override
    public void setLowLimit(double value, CharSequence formattedValue) {
        throw null;
    }

    @Override
    public void setAlarmState(ExceptionData.Severity severity) {
        throw null;
    }

    @Override
    public void setState(DisplayMode state) {
        throw null;
    }

    @Override
    public void onIndexChanged(int contentWidth, int contentHeight) {
        throw null;
    }

    @Override
    public void onRangeChanged(int left, int top, int right, int bottom) {
        throw null;
    }

    @Override
    public void restartGlow() {
        throw null;
    }

    @Override
    public void reset() {
        // The base reset calls setState first, and this class's setState throws, so control never
        // reaches the next line.
        super.reset();
        throw null;
    }

    @Override
    public void setData(long timestamp, DataPoint[] points) {
        throw null;
    }

    @Override
    public void onWindowLayout(long leftTime, long rightTime, long centerTime, int points) {
        // With 0 or fewer points, or with no view model on the parent, the method returns normally
        // instead of throwing.
        if (points <= 0) return;
        // The cast throws ClassCastException if the parent is not a BoundParameterView.
        BoundParameterView parent = (BoundParameterView) parentView;
        PumpSession viewModel = parent.getParameterViewModel();
        if (viewModel == null)
            return;
        String name = viewModel.config.name;
        throw null;
    }

    @Override
    public void onLiveChanged(boolean isLive) {
        throw null;
    }

    @Override
    public void onWindowRange(long min, long max) {
        throw null;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        throw null;
    }

    protected StubParameterView() {
        super(null);
    }
}
