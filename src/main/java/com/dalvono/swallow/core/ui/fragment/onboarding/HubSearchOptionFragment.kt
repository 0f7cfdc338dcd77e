/*
 * Presents three ways to identify the hub during onboarding: search for it directly, scan its
 * code, or enter the serial number by hand. Each button calls a companion function that asks the
 * hosting OnBoardingMasterFragment to move to one step position in the SwallowCoreGraph.Hub graph.
 * When the view is created, the current session's serial number is cleared, so later pages start
 * with no stored hub id.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.comm.model.CommunicationSessionManager
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.databinding.FragmentWalkthroughHubSearchOptionBinding
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import org.koin.android.ext.android.inject

class HubSearchOptionFragment : BaseFragmentNew() {
    private val LOG = "HubSearchOptionFrag".taggedLog()
    /**
     * Koin-injected; used only to reach the session whose serial number is reset.
     */
    private val communicationSessionModel: CommunicationSessionManager by inject()
    /**
     * Holds the inflated root view; this fragment also returns it from onCreateView.
     */
    private lateinit var binding: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWalkthroughHubSearchOptionBinding.inflate(inflater, container, false).also {
            binding = it.root
            // Direct search skips scanning, so the finding step starts with the serial number
            // cleared in onViewCreated.
            it.root.findViewById<TextView>(R.id.btnScanDirectly)?.setOnClickListener { caller -> goToFindingStart(this, caller) }
            it.root.findViewById<TextView>(R.id.btnScanQR)?.setOnClickListener { caller -> goToScanQRCode(this, caller) }
            // Each listener passes this fragment and the clicked view on to a static handler in
            // the companion object.
            it.root.findViewById<TextView>(R.id.btnNoScan)?.setOnClickListener { caller -> goToManualEntry(this, caller) }
        }.root

        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Clearing the serial number is skipped when no session matches the configured session id.
        super.onViewCreated(view, savedInstanceState)

        // reset the hub Id when user going back to this page
        // This will tell next page to scan it again
        communicationSessionModel.findModel(CommunicationSession.configuration.sessionId)?.serialNumber = null
    }

    /**
     * The handlers reach the host through the fragment they are given; if the host is not an
     * OnBoardingMasterFragment, the cast yields null and the click does nothing.
     */
    companion object {
        /**
         * Leads to the page for entering the hub serial number by hand.
         */
        @JvmStatic
        fun goToManualEntry(view: HubSearchOptionFragment, caller: View) {
            // go to next page
            (view.hostingFragment as? OnBoardingMasterFragment)?.goNext(startPageIndex = SwallowCoreGraph.getStepPositionInGraph(
                    SwallowCoreGraph.Hub,
                    OnBoarding.HubManualEntrySerialNumber
                )
            )
        }

        /**
         * Leads to the scan page, which stores the scanned serial number on the session.
         */
        @JvmStatic
        fun goToScanQRCode(view: HubSearchOptionFragment, caller: View) {
            (view.hostingFragment as? OnBoardingMasterFragment)?.goNext(startPageIndex = SwallowCoreGraph.getStepPositionInGraph(
                    SwallowCoreGraph.Hub,
                    OnBoarding.HubScanQRCode
                )
            )
        }

        /**
         * Leads to the hub finding step without setting any serial number.
         */
        @JvmStatic
        fun goToFindingStart(view: HubSearchOptionFragment, caller: View) {
            (view.hostingFragment as? OnBoardingMasterFragment)?.goNext(startPageIndex = SwallowCoreGraph.getStepPositionInGraph(
                    SwallowCoreGraph.Hub,
                    OnBoarding.HubFindingStart
                )
            )
        }
    }
}
