/*
 * Shows a looping animation and text that ask the user to turn on the hub, with a Continue button.
 * The button handler looks up the current communication session. If that session already has a
 * module, its identifier becomes the serial number and the flow jumps to the hub finding step.
 * Otherwise the serial number is cleared and the host moves on by its default goNext.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.comm.model.CommunicationSessionManager
import com.dalvono.swallow.core.common.util.loadGifAndPlayInfiniteLoop
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.databinding.FragmentWalkthroughHubStepsBinding
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import app.log.LogFormatter
import org.koin.android.ext.android.inject

/**
 * Walkthrough page for walking through the hub setup
 */
class HubSetupStepFragment : BaseFragmentNew() {
    /**
     * Koin-injected; onNextClick reads it through the fragment passed in, which works because the
     * companion is inside the class.
     */
    private val communicationSessionModel: CommunicationSessionManager by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // LOG is the companion's tagged logger; this message is written each time the view is
        // created.
        LOG.logger.info(LogFormatter.format("HubSetupFragment is created!"))
        return FragmentWalkthroughHubStepsBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup is null-safe, so a layout without one of these ids leaves that part unset.
        val instructionsImage = requireView().findViewById<ImageView>(R.id.imgHubInstructions)
        instructionsImage?.loadGifAndPlayInfiniteLoop(R.raw.hub_outlet_tutorial)
        requireView().findViewById<TextView>(R.id.lblTitle)?.text = getString(R.string.turn_on_hub)
        requireView().findViewById<TextView>(R.id.lblSubtitle)?.text = getString(R.string.turn_on_hub_instruction)
        requireView().findViewById<TextView>(R.id.btnNext)?.text = getString(R.string.continue_text)
        // The button gets both its Continue label and its click handler here.
        requireView().findViewById<TextView>(R.id.btnNext)?.setOnClickListener { sender -> onNextClick(this, sender) }
    }

    /**
     * onNextClick is static and works on the fragment passed to it, not on an implicit receiver.
     */
    companion object {
        private val LOG = "HubSetupStepFragment".taggedLog()

        @JvmStatic
        fun onNextClick(stepFragment: HubSetupStepFragment, sender: View) {
            // Use existing hub module if possible
            val model = stepFragment.communicationSessionModel.findModel(CommunicationSession.configuration.sessionId)
            // With no session matching the configured id, model is null, so hubModule is null too
            // and the else branch runs.
            val hubModule = model?.module
            if (hubModule != null) {
                // Takes the serial number from the module already on the session and then skips
                // straight to the HubFindingStart position of the Hub graph.
                model?.serialNumber = hubModule.identifier
                // go to next page
                (stepFragment.hostingFragment as? OnBoardingMasterFragment)?.goNext(startPageIndex = SwallowCoreGraph.getStepPositionInGraph(SwallowCoreGraph.Hub, OnBoarding.HubFindingStart)
                )
            } else {
                // No existing hub
                model?.serialNumber = null
                // since we don't have the Hub module, go to the next page
                (stepFragment.hostingFragment as? OnBoardingMasterFragment)?.goNext()
            }
        }
    }
}
