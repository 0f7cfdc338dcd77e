/*
 * Keeps a layout manager in sync with a pump session. Setting a session or attaching the view
 * registers two property-change callbacks, one on the session and one on its data buffer, and
 * these are removed on detach or when the session is replaced. A change to one session property
 * pushes just those fields to the layout manager, while a full rebind copies all of them; buffer
 * changes push the stitched trend points. Every push is skipped while no layout manager is set,
 * and refreshBinding lets the base class rebind after it swaps in a manager.
 */
package ui.parameter;

import android.content.Context;

import androidx.databinding.Observable;

import app.chart.DataPoint;
import app.exception.ExceptionData;
import app.gauge.Prioritized;
import app.pump.PumpSession;
import alarm.ui.ParameterViewBase;
import app.util.AppUtils;
import viewmodel.TrendViewModel;

public class BoundParameterView extends ParameterView<ParameterViewBase> {
    public PumpSession parameterViewModel;

    public BoundParameterView(Context context) {
        super(context);
    }

    /**
     * Returns null when no session is bound, so callers must handle a missing severity.
     */
    public ExceptionData.Severity getAlarmPriority() {
        return parameterViewModel != null ? parameterViewModel.alarmPriority : null;
    }

    @Override
    public int getOrderPriority() {
        // With no session the priority is -1, so in the ascending sort such a view comes before
        // any session whose configured priority is 0 or more.
        return parameterViewModel != null ? parameterViewModel.config.priority : -1;
    }

    @Override
    public void refreshBinding() {
        // The base class calls this after installing a new manager while attached; with no
        // session, the new manager keeps whatever it already showed.
        if (parameterViewModel != null) {
            bindViewModel(parameterViewModel);
        }
    }
    public PumpSession getParameterViewModel() {
        return parameterViewModel;
    }

    // pushes view model property changes to the layout manager
    public final Observable.OnPropertyChangedCallback viewModelCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Each branch copies only the fields tied to its property id, so a single change
            // avoids a full rebind; ids not listed are ignored, and id 0, which data binding uses
            // to mean all properties changed, falls back to bindViewModel.
            if(sender instanceof PumpSession) {
                PumpSession viewModel = (PumpSession) sender;

                if (propertyId == 38) {
                    double value = viewModel.getRate0();
                    String label = viewModel.channels[0].text;
                    // The manager is checked inside each branch because it can be cleared after
                    // the callback is registered; the session fields are read either way.
                    if (hasParameterLayoutManager()) {
                        getParameterLayoutManager().setCurrentValue(value, label);
                    }
                } else if (propertyId == 5) {
                    if (hasParameterLayoutManager()) {
                        getParameterLayoutManager().setState(viewModel.state);
                    }
                } else if (propertyId == 1) {
                    if (hasParameterLayoutManager()) {
                        getParameterLayoutManager().setAlarmState(viewModel.alarmPriority);
                    }
                } else if (propertyId == 29) {
                    // This one property id refreshes both the title and the range.
                    if (hasParameterLayoutManager()) {
                        getParameterLayoutManager().setTitle(viewModel.unitLabel);
                    }
                    if (hasParameterLayoutManager()) {
                        AppUtils.applyParameterRange(getParameterLayoutManager(), viewModel);
                    }
                } else if (propertyId == 34) {
                    double value = viewModel.getRate1();
                    String label = viewModel.channels[1].text;
                    if (hasParameterLayoutManager()) {
                        getParameterLayoutManager().setHighLimit(value, label);
                    }

                } else if (propertyId == 36) {
                    double value = viewModel.getRate2();
                    String label = viewModel.channels[2].text;
                    if (hasParameterLayoutManager()) {
                        getParameterLayoutManager().setLowLimit(value, label);
                    }
                }
                else if(propertyId == 0) {
                    bindViewModel(viewModel);
                }
            }
        }
    };

    /**
     * Copies every displayed field in a fixed order: units and trend colour from config, the
     * channel-0 value, state, alarm severity, title, range, then the high and low limits from
     * channels 1 and 2. It assumes channels has at least three entries and does nothing without a
     * manager. Trend points are not copied here; they arrive only through dataCallback.
     */
    public final void bindViewModel(PumpSession viewModel) {
        if (hasParameterLayoutManager()) {
            ParameterViewBase parameterView = getParameterLayoutManager();
            parameterView.setUnits(viewModel.config.range.symbol);
            parameterView.setTrendColor(viewModel.config.count);

            parameterView.setCurrentValue(viewModel.getRate0(), viewModel.channels[0].text);
            parameterView.setState(viewModel.state);
            parameterView.setAlarmState(viewModel.alarmPriority);
            parameterView.setTitle(viewModel.unitLabel);
            AppUtils.applyParameterRange(parameterView, viewModel);
            parameterView.setHighLimit(viewModel.getRate1(), viewModel.channels[1].text);
            parameterView.setLowLimit(viewModel.getRate2(), viewModel.channels[2].text);
        }
    }

    // watches for parameter data changes
    public final Observable.OnPropertyChangedCallback dataCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (sender instanceof TrendViewModel) {
                TrendViewModel buffer = (TrendViewModel) sender;
                // Only property id 86 is handled; the stitch start and the stitched point array
                // are passed to setData together.
                if (propertyId == 86) {
                    if (hasParameterLayoutManager()) {
                        ParameterViewBase parameterView = getParameterLayoutManager();
                        parameterView.setData(buffer.stitchStart, buffer.stitchedPoints);
                    }
                }
            }
        }
    };

    public final void registerCallbacks() {
        PumpSession viewModel = parameterViewModel;
        // With no session the manager is reset, so it does not keep showing values from an earlier
        // session.
        if (viewModel == null) {
            if(hasParameterLayoutManager()) {
                getParameterLayoutManager().reset();
            }
            return;
        }

        viewModel.addOnPropertyChangedCallback(viewModelCallback);
        viewModel.dataBuffer.addOnPropertyChangedCallback(dataCallback);
    }
    public final void unregisterCallbacks() {
        PumpSession viewModel = parameterViewModel;
        if (viewModel == null) {
            return;
        }
        // After both callbacks are removed, the session's buffer is emptied: the stitched points
        // become a zero-length array and start and end go to 0, so the next registration starts
        // from an empty trend.
        viewModel.removeOnPropertyChangedCallback(viewModelCallback);
        viewModel.dataBuffer.removeOnPropertyChangedCallback(dataCallback);

        parameterViewModel.dataBuffer.stitchedPoints = new DataPoint[0];
        parameterViewModel.dataBuffer.stitchStart = 0;
        parameterViewModel.dataBuffer.stitchEnd = 0;
    }

    public void setParameterViewModel(PumpSession viewModel) {
        // The old session's callbacks must be removed before the field is overwritten, because
        // unregisterCallbacks reads parameterViewModel; passing null ends in a manager reset
        // through registerCallbacks.
        if (parameterViewModel != null) {
            unregisterCallbacks();
        }
        this.parameterViewModel = viewModel;
        registerCallbacks();
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerCallbacks();
    }

    @Override
    public void onDetachedFromWindow() {
        // Callbacks are removed before the superclass detaches, which then unregisters the alarm
        // receiver and calls the manager's onStart.
        if (parameterViewModel != null) {
            unregisterCallbacks();
        }
        super.onDetachedFromWindow();
    }
    @Override
    public int compareTo(Prioritized another) {
        Prioritized other = another;
        // Sorts by ascending orderPriority; a view with no view model counts as -1.
        return Integer.compare(getOrderPriority(), other.getOrderPriority());
    }
}
