/*
 * Collects a patient monitor's IP address and pairing key through a layout bound to the
 * activity-scoped ConfigurationViewModel, then moves onboarding on to the monitor-finding step.
 * The keyboard's Next action on the address field moves on only when isValidIP reports true, and
 * shows a toast otherwise. The submit button saves the address and key to DataStore and moves on
 * without that check. Both paths hand off through the hosting OnBoardingMasterFragment.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import com.dalvono.swallow.core.databinding.FragmentDalvonoPatientMonitorInfoEntryBinding
import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph
import com.dalvono.swallow.core.models.viewmodel.ConfigurationViewModel
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import app.collection.update.DataStore
import org.koin.android.ext.android.inject

class DalvonoPatientMonitorInfoEntryFragment : BaseFragmentNew() {
    private lateinit var binding: FragmentDalvonoPatientMonitorInfoEntryBinding
    /**
     * Scoped to the activity, so the address and key entered here stay readable by other
     * onboarding fragments hosted in the same activity.
     */
    private val configurationViewModel: ConfigurationViewModel by activityViewModels()
    private val dataStore by inject<DataStore>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDalvonoPatientMonitorInfoEntryBinding.inflate(inflater, container, false)
        binding.configurationViewModel = configurationViewModel
        // Without a lifecycle owner the binding would not observe the ViewModel's LiveData, and
        // the layout would not refresh when values change.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.editIpAddress.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    // Comparing with true treats a null validity value the same as an invalid
                    // address.
                    if (configurationViewModel.isValidIP().value == true) {
                        navigateToDalvonoPatientMonitorSearch()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            R.string.enter_valid_ip_address_message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Returning true marks Next as handled in both branches, so the keyboard's
                    // default focus move does not run; other actions return false and keep their
                    // default handling.
                    true
                }
                else -> false
            }
        }

        binding.btnSubmit.setOnClickListener { onSubmitClick() }
    }

    fun onSubmitClick() {
            // Persist the monitor address and pairing key only when both are present (the key is
            // stored as the session label of the address, as the PIN is for Omron devices)
            configurationViewModel.ip.value?.let { ip ->
                configurationViewModel.pairingKey.value?.let { pin ->
                    dataStore.setSessionLabel(
                        ip,
                        pin
                    )
                }
            }
            // Runs even when the address or key is null and nothing was saved.
            navigateToDalvonoPatientMonitorSearch()
    }

    /**
     * The safe cast makes this a no-op unless the host is OnBoardingMasterFragment; the start page
     * is the position of DalvonoPatientMonitorFindingStart within the DalvonoPatientMonitors
     * graph.
     */
    private fun navigateToDalvonoPatientMonitorSearch() {
        (hostingFragment as? OnBoardingMasterFragment)?.goNext(startPageIndex = SwallowCoreGraph.getStepPositionInGraph(
                SwallowCoreGraph.DalvonoPatientMonitors,
                OnBoarding.DalvonoPatientMonitorFindingStart
            )
        )
    }
}
