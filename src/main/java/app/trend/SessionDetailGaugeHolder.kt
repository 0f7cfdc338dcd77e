/*
 * Lists one data-bound summary row for each entry of the inherited parameters inside a
 * CollectionView. onStart empties the collection. onStop inflates a summary layout per parameter,
 * binds the parameter as its view model and appends the row's root. onStart must run before each
 * onStop for the collection to hold a single set of rows.
 */
package app.trend

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.GaugesBindingBase as LayoutSessionDetailParameterSummaryBinding
import com.dalvono.android.ui.widget.CollectionView
import com.dalvono.merlin.consumer.R

class SessionDetailGaugeHolder(val parentViewGroup: ViewGroup): ParameterGroupView(parentViewGroup, R.layout.layout_session_detail_gauge) {

    val gaugeCollection: CollectionView? = view.findViewById(R.id.collectionview_gauge)

    override fun onStart() {
        super.onStart()
        gaugeCollection?.removeAllViews()
    }

    override fun onStop() {
        super.onStop()
        parameters?.let { params ->
            for (parameter in params) {
                // The layout is inflated against parentViewGroup for its layout params but with
                // attachToParent false, so the row is attached only by gaugeCollection.addView.
                val parameterSummary: LayoutSessionDetailParameterSummaryBinding = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                        .let { it as LayoutInflater }
                        .let { inflater ->
                            DataBindingUtil.inflate<LayoutSessionDetailParameterSummaryBinding>(inflater, R.layout.layout_session_detail_parameter_summary, parentViewGroup, false)
                        }
                parameterSummary.setViewModel(parameter)
                gaugeCollection?.addView(parameterSummary.root)
            }
        }
    }
}
