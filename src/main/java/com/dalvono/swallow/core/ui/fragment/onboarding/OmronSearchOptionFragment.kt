/*
 * Offers two ways to supply the Omron PIN, manual entry or scanning a code, and each button moves
 * the hosting OnBoardingMasterFragment to the page index that SwallowCoreGraph gives for that
 * step. If the host is another type, clicks do nothing. Each time the view is created, the
 * serialNumber of the configuration communication session model is reset to null, if such a model
 * is found.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.comm.model.CommunicationSessionManager
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.databinding.FragmentOmronSearchOptionBinding
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import org.koin.android.ext.android.inject

class OmronSearchOptionFragment : BaseFragmentNew() {

    private val LOG = taggedLog("OmronSearchOptionFrag")

    private lateinit var binding: View

    /**
     * Resolved lazily through Koin on first access, which happens in onViewCreated.
     */
    private val communicationSessionModel: CommunicationSessionManager by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentOmronSearchOptionBinding.inflate(inflater, container, false).root

        // Listeners
        binding.findViewById<TextView>(R.id.btnScanDirectly)?.setOnClickListener { onManualPinClick() }
        // findViewById returns null when the button is missing, and then no listener is set.
        binding.findViewById<TextView>(R.id.btnScanQR)?.setOnClickListener { onScanQrClick() }

        return binding
    }

    fun onManualPinClick() {
            (hostingFragment as? OnBoardingMasterFragment)?.goNext(startPageIndex =
                SwallowCoreGraph.getStepPositionInGraph(
                    SwallowCoreGraph.Omron, OnBoarding.OmronManualPin
                )
            )
    }

    fun onScanQrClick() {
            (hostingFragment as? OnBoardingMasterFragment)?.goNext(startPageIndex =
                SwallowCoreGraph.getStepPositionInGraph(
                    SwallowCoreGraph.Omron, OnBoarding.OmronScanQr
                )
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {                            // Fragment
        super.onViewCreated(view, savedInstanceState)

        // Runs again each time the view is recreated, for example on returning to this page, so a
        // serial number stored earlier is dropped every time.
        communicationSessionModel.findModel(CommunicationSession.configuration.sessionId)?.apply {
            serialNumber = null
        }
    }

}
