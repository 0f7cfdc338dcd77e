/*
 * Runs the module search screen for the configuration session, with the same event chain as the
 * hub screen. Scan states from the activity-shared BLEScanningViewModel pick an unused device and
 * set the service mode to DEVICE_CONFIGURATION. Connection-state property changes register the
 * module on CONNECTED, and ModuleFindingFragmentViewModel's registration state moves the screen to
 * success or an error. setupView also switches btnNext between Try again and Finish and turns the
 * back confirmation on or off. Finish stores the device, replaces the configuration session with a
 * live-monitoring one and returns the result through the master fragment or OnBoardingActivity.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ble2.DataKey
import app.ble2.ScanResultData
import app.chart.scale.ConnectionState
import app.collection.update.DataStore
import app.comm.CommManager
import app.comm.ConnectionFactory
import app.comm.ServiceLogger
import app.comm.model.BaseCommunicationModel
import app.comm.model.CommunicationSessionManager
import app.comm.model.PropertyChangeReceiver
import ble.BleDeviceData
import com.dalvono.android.ui.permission.PermissionsHandler
import com.dalvono.swallow.core.common.util.loadGifAndPlayInfiniteLoop
import com.dalvono.swallow.core.common.util.loadGifAndPlayOnce
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.databinding.FragmentFindModuleBinding
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.Property
import com.dalvono.swallow.core.models.communication.PropertyType
import com.dalvono.swallow.core.models.communication.ServiceMode
import com.dalvono.swallow.core.models.communication.SessionContext
import com.dalvono.swallow.core.models.factory.BLEScanningViewModelFactory
import com.dalvono.swallow.core.models.logger.CoreEvent
import com.dalvono.swallow.core.models.persistence.DeviceSessionData
import com.dalvono.swallow.core.models.viewmodel.BLEScanningState
import com.dalvono.swallow.core.models.viewmodel.BLEScanningViewModel
import com.dalvono.swallow.core.models.viewmodel.ModuleFindingFragmentViewModel
import com.dalvono.swallow.core.models.viewmodel.ModuleRegistrationState
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.SwallowCore
import com.dalvono.swallow.core.ui.activity.OnBoardingActivity
import com.dalvono.swallow.core.ui.dialog.CancelPairingDialog
import com.dalvono.swallow.core.ui.dialog.SelectBTDeviceDialogFragment
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import device.session.DeviceSessionManager
import org.koin.android.ext.android.inject
import kotlinx.coroutines.Job
import ui.permission.FragmentPermissionRequester
import ui.permission.PermissionRationaleDialogConfig
import extensions.getDeviceName

/**
 * Finds a BLE module (oximeters, thermometers, glucose meter) for the configuration session: scans
 * with the module's filters, connects to the single device found (or lets the user pick one in
 * SelectBTDeviceDialogFragment), registers it, and on "Finish" turns the configuration session into
 * a live-monitoring session and returns the device to OnBoardingActivity's caller.
 * Same screen as OmronFindingFragment without the PIN and the Omron handshake.
 */
class ModuleFindingFragment : BaseFragmentNew(), PropertyChangeReceiver, SessionContext,
    CancelPairingDialog.CancelPairingListener {

    private val LOG = taggedLog("ModuleFindFrag")

    /**
     * Null outside the view's lifetime; setupView then only records the state.
     */
    private var binding: FragmentFindModuleBinding? = null

    private val communicationSessionModel: CommunicationSessionManager by inject()
    private val connectionFactory: ConnectionFactory by inject()
    private val dataStore: DataStore by inject()
    private val communicationManager: CommManager by inject()
    private val deviceSessionManager: DeviceSessionManager<DeviceSessionData> by inject()
    private val logEventListener: ServiceLogger by inject()

    /** Shared with SelectBTDeviceDialogFragment through the activity's store. */
    private val bleScanningViewModel: BLEScanningViewModel by activityViewModels {
        // Reading moduleId here triggers its lazy lookup, so the factory throws when no
        // configuration model exists. It runs only when the activity holds no BLEScanningViewModel
        // yet; otherwise the existing scanner and its module filter are reused.
        BLEScanningViewModelFactory(
            connectionFactory.createNordicDeviceScanner(session, requireContext(), SCAN_TIMEOUT_MS, null, moduleId, 2),
            communicationSessionModel
        )
    }

    /**
     * Built directly rather than through a ViewModelProvider, so it belongs to this fragment
     * instance. It is created on first use, when onViewCreated observes it.
     */
    private val moduleFindingViewModel by lazy {
        ModuleFindingFragmentViewModel(moduleId, communicationSessionModel)
    }

    /** Throws while the configuration model does not exist: the screen cannot run without it. */
    private val moduleId: ModuleID by lazy {
        (model ?: throw IllegalStateException("Communication Model Is Not Ready")).moduleId
    }

    /**
     * Resolved once on first use, from the module's name resource.
     */
    private val moduleName: String by lazy { getString(moduleId.nameRes) }

    /** True while the selection dialog is open: scan results then neither connect nor reopen it. */
    private var shouldIgnoreFoundDevices = false
    /**
     * Null until the first setupView and after onDestroyView, so "not success" checks pass while
     * it is null.
     */
    private var currentViewState: FindingViewState? = null
    private var permissionHandler: PermissionsHandler? = null

    override var propertyListeningJob: Job? = null
    override val coroutineContext get() = lifecycleScope.coroutineContext

    override val session: CommunicationSession get() = CommunicationSession.configuration
    override val model: BaseCommunicationModel? get() = communicationSessionModel.findModel(session.sessionId)

    /** Back while searching or connecting asks first (CancelPairingDialog). */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The tag check stops repeated back presses from stacking several confirmation
            // dialogs.
            if (childFragmentManager.findFragmentByTag(TAG_CANCEL_CONFIRM) == null) {
                CancelPairingDialog(this@ModuleFindingFragment).show(childFragmentManager, TAG_CANCEL_CONFIRM)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentFindModuleBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = model ?: throw IllegalStateException("Communication Model Is Not Ready")
        // Bound to the view's lifecycle, so the callback is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        // No state is applied here for a model that is not IDLE; the next scan or connection event
        // sets one.
        if (model.connectionState == ConnectionState.IDLE) {
            setupView(FindingViewState.STEP_MODULE_FINDING_START)
        }
        // LiveData hands the current value to a new observer at once. An IDLE or READY scan state
        // therefore starts a search as soon as the view exists.
        bleScanningViewModel.bleScanningState.observe(viewLifecycleOwner) { onBleScanningStateChanged(this, model, it) }
        moduleFindingViewModel.registrationState.observe(viewLifecycleOwner) { onRegistrationStateChanged(this, it) }
        // The search itself starts from onPermissionsGranted, and only while the searching state
        // is still current.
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
        PropertyChangeReceiver.PropertyChangeHelper.startListeningPropertyChanges(this)
    }

    override fun onPause() {
        super.onPause()
        PropertyChangeReceiver.PropertyChangeHelper.stopListeningPropertyChanges(this)
    }

    override fun onPropertyChange(property: Property<BaseCommunicationModel>) {
        if (property.propertyType == PropertyType.CONNECTION_STATE) {
            // Only CONNECTION_STATE changes matter; the state is read from the property's store.
            onConnectionStateChange(property.store.connectionState)
        }
    }

    /** Applies one screen state to the view. */
    fun setupView(viewState: FindingViewState) {
        // Recorded before the binding check, so the state guards also see states set while no view
        // exists.
        currentViewState = viewState
        LOG.debug("ViewState Updated: $viewState")
        val b = binding ?: return
        b.imgFindHub.contentDescription = viewState.name
        b.imgHub.setImageResource(moduleId.iconRes)
        when (viewState) {
            FindingViewState.STEP_MODULE_FINDING_START -> {
                b.lblTitle.text = getString(R.string.trying_to_find_module, moduleName)
                b.lblInstructionsTitle.text = getString(R.string.module_search_instructions_title, moduleName)
                b.lblDescription.text = getString(R.string.trying_to_find_module_instruction, moduleName)
                b.lblNotFoundReason1.setText(R.string.hub_search_instructions)
                b.imgFindHub.loadGifAndPlayInfiniteLoop(R.raw.bluetooth)
                b.btnBoilerPlate.visibility = View.INVISIBLE
                b.btnNext.visibility = View.GONE
                b.noFoundGroup.visibility = View.VISIBLE
                backCallback.isEnabled = true
            }
            FindingViewState.STEP_MODULE_MULTI_DEVICES_FOUND -> {
                val list = bleScanningViewModel.nearbyBleModules.value
                // The picker opens only for a non-empty list. The flag is set after show() so scan
                // results that arrive meanwhile are ignored until the dialog's second callback
                // clears it.
                if (!list.isNullOrEmpty()) {
                    SelectBTDeviceDialogFragment(list, session, moduleId,
                        { onSelectionNotFound() }, { shouldIgnoreFoundDevices = false; Unit })
                        .show(childFragmentManager, SelectBTDeviceDialogFragment.TAG)
                    shouldIgnoreFoundDevices = true
                } else {
                    LOG.debug("BLE Device List Empty")
                }
            }
            FindingViewState.STEP_MODULE_FINDING_SUCCESS -> {
                b.lblTitle.setText(R.string.setup_successful)
                b.lblDescription.text = getString(R.string.setup_successful_module_info, moduleName)
                b.btnNext.setText(R.string.finish)
                b.btnNext.visibility = View.VISIBLE
                b.noFoundGroup.visibility = View.GONE
                b.btnBoilerPlate.visibility = View.INVISIBLE
                (hostingFragment as? OnBoardingMasterFragment)?.blockFromGoingBack()
                // Success can no longer be cancelled: back is blocked, Finish hands the device over.
                backCallback.isEnabled = false
                // The button's listener is replaced on each state. On success it finishes
                // onboarding; the error branch points it back at onRetryClick.
                b.btnNext.setOnClickListener { onFinishClick(this, it) }
                b.imgFindHub.loadGifAndPlayOnce(R.raw.bluetooth_success)
            }
            else -> {
                // Covers ERROR_MODULE_FINDING_NOT_FOUND, ERROR_MODULE_ALREADY_REGISTERED and any
                // other state not matched above: the same not-found text with Try again.
                b.lblTitle.text = getString(R.string.module_not_found, moduleName)
                b.lblInstructionsTitle.setText(R.string.module_not_found_instructions_title)
                b.lblNotFoundReason1.text = getString(R.string.module_not_found_instructions, moduleName)
                b.imgFindHub.loadGifAndPlayOnce(R.raw.bluetooth_fail)
                b.btnNext.setText(R.string.try_again)
                b.btnNext.visibility = View.VISIBLE
                b.noFoundGroup.visibility = View.VISIBLE
                // Reopens handling of scan results in case the picker was open when the search
                // failed.
                shouldIgnoreFoundDevices = false
                backCallback.isEnabled = false
                b.btnNext.setOnClickListener { onRetryClick(this, it) }
            }
        }
    }

    private fun onSelectionNotFound() {
        resetConnection()
        setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND)
        // setupView's error branch has already cleared the flag; clearing it here keeps it false
        // whatever state the call left behind.
        shouldIgnoreFoundDevices = false
    }

    /** CONNECTED registers the connected module; failures show not found unless success is shown. */
    private fun onConnectionStateChange(connectionState: ConnectionState) {
        when (connectionState) {
            // A reconnect after success must not bring the searching screen back.
            ConnectionState.CONNECTING -> if (currentViewState != FindingViewState.STEP_MODULE_FINDING_SUCCESS) {
                setupView(FindingViewState.STEP_MODULE_FINDING_START)
            }
            // Registration needs moduleDetails. If the model has none, CONNECTED leaves the screen
            // as it is.
            ConnectionState.CONNECTED -> model?.moduleDetails?.let { moduleFindingViewModel.registerModule(it) }
            ConnectionState.DISCONNECTED_MANUALLY, ConnectionState.DISCONNECTED_REMOTELY,
            ConnectionState.FAILED_MAX_ATTEMPTS_REACHED, ConnectionState.TIMEOUT,
            ConnectionState.BLUETOOTH_DISABLED, ConnectionState.LOCATION_DISABLED -> if (currentViewState != FindingViewState.STEP_MODULE_FINDING_SUCCESS) {
                // After success, disconnects and errors are ignored so the finished pairing stays
                // on screen.
                resetConnection()
                setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND)
            }
            else -> {}
        }
    }

    private fun resetConnection() {
        bleScanningViewModel.reset()
        LOG.debug("Calling stop Communication, in order to reset connection")
        // The mode is static on CommunicationSessionManager, so UNKNOWN affects every session.
        // Unlike the hub screen, the registration state is not reset here.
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
            // IDLE or READY means no scan is running: draw the searching screen, clear the old
            // connection, then scan again.
            BLEScanningState.IDLE, BLEScanningState.READY -> {
                setupView(FindingViewState.STEP_MODULE_FINDING_START)
                resetConnection()
                startSearch()
            }
            BLEScanningState.SEARCHING, BLEScanningState.STOPPED_SEARCH -> Unit
            // Reached when onRegistrationStateChanged writes PAIRED after success; setting the
            // LiveData value calls this observer right away.
            BLEScanningState.PAIRED -> startStreaming()
            BLEScanningState.SINGLE_DEVICE_FOUND -> {
                if (shouldIgnoreFoundDevices) return
                val device = bleScanningViewModel.nearbyBleModules.value.orEmpty()
                    .firstOrNull { communicationSessionModel.isIdentifierUnused(it.macAddress.address) }
                if (device == null) {
                    LOG.debug("No New Devices to connect to")
                    // With no usable device the screen stays on searching and no connection is
                    // made.
                    return
                }
                // Attached before the mode switch, so the service finds it in DEVICE_CONFIGURATION.
                model.sessionData = device
                // The STK's ASIC and bonding flags from its advertisement, as SelectBTDeviceDialogFragment sets them for a picked one.
                if (moduleId == ModuleID.STK && device is ScanResultData) {
                    // Asic is true only when the pairing flag in the advertisement extras is
                    // exactly true; a missing or non-true value gives false.
                    model.updateState(CommunicationState.Asic(device.extras[DataKey.PairingFlagKey.INSTANCE] == true))
                    // A Boolean passkey flag decides bonding. When the flag is missing or of
                    // another type, moduleId.requiresBonding is used instead.
                    model.updateState(CommunicationState.BondingRequired(device.extras[DataKey.PasskeyFlagKey.INSTANCE] as? Boolean ?: moduleId.requiresBonding))
                }
                // This mode switch is what leads to the connection whose CONNECTED event registers
                // the module.
                CommunicationSessionManager.serviceMode = ServiceMode.DEVICE_CONFIGURATION
            }
            BLEScanningState.MULTIPLE_DEVICE_FOUND -> {
                if (!shouldIgnoreFoundDevices) setupView(FindingViewState.STEP_MODULE_MULTI_DEVICES_FOUND)
            }
            else -> {
                resetConnection()
                setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND)
            }
        }
    }

    private fun onTryAgainPressed() {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_SCAN
        else Manifest.permission.ACCESS_FINE_LOCATION
        // Without the scan permission, it asks again instead of scanning.
        if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            checkBLEPermission()
        } else {
            setupView(FindingViewState.STEP_MODULE_FINDING_START)
            resetConnection()
            startSearch()
        }
    }

    /** Stores the session, swaps configuration for live monitoring and returns the device. */
    private fun finishOnboarding() {
        // With no configuration model, Finish does nothing.
        val model = model ?: return
        val identifier = model.moduleDetails?.identifier
        // Without an identifier, no data-store session is created and the live session keeps
        // LIVE_MONITORING_SESSION_ID as its id.
        if (identifier != null) {
            dataStore.createSession(identifier, moduleId, model.sessionData?.serialNumber.toString())
            (model.sessionData as? ScanResultData)?.let { dataStore.updateRssi(identifier, it.scanResult.rssi) }
        }
        // The scanner is reset before the sessions are swapped.
        bleScanningViewModel.reset()
        // The live session's second argument is the module's enum name.
        val liveSession = CommunicationSession(CommunicationSession.LIVE_MONITORING_SESSION_ID, moduleId.name)
        identifier?.let { liveSession.sessionId = it }
        // Order: liveSession goes to removeSession, then replaceSession puts it in place of the
        // configuration session, and only then is the configuration session removed and the live
        // one saved as active.
        communicationManager.removeSession(liveSession)
        communicationSessionModel.replaceSession(CommunicationSession.configuration, liveSession)
        communicationManager.removeSession(CommunicationSession.configuration)
        deviceSessionManager.saveActiveSessions(liveSession)
        // The result carries liveSession's id, which is the module identifier when there is one.
        onboardingComplete(liveSession.sessionId, moduleId, model.sessionData)
    }

    private fun onboardingComplete(sessionId: String, moduleId: ModuleID, deviceData: BleDeviceData?) {
        // Session id and module id are always set. The BLE extras (company id, serial, product
        // type and variant, MAC address) are added only when device data exists.
        val arguments = Bundle().apply {
            putString(OnBoardingActivity.BUNDLE_SESSION_ID, sessionId)
            putSerializable(OnBoardingActivity.BUNDLE_MODULE_ID, moduleId)
            if (deviceData != null) {
                putInt(OnBoardingActivity.BUNDLE_BLE_COMPANY_ID, deviceData.companyId)
                putString(OnBoardingActivity.BUNDLE_SERIAL_NUMBER, deviceData.serialNumber.toString())
                putSerializable(OnBoardingActivity.BUNDLE_PRODUCT_TYPE, deviceData.productType)
                putSerializable(OnBoardingActivity.BUNDLE_PRODUCT_VARIANT, deviceData.productVariant)
                putParcelable(OnBoardingActivity.BUNDLE_BLE_DEVICE, deviceData.macAddress)
            }
        }
        exit(Activity.RESULT_OK, arguments)
    }

    private fun exit(resultCode: Int, arguments: Bundle?) {
        // The master fragment, when it hosts this screen, ends onboarding. Otherwise the activity
        // is asked directly, and with neither, nothing happens.
        val master = hostingFragment as? OnBoardingMasterFragment
        if (master != null) {
            master.exitOnBoarding(resultCode, arguments)
        } else {
            (activity as? OnBoardingActivity)?.finishedOnboarding(resultCode, arguments)
        }
    }

    /** Cancel confirmed: stop searching and leave onboarding as cancelled. */
    override fun onCancelPairingConfirmed() {
        // Searching stops before leaving, and the caller gets RESULT_CANCELED with no extras.
        resetConnection()
        exit(Activity.RESULT_CANCELED, null)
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
        // started here.
        if (currentViewState == FindingViewState.STEP_MODULE_FINDING_START) {
            resetConnection()
            startSearch()
        }
    }

    override fun onPermissionDeclined(requestCode: Int, permissions: Set<String>?) {
        if (requestCode != REQUEST_BLE_PERMISSIONS) return
        // The screen state is left as it is. The dialog offers Cancel or the app's settings page,
        // where the permission can be granted.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.location_permission_rationale_enable_message)
            .setNegativeButton(R.string.cancel) { dialog, which -> onPermissionDeclinedDismiss(dialog, which) }
            .setPositiveButton(R.string.location_permission_rationale_enable_positive_button_title) { dialog, which ->
                onPermissionDeclinedRetrySettings(this, dialog, which)
            }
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
        /**
         * Shared by backCallback's lookup and the dialog it shows, so at most one confirmation is
         * open.
         */
        private const val TAG_CANCEL_CONFIRM = "confirm_cancel"

        // The handlers the app's dispatcher classes name (ClickDispatcher 7, FragmentUpdateObserver 2,
        // EventObserver 8, SwipeClickDispatcher, sessionlist.ClickDispatcher, DialogClickListener 3,
        // BluetoothScanDialogListener, LocationOrFindingDialogListener).

        @JvmStatic
        fun onBleScanningStateChanged(fragment: ModuleFindingFragment, model: BaseCommunicationModel, state: BLEScanningState) =
            fragment.handleBleScanningState(model, state)

        @JvmStatic
        fun onRegistrationStateChanged(fragment: ModuleFindingFragment, state: ModuleRegistrationState?) {
            when (state) {
                // Both outcomes drop the connection. AlreadyExists gets its own state name, which
                // setupView draws with the not-found layout.
                ModuleRegistrationState.AlreadyExists.INSTANCE, ModuleRegistrationState.Error.INSTANCE -> {
                    fragment.resetConnection()
                    fragment.setupView(
                        if (state == ModuleRegistrationState.AlreadyExists.INSTANCE) FindingViewState.ERROR_MODULE_ALREADY_REGISTERED
                        else FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND
                    )
                }
                ModuleRegistrationState.Success.INSTANCE -> {
                    fragment.setupView(FindingViewState.STEP_MODULE_FINDING_SUCCESS)
                    // Writing PAIRED calls this fragment's scan observer, which then calls
                    // startStreaming. It also keeps a later observer of the shared model from
                    // seeing a found state and connecting again.
                    fragment.bleScanningViewModel.bleScanningState.value = BLEScanningState.PAIRED
                }
                else -> Unit
            }
        }

        @JvmStatic
        fun onViewClicked(fragment: ModuleFindingFragment, view: View) = fragment.onTryAgainPressed()

        @JvmStatic
        fun onRetryClick(fragment: ModuleFindingFragment, view: View) = fragment.onTryAgainPressed()

        @JvmStatic
        fun onFinishClick(fragment: ModuleFindingFragment, view: View) = fragment.finishOnboarding()

        /** Opens the app's settings page, where the declined permission can be granted. */
        @JvmStatic
        fun onPermissionDeclinedRetrySettings(fragment: ModuleFindingFragment, dialog: DialogInterface, which: Int) {
            // Started from the activity, so the result for request code 102 goes to the activity,
            // not to this fragment.
            fragment.requireActivity().startActivityForResult(
                Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + SwallowCore.appID)), 102
            )
        }

        @JvmStatic
        fun onPermissionDeclinedDismiss(dialog: DialogInterface, which: Int) = dialog.dismiss()

        @JvmStatic
        fun onPermissionDeclinedDismissRetry(dialog: DialogInterface, which: Int) = dialog.dismiss()
    }
}
