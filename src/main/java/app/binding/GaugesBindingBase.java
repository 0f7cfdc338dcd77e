/*
 * Declares the views of the gauge layout and the summary variable bound into them, and leaves
 * setViewModel and the binding pass to a subclass. The constructor stores the views the subclass
 * casts out of the mapped layout. The summary stays null until setViewModel assigns it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.model.ParameterSummary;

public abstract class GaugesBindingBase extends ViewDataBinding {

    /**
     * Each view reference is final and set once in the constructor from the inflated tree.
     */
    public final @NonNull com.dalvono.android.ui.widget.gauge.SimpleGaugeView gaugeFirst;

    public final @NonNull com.dalvono.android.ui.widget.gauge.SimpleGaugeView gaugeFourth;

    public final @NonNull com.dalvono.android.ui.widget.gauge.SimpleGaugeView gaugeSecond;

    public final @NonNull com.dalvono.android.ui.widget.gauge.SimpleGaugeView gaugeThird;

    public final @NonNull android.widget.ImageView statusIcon;

    public final @NonNull android.widget.TextView valueFifth;

    public final @NonNull android.widget.TextView valueFirst;

    public final @NonNull android.widget.TextView valueFourth;

    public final @NonNull android.widget.TextView valueSecond;

    public final @NonNull android.widget.TextView valueThird;

    /**
     * Read by the subclass's executeBindings. Assigning it directly sets no dirty bit, so
     * setViewModel is the way to get the views refreshed.
     */
    public ParameterSummary mViewModel;

    public GaugesBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , com.dalvono.android.ui.widget.gauge.SimpleGaugeView gaugeFirst
        , com.dalvono.android.ui.widget.gauge.SimpleGaugeView gaugeSecond
        , com.dalvono.android.ui.widget.gauge.SimpleGaugeView gaugeThird
        , com.dalvono.android.ui.widget.gauge.SimpleGaugeView gaugeFourth
        , androidx.constraintlayout.widget.Guideline guideline
        , android.widget.ImageView statusIcon
        , android.widget.TextView valueFirst
        , android.widget.TextView valueSecond
        , android.widget.TextView valueThird
        , android.widget.TextView valueFourth
        , android.widget.TextView valueFifth
        ) {
        // The local field count tells the base class how many observable slots to keep; the gauge
        // subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.gaugeFirst = gaugeFirst;
        this.gaugeSecond = gaugeSecond;
        this.gaugeThird = gaugeThird;
        this.gaugeFourth = gaugeFourth;
        this.statusIcon = statusIcon;
        this.valueFirst = valueFirst;
        this.valueSecond = valueSecond;
        this.valueThird = valueThird;
        this.valueFourth = valueFourth;
        this.valueFifth = valueFifth;
    }

    /**
     * Implementations assign the field and schedule a rebind. Null is allowed, and the subclass
     * then binds zero values.
     */
    public abstract void setViewModel(@Nullable ParameterSummary viewModel);
}
