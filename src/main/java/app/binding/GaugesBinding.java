/*
 * Shows one ParameterSummary as four gauges and five text values. Average, last, maximum and
 * minimum each drive one gauge and one coloured value, while the fifth text and the icon depend
 * only on the parameter id. The binding observes no fields, so views refresh only after
 * setViewModel or invalidateAll marks a dirty bit and executeBindings runs. executeBindings reads
 * every summary field once, resolves a single colour, and hands each view to the ViewBindings
 * adapters.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;

import com.dalvono.merlin.consumer.R;

public class GaugesBinding extends GaugesBindingBase  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The guideline has no binding tag, so it is found by id and put in slot 11. Slots 1 to 10
        // come from tagged views, and slot 0 is the root.
        sViewsWithIds.put(R.id.guideline1, 11);
    }

    /**
     * Bit 0x1 means a new view model was set and bit 0x2 means a full rebind. The initial -1 keeps
     * hasPendingBindings true until the constructor's invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public GaugesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    private GaugesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dalvono.android.ui.widget.gauge.SimpleGaugeView) bindings[5]
            , (com.dalvono.android.ui.widget.gauge.SimpleGaugeView) bindings[9]
            , (com.dalvono.android.ui.widget.gauge.SimpleGaugeView) bindings[7]
            , (com.dalvono.android.ui.widget.gauge.SimpleGaugeView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.gaugeFirst.setTag(null);
        this.gaugeSecond.setTag(null);
        this.gaugeThird.setTag(null);
        this.gaugeFourth.setTag(null);
        this.statusIcon.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        this.valueFirst.setTag(null);
        this.valueSecond.setTag(null);
        this.valueThird.setTag(null);
        this.valueFourth.setTag(null);
        this.valueFifth.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 61 is accepted. Any other id returns false, which tells the caller this
        // layout has no such variable.
        if (61 == variableId) {
            setViewModel((app.model.ParameterSummary) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.model.ParameterSummary ViewModel) {
        mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // First notifies observers of this binding that the variable changed, then schedules the
        // rebind that actually updates the views.
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so nothing is ever registered. Changes made inside the
        // summary object therefore never reach the views until setViewModel or invalidateAll is
        // called again.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.data.ParameterType viewModelParameterId = null;
        float viewModelLast = 0f;
        float viewModelMaximum = 0f;
        float viewModelAverage = 0f;
        int viewModelParameterIdColorFor = 0;
        float viewModelMinimum = 0f;
        app.model.ParameterSummary viewModel = mViewModel;

        // Both dirty bits (0x3) lead here. With a null view model the id stays null and every
        // number stays 0f, so the gauges and texts are bound with zeros.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    // read viewModel.parameterId
                    viewModelParameterId = viewModel.parameterId;
                    // read viewModel.last
                    viewModelLast = viewModel.last;
                    // read viewModel.maximum
                    viewModelMaximum = viewModel.maximum;
                    // read viewModel.average
                    viewModelAverage = viewModel.average;
                    // read viewModel.minimum
                    viewModelMinimum = viewModel.minimum;
                }


                // color for viewModel.parameterId, also resolved when it is null
                viewModelParameterIdColorFor = app.model.card.VitalParameter.colorFor(viewModelParameterId);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Gauges one through four show average, last, maximum and minimum, and the value texts
            // below follow the same order.
            app.binding.adapters.ViewBindings.bindGauge(this.gaugeFirst, viewModelParameterId, viewModelAverage);
            app.binding.adapters.ViewBindings.bindGauge(this.gaugeSecond, viewModelParameterId, viewModelLast);
            app.binding.adapters.ViewBindings.bindGauge(this.gaugeThird, viewModelParameterId, viewModelMaximum);
            app.binding.adapters.ViewBindings.bindGauge(this.gaugeFourth, viewModelParameterId, viewModelMinimum);
            app.binding.adapters.ViewBindings.setParameterIcon(this.statusIcon, viewModelParameterId);
            // All value texts share the single colour derived from the parameter id.
            this.valueFirst.setTextColor(viewModelParameterIdColorFor);
            // Each value is passed with the average as a second argument. For the first value that
            // is the average itself, e.g. an average of 72 gives (72, 72), while a last value of
            // 80 gives (80, 72).
            app.binding.adapters.ViewBindings.setParameterValue(this.valueFirst, viewModelParameterId, viewModelAverage, viewModelAverage);
            this.valueSecond.setTextColor(viewModelParameterIdColorFor);
            app.binding.adapters.ViewBindings.setParameterValue(this.valueSecond, viewModelParameterId, viewModelLast, viewModelAverage);
            this.valueThird.setTextColor(viewModelParameterIdColorFor);
            app.binding.adapters.ViewBindings.setParameterValue(this.valueThird, viewModelParameterId, viewModelMaximum, viewModelAverage);
            this.valueFourth.setTextColor(viewModelParameterIdColorFor);
            app.binding.adapters.ViewBindings.setParameterValue(this.valueFourth, viewModelParameterId, viewModelMinimum, viewModelAverage);
            this.valueFifth.setTextColor(viewModelParameterIdColorFor);
            // The fifth text takes only the parameter id, so it changes when the parameter
            // changes, not when the numbers do.
            app.binding.adapters.ViewBindings.setParameterText(this.valueFifth, viewModelParameterId);
        }
    }
}
