/*
 * Collects the PIN for an Omron device through a layout bound to the activity-scoped
 * ConfigurationViewModel, then moves onboarding on to the Omron setup step. The keyboard's Next
 * action moves on only when isValidPin reports true, and shows a toast otherwise. The submit
 * button moves on with no check. The fragment writes nothing itself; any entered value lives in
 * the shared ViewModel.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import com.dalvono.swallow.core.databinding.FragmentOmronManualPinEntryBinding
import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph
import com.dalvono.swallow.core.models.viewmodel.ConfigurationViewModel
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew

class OmronManualEntryPinFragment : BaseFragmentNew() {
    private lateinit var binding: FragmentOmronManualPinEntryBinding
    private val configurationViewModel: ConfigurationViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOmronManualPinEntryBinding.inflate(inflater, container, false)
        binding.configurationViewModel = configurationViewModel
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The method reference matches the listener's three-argument signature. The event argument
        // is nullable because soft-keyboard actions arrive without a key event.
        binding.edtPinNumber.setOnEditorActionListener(::onPinEditorAction)

        binding.btnSubmit.setOnClickListener {
            navigateToOmronSearch()
        }
    }

    fun onPinEditorAction(view: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
            return when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    // A null validity value fails this check just as false does.
                    if (configurationViewModel.isValidPin().value == true) {
                        navigateToOmronSearch()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            R.string.enter_valid_pin_message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Consuming Next in either branch stops the keyboard from applying its default
                    // focus move; any other action returns false and keeps the default handling.
                    true
                }
                else -> false
            }
    }

    /**
     * Does nothing unless the host is OnBoardingMasterFragment; the start page is the position of
     * OmronSetup within the Omron graph.
     */
    fun navigateToOmronSearch() {
        (hostingFragment as? OnBoardingMasterFragment)?.goNext(startPageIndex = SwallowCoreGraph.getStepPositionInGraph(
                SwallowCoreGraph.Omron,
                OnBoarding.OmronSetup
            )
        )
    }
}
