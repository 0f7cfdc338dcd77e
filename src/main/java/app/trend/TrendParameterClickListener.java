/*
 * Click handler that forwards a tap on a trend parameter's clickable area to the owning
 * TrendView's listener, with the bound view and the parameter type.
 */
package app.trend;

import android.view.View;

import app.model.card.VitalParameter;
import ui.parameter.BoundParameterView;

public final class TrendParameterClickListener implements View.OnClickListener {
    public final TrendView owner;
    public final BoundParameterView parameterView;
    public final VitalParameter parameter;

    @Override
    public final void onClick(View view) {
        TrendView owner = this.owner;
        BoundParameterView parameterView = this.parameterView;
        VitalParameter parameter = this.parameter;
        // Read from the public TrendView field at click time; while it is null, taps do nothing.
        ParameterSelectionListener listener = owner.listener;
        if (listener != null) {
            listener.onParameterSelected(parameterView, parameter.parameterId);
        }
    }

    public TrendParameterClickListener(TrendView owner, BoundParameterView parameterView, VitalParameter parameter) {
        this.owner = owner;
        this.parameterView = parameterView;
        this.parameter = parameter;
    }
}
