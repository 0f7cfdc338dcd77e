/*
 * Drives the sensor pairing step of onboarding. On resume it asks the hub for paired-sensor info
 * and sends a start-sensor-scan command unless the hub already reports connected, reconnecting or
 * scanning. setSensorPairingStateUI maps the hub's sensor connection state to one of three view
 * states: searching, success or error. setupView then rebuilds the layout, animations and click
 * handlers for that state. Searching starts a 15-second RxJava timer whose expiry switches to the
 * error view. Finishing records the device, swaps the configuration session for a live-monitoring
 * one, saves it and hands a result bundle to the hosting fragment or activity.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import ble.BleDeviceData
import app.comm.model.BaseCommunicationModel
import app.comm.model.CommunicationSessionManager
import com.dalvono.swallow.core.common.util.loadGifAndPlayInfiniteLoop
import com.dalvono.swallow.core.common.util.loadGifAndPlayOnce
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.databinding.FragmentWalkthroughSensorStatusBinding
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.ServiceMode
import com.dalvono.swallow.core.models.communication.SessionContext
import com.dalvono.swallow.core.models.logger.ConnectionLogEvent
import com.dalvono.swallow.core.models.logger.CoreEvent
import com.dalvono.swallow.core.models.persistence.DeviceSessionData
import com.dalvono.swallow.core.models.viewmodel.HubConfigurationViewModel
import com.dalvono.swallow.core.models.viewmodel.SensorStatusViewModel
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.StateChangeListener
import com.dalvono.swallow.core.ui.SwallowCore
import com.dalvono.swallow.core.ui.activity.OnBoardingActivity
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import configure.HubActionRequest
import app.comm.CommManager
import app.comm.ServiceLogger
import app.collection.update.DataStore
import device.ble.PowerState
import device.ble.StreamingConfig
import device.ble.SwitchState
import device.session.DeviceSessionManager
import extensions.getDeviceName
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import kotlinx.android.synthetic.main.fragment_walkthrough_sensor_status.*
import app.log.LogFormatter
import org.koin.android.ext.android.inject
import device.protocol2.ControlCommand
import device.protocol2.SensorConnectionState
import requests.AckRequestType
import request.Request
import app.ble2.ScanResultData

/**
 * As a SessionContext the fragment always reports CommunicationSession.configuration (see the
 * session getter at the end), so every dispatchRequest and findModel lookup here targets the
 * configuration session.
 */
class SensorStatusFragment : BaseFragmentNew(), SessionContext {
    private val LOG = taggedLog("SensorStatusFrag")

    /**
     * Dependencies come from Koin and are resolved on first access.
     */
    private val communicationSessionModel by inject<CommunicationSessionManager>()
    private val dataStore by inject<DataStore>()
    private val communicationManager by inject<CommManager>()
    private val deviceSessionManager by inject<DeviceSessionManager<DeviceSessionData>>()
    /**
     * Both view models are built lazily from the same CommunicationSessionManager, so the first
     * access (binding setup in onCreateView) creates the status model.
     */
    private val sensorStatusViewModel: SensorStatusViewModel by lazy {
        SensorStatusViewModel(communicationSessionModel)
    }

    private val hubConfigurationViewModel: HubConfigurationViewModel by lazy {
        HubConfigurationViewModel(communicationSessionModel)
    }

    /**
     * Last state applied by setupView; repeats of it are ignored so the timer and animation are
     * not restarted. It is reset to null in onDestroyView so a recreated view is set up again in
     * full, even for an unchanged state.
     */
    private var currentViewState: SensorPairingViewState? = null
    /**
     * Non-null only while a search timeout is pending; stopSearchTimer clears it, so stopping
     * twice does nothing.
     */
    private var sensorSearchTimer: Disposable? = null

    private var _binding: FragmentWalkthroughSensorStatusBinding? = null
    private val logEventListener by inject<ServiceLogger>()

    /**
     * Registered in onViewCreated and unregistered in onDestroyView. It only logs location and
     * Bluetooth changes under the device name of the configuration session's model, and does
     * nothing when no model is found.
     */
    private val stateListener = object : StateChangeListener {
        override fun onLocationStateChange(state: SwitchState) {
            this@SensorStatusFragment.communicationSessionModel.findModel(session.sessionId)?.also {
                this@SensorStatusFragment.logEventListener.logEvent(
                    it.getDeviceName(),
                    CoreEvent.Location(state)
                )
            }
        }

        override fun onBluetoothStateChange(state: PowerState) {
            this@SensorStatusFragment.communicationSessionModel.findModel(session.sessionId)?.also {
                this@SensorStatusFragment.logEventListener.logEvent(
                    it.getDeviceName(),
                    CoreEvent.Bluetooth(state)
                )
            }
        }
    }

    /**
     * Throws when read before onCreateView or after onDestroy has cleared the backing field.
     */
    private val binding
        get() = _binding!!

    //region Life-cycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        // After the base setup the skip control is shown, but only when the host is an
        // OnBoardingMasterFragment; any other host is left untouched.
        super.onCreate(savedInstanceState)
        (hostingFragment as? OnBoardingMasterFragment)?.showHideSkip(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentWalkthroughSensorStatusBinding.inflate(inflater, container, false)
        // Tying bindings to the view lifecycle stops LiveData-driven updates once the view is
        // destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.bindingSensorStatusViewModel = sensorStatusViewModel
        return binding.root
    }

    override fun onDestroy() {
        stopSearchTimer()
        super.onDestroy()
        _binding = null
    }

    override fun onDestroyView() {
        // Stopping the timer here keeps a late tick from calling setupView on views that are gone.
        // Clearing currentViewState forces a full setup on the next view.
        stopSearchTimer()
        super.onDestroyView()
        currentViewState = null
        SwallowCore.unregisterStateChangeListener(stateListener)
    }

    override fun onPause() {
        super.onPause()
        // Property listening is paired: it starts in onResume and stops here.
        sensorStatusViewModel.stopListeningPropertyChanges()
        hubConfigurationViewModel.stopListeningPropertyChanges()
    }

    override fun onResume() {
        super.onResume()
        sensorStatusViewModel.startListeningPropertyChanges()
        hubConfigurationViewModel.startListeningPropertyChanges()

        // Paired-sensor info is requested again every time the fragment resumes.
        requestHubInfoStream()

        // The current state is applied first, then a scan is started for any state outside the
        // three active ones. Example: with a null state, setSensorPairingStateUI shows the error
        // view, then the condition holds, the scan command is sent and the view switches to
        // searching, which starts the 15-second timer.
        setSensorPairingStateUI(sensorStatusViewModel.hubSensorConnectionState.value)

        if (sensorStatusViewModel.hubSensorConnectionState.value != SensorConnectionState.CONNECTED &&
            sensorStatusViewModel.hubSensorConnectionState.value != SensorConnectionState.RECONNECTING &&
            sensorStatusViewModel.hubSensorConnectionState.value != SensorConnectionState.SCANNING_FOR_SENSOR
        ) {
            LOG.debug("Sending Command, VMSensorState = ${sensorStatusViewModel.hubSensorConnectionState.value}")
            sendStartScanCommand()
            setupView(SensorPairingViewState.SENSOR_PAIRING_SEARCHING)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Initialize view
        SwallowCore.registerStateChangeListener(stateListener)
        // Every later hub sensor state change is logged and mapped to a view state.
        sensorStatusViewModel.hubSensorConnectionState.observe(viewLifecycleOwner) {
            onHubSensorConnectionChanged(it)
        }
        // BLE link changes open or close the host's reconnecting dialog.
        hubConfigurationViewModel.isBLEConnected().observe(viewLifecycleOwner) {
            onBleReconnectingChanged(it)
        }
    }

    /**
     * Re-sends the scan and switches to searching. Because this is only reachable from the error
     * view, the state differs and the timer always restarts.
     */
    private fun onTryAgainPressed() {
        sendStartScanCommand()
        setupView(SensorPairingViewState.SENSOR_PAIRING_SEARCHING)
    }

    /**
     * Sent in hub mode on the configuration session.
     */
    private fun requestHubInfoStream() {
        dispatchRequest(
            session,
            StreamingConfig.HUB_MODE,
            Request(AckRequestType.GET_HUB_PAIRED_SENSOR_INFO)
        )
    }

    /**
     * The event is logged only when a model exists for the configuration session; the UI update
     * happens either way.
     */
    fun onHubSensorConnectionChanged(state: SensorConnectionState?) {
        communicationSessionModel.findModel(session.sessionId)?.also {
            logEventListener
                .logEvent(it.getDeviceName(), ConnectionLogEvent.HubSensorConnection(state!!))
        }
        setSensorPairingStateUI(state)
    }

    /**
     * Returns early on a repeated state. Otherwise it logs the pairing view state and configures
     * the views for it; any state besides the three handled ones throws IllegalStateException.
     */
    private fun setupView(viewState: SensorPairingViewState) {
        if (currentViewState == viewState) {
            return
        }
        currentViewState = viewState
        LOG.debug("ViewState Updated: $viewState")
        // The model found here is captured by the finish button's click handler, so finishing uses
        // the model as it was when the success view was set up, not as it is at click time.
        val model = communicationSessionModel.findModel(session.sessionId)
        model?.also {
            logEventListener.logEvent(it.getDeviceName(), CoreEvent.Pairing(viewState))
        }
        when (viewState) {
            SensorPairingViewState.SENSOR_PAIRING_SEARCHING -> {
                // startSearchTimer replaces any pending timer rather than adding a second one.
                startSearchTimer()
                gifFindSensor.loadGifAndPlayInfiniteLoop(R.raw.bluetooth)
                lblTitle.setText(R.string.sensor_pairing_searching_title)
                imgOverview.visibility = View.GONE
                btnBoilerPlate.visibility = View.VISIBLE
                lblSensorNotFoundTitle.visibility = View.GONE
                llSensorErrorInformation.visibility = View.GONE
                btnNext.visibility = View.GONE
                btnBoilerPlate.visibility = View.GONE
                // In the searching view the boiler-plate button resets the service mode before
                // going back.
                btnBoilerPlate.setOnClickListener { onSkipAndGoBackClicked() }
            }
            SensorPairingViewState.SENSOR_PAIRING_SUCCESS -> {
                // Stopping first keeps a pending timeout from replacing the success view with the
                // error view.
                stopSearchTimer()
                gifFindSensor.loadGifAndPlayOnce(R.raw.bluetooth_success)
                lblTitle.setText(R.string.sensor_pairing_successful_title)
                lblSensorStatus.visibility = View.VISIBLE
                lblSensorStatus.setText(R.string.sensor_pairing_successful_info)
                // Without an OnBoardingMasterFragment host the overview image stays hidden. The
                // overview image shows only in the onboarding flow.
                imgOverview.visibility =
                    ((hostingFragment as? OnBoardingMasterFragment)?.args?.isOnBoarding.let {
                        if (it == true) View.VISIBLE else View.GONE
                    })
                btnBoilerPlate.setOnClickListener { onGoBackClicked() }
                lblSensorNotFoundTitle.visibility = View.GONE
                llSensorErrorInformation.visibility = View.GONE
                btnNext.visibility = View.VISIBLE
                btnNext.setText(R.string.finish)
                btnNext.setOnClickListener {
                    onFinishClicked(model)
                }
                // INVISIBLE keeps the button's space in the layout, unlike GONE in the other
                // states.
                btnBoilerPlate.visibility = View.INVISIBLE
            }
            SensorPairingViewState.SENSOR_PAIRING_ERROR -> {
                // Stops a pending timer, which matters when the error comes from a hub state
                // rather than from the timeout itself.
                stopSearchTimer()
                gifFindSensor.loadGifAndPlayOnce(R.raw.bluetooth_fail)
                lblTitle.setText(R.string.sensor_pairing_error_title)
                lblSensorStatus.visibility = View.GONE
                imgOverview.visibility = View.GONE
                lblSensorNotFoundTitle.visibility = View.VISIBLE
                llSensorErrorInformation.visibility = View.VISIBLE
                // Fills the error panel with bullet-styled instructions.
                setSensorErrorTextViews()
                btnNext.visibility = View.VISIBLE
                btnNext.setText(R.string.try_again)
                btnNext.setOnClickListener { onTryAgainClicked() }
                btnBoilerPlate.visibility = View.GONE
                btnBoilerPlate.setOnClickListener { onBoilerPlateGoBack() }
            }
            else -> throw IllegalStateException("Invalid step for this onboarding fragment")
        }
    }

    /**
     * Reached only from the timer tick, which is observed on the main thread, so touching views
     * here is allowed.
     */
    private fun onSearchTimeout() {
        setupView(SensorPairingViewState.SENSOR_PAIRING_ERROR)
    }

    /**
     * Builds the result bundle; device fields are added only when deviceData is non-null. The
     * bundle goes to exitOnBoarding on an OnBoardingMasterFragment host, or else to
     * finishedOnboarding on an OnBoardingActivity; with neither, nothing is delivered.
     */
    private fun onboardingComplete(
        sessionId: String,
        moduleID: ModuleID,
        deviceData: BleDeviceData?
    ) {
        val resultIntent = Bundle().apply {
            putString("SessionID", sessionId)
            putSerializable("ModuleID", moduleID)
            if (deviceData != null) {
                putInt("CompanyId", deviceData.companyId)
                // The serial number is stored as its string form, not as its original type.
                putString("SerialNumber", deviceData.serialNumber.toString())
                putSerializable("ProductType", deviceData.productType)
                putSerializable("ProductVariant", deviceData.productVariant)
                putParcelable("BLEDevice", deviceData.macAddress)
            }
        }

        (hostingFragment as? OnBoardingMasterFragment)?.run {
            exitOnBoarding(Activity.RESULT_OK, resultIntent)
        } ?: (activity as? OnBoardingActivity)?.run {
            finishedOnboarding(
                Activity.RESULT_OK,
                resultIntent
            )
        }
    }

    /**
     * Asks the hub to start scanning for a sensor, using the same session and hub mode as the info
     * request.
     */
    private fun sendStartScanCommand() {
        val request = HubActionRequest(ControlCommand.START_SENSOR_SCAN)
        dispatchRequest(
            session,
            StreamingConfig.HUB_MODE,
            request
        )
    }

    /**
     * CONNECTED maps to success; RECONNECTING and SCANNING_FOR_SENSOR map to searching; any other
     * value, null included, maps to error.
     */
    private fun setSensorPairingStateUI(state: SensorConnectionState?) {
        when (state) {
            SensorConnectionState.CONNECTED -> {
                setupView(SensorPairingViewState.SENSOR_PAIRING_SUCCESS)
            }
            SensorConnectionState.RECONNECTING -> {
                setupView(SensorPairingViewState.SENSOR_PAIRING_SEARCHING)
            }
            SensorConnectionState.SCANNING_FOR_SENSOR -> {
                setupView(SensorPairingViewState.SENSOR_PAIRING_SEARCHING)
            }
            else -> setupView(SensorPairingViewState.SENSOR_PAIRING_ERROR)
        }
    }

    /**
     * Only an OnBoardingMasterFragment host reacts; under any other host this is a no-op.
     */
    internal fun onBleReconnectingChanged(isBLEConnected: Boolean) {
        if (isBLEConnected) {
            (hostingFragment as? OnBoardingMasterFragment)?.closeBLEReconnectingDialog()
        } else {
            (hostingFragment as? OnBoardingMasterFragment)?.showBLEReconnectingDialog()
        }
    }

    private fun setSensorErrorTextViews() {
        val instructions = resources.getStringArray(R.array.sensor_not_found_instructions)
        // Falls back to Color.BLUE when the fragment has no context.
        val color = context?.run { ContextCompat.getColor(this, R.color.colorPrimary) }
            ?: Color.BLUE

        // Each child text view of the error panel shows one instruction as a bullet item
        binding.llSensorErrorInformation.run {
            // The i-th child gets the i-th instruction, so the string array needs at least as many
            // entries as the panel has children, and every child must be a TextView for the cast
            // to succeed.
            val count = childCount
            if (count > 0) {
                var i = 0
                while (i < count) {
                    val child = getChildAt(i)
                    val instruction = instructions[i]
                    val builder = SpannableString(instruction)
                    // The bullet uses a 20-pixel gap. On API 28 and later the constructor that
                    // also takes a bullet radius is used, with radius 8; older versions use the
                    // default radius.
                    builder.setSpan(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            BulletSpan(20, color, 8)
                        } else {
                            BulletSpan(20, color)
                        },
                        0,
                        builder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    (child as TextView).text = builder
                    i++
                }
            }
        }
    }
    //endregion

    //region Local events
    fun onGoBackClicked() {
        (hostingFragment as? OnBoardingMasterFragment)?.run {
            // All three back handlers call goBack(true) on an OnBoardingMasterFragment host and do
            // nothing under other hosts.
            goBack(true)
        }
    }

    fun onSkipAndGoBackClicked() {
        // Only this back path resets the shared service mode to UNKNOWN.
        CommunicationSessionManager.serviceMode = ServiceMode.UNKNOWN
        (hostingFragment as? OnBoardingMasterFragment)?.run {
            goBack(true)
        }
    }

    fun onBoilerPlateGoBack() {
        (hostingFragment as? OnBoardingMasterFragment)?.run {
            goBack(true)
        }
    }
    //endregion

    //region Finish Now Clicked
    fun onFinishClicked(it: BaseCommunicationModel?) {

        // With no model, nothing is recorded and onboarding is not completed.
        if (it == null) return

        // DataStore entries are made only when a MAC address is known. RSSI and the firmware label
        // are stored only when the session data is a ScanResultData.
        it.sessionData?.macAddress?.address?.let { address ->
            dataStore.createSession(address, it.moduleId, it.sessionData?.serialNumber.toString())
            (it.sessionData as? ScanResultData)?.run {
                dataStore.updateRssi(address, scanResult.rssi)
                dataStore.updateFirmwareVersion(address, label)
            }
        }

        // The new live-monitoring session is named after the module id. Its id becomes the MAC
        // address when one is known; otherwise it keeps the value set by the constructor.
        val session =
            CommunicationSession(
                "LIVE_MONITORING",
                it.moduleId.name
            ).apply {
                it.sessionData?.macAddress?.address?.run {
                    sessionId = this
                }
            }

        // Order matters: any existing copy of the new session is dropped from the comm manager,
        // the new session takes the configuration session's place, the configuration session is
        // then removed, and only then is the new session persisted.
        communicationManager.removeSession(session)
        communicationSessionModel.replaceSession(CommunicationSession.configuration, session)
        communicationManager.removeSession(CommunicationSession.configuration)
        deviceSessionManager.saveActiveSessions(session)

        // The session id passed on is the MAC address whenever one was available.
        onboardingComplete(session.sessionId, it.moduleId, it.sessionData)

    }

    fun onTryAgainClicked() {
        onTryAgainPressed()
    }

    // Shows the error view when no sensor has been found within 15 seconds
    private fun startSearchTimer() {
        // Stopping first guarantees at most one pending timer.
        stopSearchTimer()
        // The timer emits a single value after 15 seconds. It is observed on the main thread so
        // the tick can update views, and the start and dispose hooks only log.
        sensorSearchTimer =
            Observable.timer(15, TimeUnit.SECONDS)
                .doOnSubscribe(::onSearchTimerStarted)
                .doOnDispose(::onSearchTimerDisposed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ::onSearchTimerTick,
                    Functions.ON_ERROR_MISSING,
                    Functions.EMPTY_ACTION,
                    Functions.emptyConsumer()
                )
    }

    fun onSearchTimerStarted(disposable: Disposable?) {
        LOG.logger.debug(LogFormatter.format("Sensor Searching View Timer starting ${" for 15 seconds"}"))
    }

    fun onSearchTimerDisposed() {
        LOG.logger.debug(LogFormatter.format("Sensor SearchView Timer is disposed"))
    }

    /**
     * The emitted value is ignored; any emission means the search timed out.
     */
    fun onSearchTimerTick(time: Long?) {
        onSearchTimeout()
    }

    private fun stopSearchTimer() {
        // Disposing cancels a pending timeout; the field is cleared so later stops do nothing.
        sensorSearchTimer?.run {
            this.dispose()
            sensorSearchTimer = null
        }
    }

    /**
     * The same configuration session is used for every request and lookup.
     */
    override val session: CommunicationSession
        get() = CommunicationSession.configuration

    //endregion
}
