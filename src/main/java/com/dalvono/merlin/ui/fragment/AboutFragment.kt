/*
 * Shows a static About screen as a vertical list with spacing between items. The layout is
 * inflated through data binding in onCreateView, the list is filled in onViewCreated, and the
 * title is set on every resume. Items follow a fixed order: an about heading and text, a
 * measurements heading with one entry per vital parameter in VitalParameter.sortedValues order,
 * then a waveform heading and text.
 */
package com.dalvono.merlin.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.databinding.DataBindingUtil
import app.binding.AboutListBinding
import app.model.card.VitalParameter
import app.navigation.AboutAdapter
import app.navigation.AboutItem
import app.navigation.AboutTitleItem
import app.navigation.BaseNavFragment
import app.navigation.ParameterHolder
import app.navigation.ResultItem
import app.ui.decoration.SpacingDecoration
import com.dalvono.merlin.consumer.R

class AboutFragment : BaseNavFragment() {
    /**
     * Assigned in onCreateView; onViewCreated depends on that order because it reads
     * binding.recyclerView.
     */
    lateinit var binding : AboutListBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_about, container, false)
        binding.lifecycleOwner = viewLifecycleOwner // Necessary for LiveData to work with binding
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Set the screen title string resource
        setTitle(R.string.about)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val padding = resources.getDimensionPixelSize(R.dimen.padding_small)
            // The spacing uses the padding_small dimension converted to whole pixels.
            addItemDecoration(SpacingDecoration(padding))
        }

        val itemList = ArrayList<AboutItem>()

        itemList.add(AboutTitleItem(R.string.about))
        itemList.add(ResultItem(R.string.about_description))
        itemList.add(AboutTitleItem(R.string.measurements))

        // One ParameterHolder is added per parameter, so an empty parameter set leaves the
        // measurements heading with nothing under it.
        VitalParameter.sortedValues.toTypedArray().forEach {
            itemList.add(ParameterHolder(it))
        }
        itemList.add(AboutTitleItem(R.string.waveform))
        itemList.add(ResultItem(R.string.waveform_dialog_msg))

        list.adapter = AboutAdapter(itemList)
    }
}
