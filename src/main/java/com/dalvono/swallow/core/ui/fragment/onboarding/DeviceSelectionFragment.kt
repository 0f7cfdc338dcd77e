/*
 * Lets the user pick a device type from a list and starts the matching onboarding flow. Each click
 * first saves the active device sessions and resets the shared configuration view model. It then
 * replaces the configuration communication session with one seeded with the chosen module ID, and
 * asks the owning OnBoardingActivity to run the graph for that module family. The configuration
 * session is dropped again on every resume, so coming back to this screen discards the one created
 * by the last click.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.databinding.FragmentDeviceSelectionBinding
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.ServiceMode
import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph
import com.dalvono.swallow.core.models.persistence.DeviceSessionData
import com.dalvono.swallow.core.models.viewmodel.ConfigurationViewModel
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.activity.OnBoardingActivity
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import app.ui.decoration.SpacingDecoration
import org.koin.android.ext.android.inject
import device.session.DeviceSessionManager
import app.comm.model.CommunicationSessionManager

/**
 * Registers itself as the adapter's listener, so row clicks arrive in onDeviceTypeClicked.
 */
class DeviceSelectionFragment : BaseFragmentNew(), DeviceSelectionAdapter.DeviceTypeListener {
    private lateinit var binding: FragmentDeviceSelectionBinding
    private val LOG = taggedLog("DeviceSelectionFragment")
    private val communicationSessionModel: CommunicationSessionManager by inject()
    private val deviceSessionManager: DeviceSessionManager<DeviceSessionData> by inject()
    /**
     * Scoped to the activity, so the reset in onDeviceTypeClicked also changes the state that
     * other fragments of this activity read from it.
     */
    private val configurationViewModel: ConfigurationViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentDeviceSelectionBinding.inflate(inflater, container, false)
        binding.rvDeviceSelection.run {
            layoutManager = LinearLayoutManager(context)
            adapter = DeviceSelectionAdapter(this@DeviceSelectionFragment)
            setHasFixedSize(true)
            addItemDecoration(
                SpacingDecoration(
                    resources.getDimensionPixelSize(R.dimen.padding_small)
                )
            )

        }
        return binding.root
    }

    override fun onDeviceTypeClicked(moduleID: ModuleID) {
        // Current sessions are persisted, and the view model and global service mode are cleared,
        // before the old configuration session is removed. This keeps settings from the previous
        // device out of the new one.
        deviceSessionManager.saveActiveSessions()
        configurationViewModel.reset()
        CommunicationSessionManager.serviceMode = ServiceMode.UNKNOWN
        communicationSessionModel.removeSession(CommunicationSession.configuration)
        val session = communicationSessionModel.getOrCreateModel(CommunicationSession.configuration, moduleID)
        // The new model is seeded in two steps: the module state is cleared to null, then the
        // chosen module ID is recorded.
        session.updateState(CommunicationState.ModuleState(null))
        session.updateState(CommunicationState.ModuleIDState(moduleID))
        // Module IDs are grouped by onboarding graph, and every branch passes this fragment's
        // destination ID as the source. The cast to OnBoardingActivity throws if the fragment runs
        // in any other activity.
        when (moduleID) {
            ModuleID.AIRSPO2,
            ModuleID.RADIUST,
            ModuleID.RTR,
            ModuleID.MIGHTYSAT,
            ModuleID.TIR1,
            ModuleID.STK,
            ModuleID.KINSAQCT,
            ModuleID.CONTOUR,
            -> {
                (activity as OnBoardingActivity).startOnBoarding(
                    graph = SwallowCoreGraph.Module,
                    sourceFragment = R.id.deviceSelectionFragment,
                )
            }
            // The patient monitor models share one graph and pass no extra arguments.
            ModuleID.ROOT,
            ModuleID.RADICAL7,
            ModuleID.RAD97,
            -> {
                (activity as OnBoardingActivity).startOnBoarding(
                    graph = SwallowCoreGraph.DalvonoPatientMonitors,
                    sourceFragment = R.id.deviceSelectionFragment,
                )
            }

            ModuleID.OMRONBPMONITOR -> {
                (activity as OnBoardingActivity).startOnBoarding(
                    graph = SwallowCoreGraph.Omron,
                    sourceFragment = R.id.deviceSelectionFragment,
                )

            }
            // The Omron devices share one graph and are told apart only by the deviceType extra:
            // none for the blood pressure monitor, 2 for the weight scale, 3 for the body
            // composition scale.
            ModuleID.OMRONWEIGHTSCALE -> {
                (activity as OnBoardingActivity).startOnBoarding(
                    graph = SwallowCoreGraph.Omron,
                    sourceFragment = R.id.deviceSelectionFragment,
                    extraArgs = bundleOf("deviceType" to 2)
                )
            }
            ModuleID.OMRONBODYCOMPSCALE -> {
                (activity as OnBoardingActivity).startOnBoarding(
                    graph = SwallowCoreGraph.Omron,
                    sourceFragment = R.id.deviceSelectionFragment,
                    extraArgs = bundleOf("deviceType" to 3)
                )
            }
            // The hub graph is entered at step index 2 rather than at its first step.
            ModuleID.HUB -> {
                (activity as OnBoardingActivity).startOnBoarding(
                    graph = SwallowCoreGraph.Hub,
                    startStepIndex = 2,
                    sourceFragment = R.id.deviceSelectionFragment,
                )
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Drops the configuration session created by an earlier click, so the next choice starts
        // without one.
        communicationSessionModel.removeSession(CommunicationSession.configuration)
    }
}
