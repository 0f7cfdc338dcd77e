/*
 * Runs the hub search screen as a chain of events. Scan states from the activity-shared
 * BLEScanningViewModel pick a device and set the global service mode to DEVICE_CONFIGURATION.
 * Connection-state property changes then start registration once CONNECTED, and
 * HubFindingFragmentViewModel's LiveData report registration progress, API errors, the timeout and
 * the registered module. Outcomes are drawn by setupView, which records currentViewState; the
 * success state then keeps later disconnects and timeouts from replacing the screen.
 * resetConnection is the common way back before any new search, and the permission callbacks start
 * the first search only while the searching state is still shown.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.Manifest
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import api.ApiError
import app.chart.scale.ConnectionState
import app.comm.ConnectionFactory
import app.comm.ServiceLogger
import app.comm.model.BaseCommunicationModel
import app.comm.model.CommunicationSessionManager
import app.comm.model.PropertyChangeReceiver
import com.dalvono.android.ui.permission.PermissionsHandler
import com.dalvono.swallow.core.common.util.loadGifAndPlayInfiniteLoop
import com.dalvono.swallow.core.common.util.loadGifAndPlayOnce
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.databinding.FragmentWalkthroughFindHubBinding
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.Module
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.Property
import com.dalvono.swallow.core.models.communication.PropertyType
import com.dalvono.swallow.core.models.communication.ServiceMode
import com.dalvono.swallow.core.models.communication.SessionContext
import com.dalvono.swallow.core.models.factory.BLEScanningViewModelFactory
import com.dalvono.swallow.core.models.logger.CoreEvent
import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph
import com.dalvono.swallow.core.models.viewmodel.BLEScanningState
import com.dalvono.swallow.core.models.viewmodel.BLEScanningViewModel
import com.dalvono.swallow.core.models.viewmodel.HubFindingFragmentViewModel
import com.dalvono.swallow.core.models.viewmodel.HubRegistrationState
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.SwallowCore
import com.dalvono.swallow.core.ui.dialog.SelectBTDeviceDialogFragment
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import device.ble.StreamingConfig
import extensions.getDeviceName
import request.Request
import requests.AckRequestType
import kotlinx.coroutines.Job
import org.koin.android.ext.android.inject
import ui.permission.FragmentPermissionRequester
import ui.permission.PermissionRationaleDialogConfig

/**
 * Hub step of the Hub graph (OnBoarding.HubFindingStart). Written for the build: the class was lost;
 * its handlers are the ones the app's dispatcher classes name (HubFindingClickListener,
 * HubFindingObserver, sessionlist ClickDispatcher 3 / SwipeClickDispatcher 3 / TagRowClickListener,
 * DispatchingObserver, EventObserver 6, LocationOrFindingDialogListener 1).
 *
 * Scans for the hub whose serial the QR or manual step stored on the configuration model
 * (ConnectionFactory builds the name filter from it), connects in DEVICE_CONFIGURATION, then lets
 * HubFindingFragmentViewModel register it (GET_DEVICE_INFO sent over HUB_MODE up to 4 times, 5 s
 * apart, on each RETRIEVE_DEVICE_INFO). The
 * registered hub is confirmed with "Next", which opens the Sensor graph (SensorStatusFragment).
 * Same screen as ModuleFindingFragment with the hub registration in place of the local one.
 */
class HubFindingFragment : BaseFragmentNew(), PropertyChangeReceiver, SessionContext {

    private val LOG = taggedLog("HubFindFrag")

    /**
     * Null before onCreateView and after onDestroyView; setupView then records the state but draws
     * nothing.
     */
    private var binding: FragmentWalkthroughFindHubBinding? = null

    private val communicationSessionModel: CommunicationSessionManager by inject()
    private val connectionFactory: ConnectionFactory by inject()
    private val logEventListener: ServiceLogger by inject()

    /**
     * The factory runs only when the activity's ViewModelStore has no BLEScanningViewModel yet.
     * Otherwise the existing instance, with whatever scanner it was built with, is reused, so its
     * current scan state is shared with other onboarding screens in the same activity.
     */
    private val bleScanningViewModel: BLEScanningViewModel by activityViewModels {
        BLEScanningViewModelFactory(
            connectionFactory.createNordicDeviceScanner(session, requireContext(), SCAN_TIMEOUT_MS, null, ModuleID.HUB, 2),
            communicationSessionModel
        )
    }

    /**
     * Built directly rather than through a ViewModelProvider, so each fragment instance has its
     * own; onDestroy resets it.
     */
    private val hubFindingViewModel by lazy { HubFindingFragmentViewModel() }

    private val hubName: String by lazy { getString(ModuleID.HUB.nameRes) }

    /** A hub already known to the session (HubSetupStepFragment jumps here with its identifier). */
    private var isUpdatingExistingModule = false
    /**
     * True while SelectBTDeviceDialogFragment is open. SINGLE_DEVICE_FOUND and
     * MULTIPLE_DEVICE_FOUND are then ignored, so a later scan result neither connects behind the
     * dialog nor opens a second one.
     */
    private var shouldIgnoreFoundDevices = false
    /**
     * Null until the first setupView and again after onDestroyView. The success checks compare
     * against it, so a null state counts as "not success".
     */
    private var currentViewState: HubFindingViewState? = null
    private var permissionHandler: PermissionsHandler? = null

    override var propertyListeningJob: Job? = null
    override val coroutineContext get() = lifecycleScope.coroutineContext

    /**
     * Always the shared configuration session; the model is looked up by its id on every read and
     * may be null.
     */
    override val session: CommunicationSession get() = CommunicationSession.configuration
    override val model: BaseCommunicationModel? get() = communicationSessionModel.findModel(session.sessionId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentWalkthroughFindHubBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = model ?: throw IllegalStateException("Communication Model Is Not Ready")
        // Passed to startRegisterDeviceProcess on CONNECTED, so registration knows whether the
        // model already held a module.
        isUpdatingExistingModule = model.module != null
        binding?.btnNext?.setOnClickListener(HubFindingClickListener(this, 0))
        binding?.btnBoilerPlate?.setOnClickListener(HubFindingClickListener(this, 1))
        setupView(HubFindingViewState.STEP_HUB_FINDING_START)
        // LiveData hands the current value to a new observer at once. A view created while the
        // shared state is IDLE or READY therefore starts a fresh search immediately.
        bleScanningViewModel.bleScanningState.observe(viewLifecycleOwner) { handleBleScanningState(model, it) }
        hubFindingViewModel.apiErrorLiveData.observe(viewLifecycleOwner, HubFindingObserver(this, 0))
        hubFindingViewModel.hubRegistrationState.observe(viewLifecycleOwner, HubFindingObserver(this, 1))
        hubFindingViewModel.registeredModule.observe(viewLifecycleOwner) { handleModuleRegistered(this, it) }
        hubFindingViewModel.hubRegistrationTimeout.observe(viewLifecycleOwner) { handleRegistrationTimeout(this, it) }
        // The search itself starts from onPermissionsGranted, and only while
        // STEP_HUB_FINDING_START set just above is still current.
        checkBLEPermission()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        currentViewState = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        bleScanningViewModel.registerReceivers()
    }

    override fun onStop() {
        bleScanningViewModel.unregisterReceivers()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Connection-state changes reach onPropertyChange only between this call and the stop in
        // onPause.
        PropertyChangeReceiver.PropertyChangeHelper.startListeningPropertyChanges(this)
    }

    override fun onPause() {
        super.onPause()
        PropertyChangeReceiver.PropertyChangeHelper.stopListeningPropertyChanges(this)
    }

    override fun onDestroy() {
        // Clears the registration state before the fragment goes away, so a timeout or registered
        // module it still holds is not acted on later.
        hubFindingViewModel.resetHubFindingState()
        super.onDestroy()
    }

    override fun onPropertyChange(property: Property<BaseCommunicationModel>) {
        // Only CONNECTION_STATE changes matter here; the state is read from the property's store,
        // not from the cached model.
        if (property.propertyType == PropertyType.CONNECTION_STATE) {
            onConnectionStateChange(property.store.connectionState)
        }
    }

    /** Applies one screen state to the view. */
    fun setupView(viewState: HubFindingViewState) {
        // Recorded before the binding check, so the guards that compare against currentViewState
        // also see states set while no view exists.
        currentViewState = viewState
        LOG.debug("ViewState Updated: $viewState")
        val b = binding ?: return
        b.imgFindHub.contentDescription = viewState.name
        b.imgHub.setImageResource(ModuleID.HUB.iconRes)
        val serial = model?.serialNumber
        // An empty label for a null or empty serial; any other serial goes through
        // serial_number_format.
        b.lblSerialNumber.text = if (serial.isNullOrEmpty()) "" else getString(R.string.serial_number_format, serial)
        when (viewState) {
            HubFindingViewState.STEP_HUB_FINDING_START -> {
                b.lblTitle.text = getString(R.string.trying_to_find_module, hubName)
                b.lblInstructionsTitle.text = getString(R.string.module_search_instructions_title, hubName)
                b.lblDescription.text = getString(R.string.trying_to_find_module_instruction, hubName)
                b.lblNotFoundReason1.setText(R.string.hub_search_instructions)
                b.imgFindHub.loadGifAndPlayInfiniteLoop(R.raw.bluetooth)
                b.btnBoilerPlate.visibility = View.INVISIBLE
                b.btnNext.visibility = View.GONE
                b.noFoundGroup.visibility = View.VISIBLE
            }
            // Changes no labels; it only opens the picker. If the list is null or empty, nothing
            // happens except the state change.
            HubFindingViewState.STEP_HUB_MULTI_DEVICES_FOUND -> {
                val list = bleScanningViewModel.nearbyBleModules.value
                if (!list.isNullOrEmpty()) {
                    SelectBTDeviceDialogFragment(list, session, ModuleID.HUB,
                        { onSelectionNotFound() }, { shouldIgnoreFoundDevices = false; Unit })
                        .show(childFragmentManager, SelectBTDeviceDialogFragment.TAG)
                    // Set after show() so scan results that arrive while the dialog is up are
                    // ignored.
                    shouldIgnoreFoundDevices = true
                }
            }
            HubFindingViewState.STEP_HUB_FINDING_SUCCESS -> {
                b.lblTitle.setText(R.string.setup_successful)
                b.lblDescription.text = getString(R.string.setup_successful_module_info, hubName)
                b.btnNext.setText(R.string.next)
                b.btnNext.visibility = View.VISIBLE
                b.noFoundGroup.visibility = View.GONE
                b.btnBoilerPlate.visibility = View.INVISIBLE
                (hostingFragment as? OnBoardingMasterFragment)?.blockFromGoingBack()
                b.imgFindHub.loadGifAndPlayOnce(R.raw.bluetooth_success)
            }
            else -> {
                // Covers ERROR_HUB_FINDING_NOT_FOUND, ERROR_HUB_FINDING_LOCATION_DISABLED and any
                // other state not matched above: a not-found screen with Try again and the QR
                // route.
                b.lblTitle.text = getString(R.string.module_not_found, hubName)
                b.lblInstructionsTitle.setText(R.string.module_not_found_instructions_title)
                b.lblNotFoundReason1.text = getString(R.string.module_not_found_instructions, hubName)
                b.imgFindHub.loadGifAndPlayOnce(R.raw.bluetooth_fail)
                b.btnNext.setText(R.string.try_again)
                b.btnNext.visibility = View.VISIBLE
                // The other route: scan the code on the hub (the serial then filters the scan).
                b.btnBoilerPlate.setText(R.string.scan_hub_code)
                b.btnBoilerPlate.visibility = View.VISIBLE
                b.noFoundGroup.visibility = View.VISIBLE
                // Reopens handling of scan results in case the picker was open when the search
                // failed.
                shouldIgnoreFoundDevices = false
            }
        }
    }

    private fun onSelectionNotFound() {
        resetConnection()
        setupView(HubFindingViewState.ERROR_HUB_FINDING_NOT_FOUND)
    }

    /** CONNECTED starts the hub registration; failures show not found unless success is shown. */
    private fun onConnectionStateChange(connectionState: ConnectionState) {
        when (connectionState) {
            // A reconnect after success must not bring the searching screen back.
            ConnectionState.CONNECTING -> if (currentViewState != HubFindingViewState.STEP_HUB_FINDING_SUCCESS) {
                setupView(HubFindingViewState.STEP_HUB_FINDING_START)
            }
            // Registration starts only here. moduleDetails may be null, and both values are handed
            // to the view model as they are.
            ConnectionState.CONNECTED -> hubFindingViewModel.startRegisterDeviceProcess(model?.moduleDetails, isUpdatingExistingModule)
            ConnectionState.DISCONNECTED_MANUALLY, ConnectionState.DISCONNECTED_REMOTELY,
            ConnectionState.FAILED_MAX_ATTEMPTS_REACHED, ConnectionState.TIMEOUT,
            ConnectionState.BLUETOOTH_DISABLED, ConnectionState.LOCATION_DISABLED -> if (currentViewState != HubFindingViewState.STEP_HUB_FINDING_SUCCESS) {
                // After success, disconnects and errors are ignored so the confirmed hub stays on
                // screen.
                resetConnection()
                setupView(HubFindingViewState.ERROR_HUB_FINDING_NOT_FOUND)
            }
            else -> {}
        }
    }

    private fun resetConnection() {
        // The order is scanner first, then registration state, then the global service mode. The
        // mode is static on CommunicationSessionManager, so UNKNOWN affects every session, not
        // only the configuration one.
        bleScanningViewModel.reset()
        hubFindingViewModel.resetHubFindingState()
        CommunicationSessionManager.serviceMode = ServiceMode.UNKNOWN
    }

    private fun startSearch() {
        bleScanningViewModel.registerReceivers()
        bleScanningViewModel.startScanningDevices()
    }

    private fun handleBleScanningState(model: BaseCommunicationModel, state: BLEScanningState) {
        LOG.debug("BLEScanningState update received = $state")
        logEventListener.logEvent(model.getDeviceName(), CoreEvent.BluetoothScan(state))
        when (state) {
            // IDLE or READY means no scan is running: draw the searching screen, clear any
            // half-finished connection, then scan again.
            BLEScanningState.IDLE, BLEScanningState.READY -> {
                setupView(HubFindingViewState.STEP_HUB_FINDING_START)
                resetConnection()
                startSearch()
            }
            // PAIRED is what handleModuleRegistered writes after success. Treating it as a no-op
            // keeps a re-observing view from restarting the search.
            BLEScanningState.SEARCHING, BLEScanningState.STOPPED_SEARCH, BLEScanningState.PAIRED -> Unit
            BLEScanningState.SINGLE_DEVICE_FOUND -> {
                if (shouldIgnoreFoundDevices) return
                // Takes the first device in the list without further checks. A null or empty list
                // leaves the screen searching.
                val device = bleScanningViewModel.nearbyBleModules.value.orEmpty().firstOrNull() ?: return
                // Attached before the mode switch, so the service finds it in DEVICE_CONFIGURATION.
                model.sessionData = device
                // This mode switch is what leads to the connection whose CONNECTED event starts
                // registration in onConnectionStateChange.
                CommunicationSessionManager.serviceMode = ServiceMode.DEVICE_CONFIGURATION
            }
            BLEScanningState.MULTIPLE_DEVICE_FOUND -> {
                if (!shouldIgnoreFoundDevices) setupView(HubFindingViewState.STEP_HUB_MULTI_DEVICES_FOUND)
            }
            else -> {
                // Any other scan state, such as a scanner failure, ends the search and shows not
                // found.
                resetConnection()
                setupView(HubFindingViewState.ERROR_HUB_FINDING_NOT_FOUND)
            }
        }
    }

    private fun onTryAgainPressed() {
        setupView(HubFindingViewState.STEP_HUB_FINDING_START)
        // setupView runs first so currentViewState is START before the new scan reports back.
        resetConnection()
        startSearch()
    }

    private fun goToScanQRCode() {
        // The connection is reset even when the host is not an OnBoardingMasterFragment and no
        // navigation happens.
        resetConnection()
        (hostingFragment as? OnBoardingMasterFragment)?.goNext(
            startPageIndex = SwallowCoreGraph.getStepPositionInGraph(SwallowCoreGraph.Hub, OnBoarding.HubScanQRCode)
        )
    }

    // region permissions

    private fun checkBLEPermission() {
        // From Android 12 (API 31) on, scanning needs BLUETOOTH_SCAN; before that, BLE scan
        // results need fine location.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_SCAN
        else Manifest.permission.ACCESS_FINE_LOCATION
        // Kept so onRequestPermissionsResult can hand the system's answer back to the same
        // handler.
        permissionHandler = PermissionsHandler(activity, FragmentPermissionRequester(this), this, this)
            .also { it.requestPermissions(REQUEST_BLE_PERMISSIONS, permission) }
    }

    override fun onPermissionsGranted(requestCode: Int, permissions: Set<String>?) {
        if (requestCode != REQUEST_BLE_PERMISSIONS || permissions == null) return
        // If the screen has left the searching state by the time the grant arrives, no search is
        // started.
        if (currentViewState == HubFindingViewState.STEP_HUB_FINDING_START) {
            resetConnection()
            startSearch()
        }
    }

    override fun onPermissionDeclined(requestCode: Int, permissions: Set<String>?) {
        if (requestCode != REQUEST_BLE_PERMISSIONS) return
        // Draws through setupView's fallback branch: the not-found screen with Try again.
        setupView(HubFindingViewState.ERROR_HUB_FINDING_LOCATION_DISABLED)
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.location_permission_rationale_enable_message)
            .setNegativeButton(R.string.cancel) { dialog, which -> dismissDialog(dialog, which) }
            .show()
    }

    override fun getPermissionRationaleDialogConfig(requestCode: Int, permissions: Set<String>): PermissionRationaleDialogConfig {
        // Title and message follow the same API-level split as the requested permission; the
        // message names the app.
        val (title, message) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            R.string.bluetooth_permission_rationale_title to
                getString(R.string.bluetooth_permission_rationale_message, SwallowCore.appName)
        } else {
            R.string.location_permission_rationale_title to
                getString(R.string.location_permission_rationale_message, SwallowCore.appName)
        }
        return PermissionRationaleDialogConfig(title, 0, null, message)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this fragment's request code is forwarded; other results stop at super.
        if (requestCode == REQUEST_BLE_PERMISSIONS) {
            permissionHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // endregion

    companion object {
        /**
         * 101 is used only to match callbacks to this fragment's own permission request.
         */
        private const val REQUEST_BLE_PERMISSIONS = 101
        /**
         * 15000 ms means the scanner is built with a 15-second scan timeout.
         */
        private const val SCAN_TIMEOUT_MS = 15000

        /** Registration failed on the server side (another version's cloud API): shown as not found. */
        @JvmStatic
        fun handleApiError(fragment: HubFindingFragment, error: ApiError?) {
            // Skips null values, so only a posted ApiError resets the screen.
            if (error == null) return
            fragment.LOG.debug("Hub registration api error")
            fragment.resetConnection()
            fragment.setupView(HubFindingViewState.ERROR_HUB_FINDING_NOT_FOUND)
        }

        @JvmStatic
        fun handleRegistrationState(fragment: HubFindingFragment, state: HubRegistrationState?) {
            fragment.LOG.debug("Hub registration state: $state")
            // A null state and any state not listed below leave the screen unchanged.
            when (state) {
                // Posted once per attempt (the view model times each one): ask the hub for the
                // device info group whose answer (HUB_INFO_RECEIVED) registers it.
                HubRegistrationState.RETRIEVE_DEVICE_INFO ->
                    fragment.dispatchRequest(fragment.session, StreamingConfig.HUB_MODE, Request(AckRequestType.GET_DEVICE_INFO))
                // Registration cannot go on without a local module, so the connection is dropped
                // and not found is shown.
                HubRegistrationState.REGISTER_DEVICE_LOCAL_MODULE_DOES_NOT_EXIST -> {
                    fragment.resetConnection()
                    fragment.setupView(HubFindingViewState.ERROR_HUB_FINDING_NOT_FOUND)
                }
                else -> Unit
            }
        }

        /** The view model's registered module: null until one is registered (or after a reset). */
        @JvmStatic
        fun handleModuleRegistered(fragment: HubFindingFragment, module: Module?) {
            if (module == null) return
            fragment.setupView(HubFindingViewState.STEP_HUB_FINDING_SUCCESS)
            // Replaces the shared scan state with PAIRED. A later observer of the activity-scoped
            // model, for example this view after it is recreated, then gets PAIRED instead of a
            // found state that would connect again.
            fragment.bleScanningViewModel.bleScanningState.value = BLEScanningState.PAIRED
        }

        /** True once the last device-info request timed out. */
        @JvmStatic
        fun handleRegistrationTimeout(fragment: HubFindingFragment, timedOut: Boolean?) {
            // Null or false means no timeout; a timeout that arrives after success is ignored.
            if (timedOut != true || fragment.currentViewState == HubFindingViewState.STEP_HUB_FINDING_SUCCESS) return
            fragment.resetConnection()
            fragment.setupView(HubFindingViewState.ERROR_HUB_FINDING_NOT_FOUND)
        }

        /** btnNext: "Next" on success confirms the hub, "Try again" otherwise. */
        @JvmStatic
        fun onRetryNextClicked(fragment: HubFindingFragment, view: View) {
            val master = fragment.hostingFragment as? OnBoardingMasterFragment
            // Both conditions are needed. For example, on success with no master as host, the
            // button falls back to onRetryButtonClicked.
            if (fragment.currentViewState == HubFindingViewState.STEP_HUB_FINDING_SUCCESS && master != null) {
                onDeviceConfirmedClicked(fragment, master, view)
            } else {
                onRetryButtonClicked(fragment, view)
            }
        }

        @JvmStatic
        fun onRetryButtonClicked(fragment: HubFindingFragment, view: View) = fragment.onTryAgainPressed()

        @JvmStatic
        fun onBoilerPlateQrClicked(fragment: HubFindingFragment, view: View) = fragment.goToScanQRCode()

        @JvmStatic
        fun onNextQrClicked(fragment: HubFindingFragment, view: View) = fragment.goToScanQRCode()

        /** The hub is set up: pair a sensor with it next. */
        @JvmStatic
        fun onDeviceConfirmedClicked(fragment: HubFindingFragment, controller: OnBoardingMasterFragment, view: View) {
            // The Sensor graph begins with SensorStatusFragment.
            controller.showGraph(SwallowCoreGraph.Sensor)
        }

        @JvmStatic
        fun dismissDialog(dialog: DialogInterface, which: Int) = dialog.dismiss()
    }
}
