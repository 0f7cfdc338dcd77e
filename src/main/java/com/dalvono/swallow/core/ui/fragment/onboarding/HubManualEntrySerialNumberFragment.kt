/*
 * Collects a hub serial number typed by the user. On each text change the field is checked again,
 * and the submit button is enabled only while it holds a valid serial. The keyboard's Next action
 * or the submit button then writes the text onto the configuration communication session. It also
 * moves the hosting onboarding master fragment to the hub-finding step of the hub graph.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.dalvono.swallow.core.common.util.ValidatorsKt
import com.dalvono.swallow.core.databinding.FragmentWalkthroughManualEntrySerialNumberBinding
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import org.koin.android.ext.android.inject
import app.comm.model.CommunicationSessionManager
import text.TextChangeWatcher

class HubManualEntrySerialNumberFragment : BaseFragmentNew() {

    private lateinit var binding: FragmentWalkthroughManualEntrySerialNumberBinding
    private val communicationSessionModel: CommunicationSessionManager by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentWalkthroughManualEntrySerialNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The field and button are looked up by ID on the inflated view instead of through the
        // binding.
        requireView().findViewById<TextInputEditText>(R.id.edtSerialNumber)?.run {
            addTextChangedListener(
                TextChangeWatcher {
                    // Runs on every edit, so the button's enabled state follows the current text.
                    requireView().findViewById<TextView>(R.id.btnSubmit)?.isEnabled =
                        ValidatorsKt.isValidSerialNumber(requireView().findViewById<TextInputEditText>(R.id.edtSerialNumber)?.text.toString())

                }
            )
            setOnEditorActionListener(::onSerialNumberEditorAction)
        }
        binding.btnSubmit.setOnClickListener(::onSubmitClicked)
    }

    fun onSerialNumberEditorAction(view: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // Only Next is consumed by returning true. Other actions return false and get the editor's
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            navigateToHubSearch()
            return true
        }
        return false
    }

    fun onSubmitClicked(view: View) {
        navigateToHubSearch()
    }

    private fun navigateToHubSearch(){
        // The local name shadows the injected manager. With no configuration session the serial is
        // not stored, yet navigation still happens. A hosting fragment that is not an
        // OnBoardingMasterFragment makes the step change do nothing.
        val communicationSessionModel = communicationSessionModel.findModel(CommunicationSession.configuration.sessionId)
        communicationSessionModel?.serialNumber = requireView().findViewById<TextInputEditText>(R.id.edtSerialNumber)?.text.toString()
        (hostingFragment as? OnBoardingMasterFragment)?.goNext(startPageIndex = SwallowCoreGraph.getStepPositionInGraph(SwallowCoreGraph.Hub,OnBoarding.HubFindingStart)
        )
    }
}
