/*
 * Declares the abstract setters a parameter display must implement for its labels, values, limits
 * and states, plus a setData hook that does nothing unless overridden. reset returns a subclass to
 * a neutral look purely through those setters, so its effect is whatever each subclass does in
 * them.
 */
package alarm.ui;

import app.chart.DataPoint;
import app.chart.scale.DisplayMode;
import app.exception.ExceptionData;
import app.ui.view.BaseView;
import mdc.units.MdcUnit;

public abstract class ParameterViewBase extends BaseView {

    public ParameterViewBase(ViewBuilder<?> builder) {
        super(builder);
    }

    public abstract void setTitle(CharSequence title);

    public abstract void setUnits(CharSequence units);

    public abstract void setTrendColor(int color);

    public abstract void setCurrentValue(double value, CharSequence formattedValue);

    public abstract void setHighLimit(double value, CharSequence formattedValue);

    public abstract void setLowLimit(double value, CharSequence formattedValue);

    public abstract void setAlarmState(ExceptionData.Severity severity);

    public abstract void setState(DisplayMode state);

    public void setData(long timestamp, DataPoint[] points) {}

    public void reset() {
        // Order matters to subclasses: display state first, then severity, then title and values.
        // Each value is set to 0 with "--" as its shown text.
        setState(DisplayMode.NORMAL);
        setAlarmState(ExceptionData.Severity.NONE);
        MdcUnit units = MdcUnit.MDC_DIM_DIMLESS;
        setTitle("");
        setCurrentValue(0, "--");
        setHighLimit(0, "--");
        setLowLimit(0, "--");
    }
}
