/*
 * Click handler that forwards a tap on a gauge parameter to the selection listener returned by the
 * owning LiveDataGaugeHolder, passing the bound view and the parameter's type.
 */
package app.trend;

import android.view.View;

import app.model.card.VitalParameter;
import ui.parameter.BoundParameterView;

public final class GaugeParameterClickListener implements View.OnClickListener {
    public final LiveDataGaugeHolder owner;
    public final BoundParameterView parameterView;
    public final VitalParameter parameter;

    @Override
    public final void onClick(View view) {
        LiveDataGaugeHolder owner = this.owner;
        BoundParameterView parameterView = this.parameterView;
        VitalParameter parameter = this.parameter;
        // The listener is fetched at click time, so one set or cleared after construction still
        // applies; with none, the tap is ignored.
        ParameterSelectionListener listener = owner.getParameterManager();
        if (listener != null) {
            listener.onParameterSelected(parameterView, parameter.parameterId);
        }
    }

    public GaugeParameterClickListener(LiveDataGaugeHolder owner, BoundParameterView parameterView, VitalParameter parameter) {
        this.owner = owner;
        this.parameterView = parameterView;
        this.parameter = parameter;
    }
}
