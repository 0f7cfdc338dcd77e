/*
 * Shows one gauge per added vital parameter inside a GaugeLayout and keeps the gauges ordered by
 * the natural ordering of Prioritized. When a parameter is added, a BoundParameterView is bound to
 * that parameter's view model from SessionManager and given a GaugeParameterView built from the
 * parameter's colour, icon, name and full range. The layout's children are then rebuilt in sorted
 * order, and a click listener is set on the gauge's clickable area. gaugeViews maps each parameter
 * to its view so that removal can drop the matching child.
 */
package app.trend

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.repository.SessionManager
import app.gauge.Prioritized
import ui.parameter.BoundParameterView
import app.model.card.VitalParameter
import com.dalvono.android.ui.widget.gauge.GaugeLayout
import com.dalvono.merlin.consumer.R
import java.util.ArrayList
import java.util.EnumMap

class LiveDataGaugeHolder(parent: ViewGroup): ParameterListView(parent, R.layout.layout_live_data_gauge) {

    /**
     * Nullable, so every layout step is skipped when the id is absent, while the new view is still
     * recorded in gaugeViews.
     */
    private val gaugeLayout: GaugeLayout? = view.findViewById<GaugeLayout>(R.id.gaugeLayout)

    override fun setActive(active: Boolean) {
    }

    /**
     * Holds at most one view per parameter and is the only link from a parameter back to its child
     * view when it is removed.
     */
    private val gaugeViews = EnumMap<VitalParameter, BoundParameterView>(VitalParameter::class.java)

    var parameterManager: ParameterSelectionListener? = null

    override fun onParameterRemoved(vitalParameter: VitalParameter) {
        gaugeLayout?.removeView(gaugeViews[vitalParameter])
        gaugeViews.remove(vitalParameter)
    }

    override fun onParameterAdded(parameter: VitalParameter) {
        val view = BoundParameterView(context).apply {

            setParameterViewModel(SessionManager.parameterViewModels[parameter.parameterId])
            val activeColor = parameter.color
            val disabledColor = ContextCompat.getColor(this@LiveDataGaugeHolder.context, R.color.default_merlin_gauge_view_arc_divider_color)
            val builder = GaugeParameterView.GaugeParameterBuilder(this, parameter.iconRes)
            builder.minValue = parameter.fullMin
            builder.maxValue = parameter.fullMax
            val paramBuilder = builder
                .setColor(activeColor)
                .setActiveColor(activeColor)
                .setTextResId(parameter.nameRes)
                .setNumberViewId(R.id.number_view)
                .setUnitViewId(R.id.label_unit_view)
            setParameterLayoutManager(GaugeParameterView(paramBuilder))
        }
        gaugeLayout?.let { layout ->
            // re-add all parameter views, including the new one, in sorted order
            val sortedViews = ArrayList<Prioritized>()
            // The range includes childCount. Indices below childCount read the existing children,
            // and the extra last index stands for the new view. With two children, indices 0 and 1
            // read them and index 2 yields the new view, so three candidates are sorted.
            for (index in 0..layout.childCount) {
                // Children that are not Prioritized are skipped and, after
                // removeAllViews, are not added back.
                val child = if (index != layout.childCount) layout.getChildAt(index) as? Prioritized else view
                if (child != null) {
                    sortedViews.add(child)
                }
            }
            // Uses the natural ordering of Prioritized.
            sortedViews.sort()
            // The cast back to View holds because every entry is either a former child of this
            // layout or the new BoundParameterView.
            layout.removeAllViews()
            for (child in sortedViews) {
                layout.addView(child as View)
            }
        }
        // The new view is recorded after the layout is rebuilt, so onParameterRemoved can find it
        // by parameter.
        gaugeViews[parameter] = view
        (view.parameterLayoutManager as GaugeParameterView).clickableArea.setOnClickListener(
            GaugeParameterClickListener(this, view, parameter)
        )
    }
}
