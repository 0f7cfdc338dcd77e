/*
 * Runs the onboarding step that connects to a module over a socket and registers it. One layout
 * switches between a searching screen, a success screen and error screens. The IP from the
 * activity-scoped ConfigurationViewModel is stored in the session model as SocketInfo. Connection
 * states from SocketConnectionViewModel lead, once CONNECTED, to module registration, and the
 * registration or handshake result picks the next screen through setupView. setupView records
 * currentViewState, so a success screen already reached is not replaced by later connection
 * events. Pressing Finish turns the configuration session into a live session keyed by the IP,
 * saves it and hands the socket details back to the onboarding host.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.databinding.FragmentFindModuleBinding
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.CommunicationStateType
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.ServiceMode
import com.dalvono.swallow.core.models.communication.SessionContext
import com.dalvono.swallow.core.models.factory.CoreSessionViewModelFactory
import com.dalvono.swallow.core.models.logger.CoreEvent
import com.dalvono.swallow.core.models.persistence.DeviceSessionData
import com.dalvono.swallow.core.models.viewmodel.ConfigurationViewModel
import com.dalvono.swallow.core.models.viewmodel.HandshakeState
import com.dalvono.swallow.core.models.viewmodel.DalvonoPatientMonitorHandshakeViewModel
import com.dalvono.swallow.core.models.viewmodel.ModuleFindingFragmentViewModel
import com.dalvono.swallow.core.models.viewmodel.ModuleRegistrationState
import com.dalvono.swallow.core.models.viewmodel.SocketConnectionViewModel
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.StateChangeListener
import com.dalvono.swallow.core.ui.SwallowCore
import com.dalvono.swallow.core.ui.activity.OnBoardingActivity
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import org.koin.android.ext.android.inject
import device.ble.PowerState
import device.ble.StreamingConfig
import device.ble.SwitchState
import app.comm.model.BaseCommunicationModel
import app.comm.model.CommunicationSessionManager
import app.chart.scale.ConnectionState
import device.session.DeviceSessionManager
import app.comm.CommManager
import app.comm.ServiceLogger
import app.collection.update.DataStore
import extensions.getDeviceName

class DalvonoPatientMonitorFindingFragement: BaseFragmentNew(), SessionContext {

    private val LOG = taggedLog("NorthwindPMFindingFindFrag")

    //region I m critically dependant
    private val communicationSessionModel: CommunicationSessionManager by inject()
    /**
     * Koin-injected store; onFinishButtonClick uses it to create the persisted session for the
     * found module.
     */
    private val dataStore: DataStore by inject()
    /**
     * Used to stop communication when the handshake fails, and to remove sessions when Finish
     * swaps them.
     */
    private val communicationManager: CommManager by inject()
    /**
     * Saves the finished live session as active in onFinishButtonClick.
     */
    private val deviceSessionManager: DeviceSessionManager<DeviceSessionData> by inject()
    //endregion

    private val socketConnectionViewModel: SocketConnectionViewModel by lazy {
        // Built directly instead of through ViewModelProvider, so it lives only as long as this
        // fragment object. It runs on the fragment's lifecycleScope context, and it is bound to
        // the configuration session returned by the session getter.
        SocketConnectionViewModel(session, communicationSessionModel, lifecycleScope.coroutineContext)
    }

    private val moduleFindingViewModel: ModuleFindingFragmentViewModel by lazy {
        // Needs moduleId, so first access throws if the session model has no model for the
        // configuration session yet.
        ModuleFindingFragmentViewModel(moduleId,communicationSessionModel)
    }

    private val dalvonoPatientMonitorHandshakeViewModel: DalvonoPatientMonitorHandshakeViewModel by lazy {
        val factory = CoreSessionViewModelFactory(session, communicationSessionModel)
        // Unlike the other two lazies, it is obtained through ViewModelProvider with this fragment
        // as owner, so the provider keeps one instance per fragment store.
        ViewModelProvider(this, factory).get(DalvonoPatientMonitorHandshakeViewModel::class.java)
    }

    /**
     * Shared with the hosting activity, so the IP and pairing key written by earlier onboarding
     * steps are visible here.
     */
    private val configurationViewModel: ConfigurationViewModel by activityViewModels()

    private val moduleId: ModuleID by lazy {
        // Throws instead of falling back, so every screen that shows moduleName or the module icon
        // needs the model to exist first.
        val model = communicationSessionModel.findModel(session.sessionId) ?: throw IllegalStateException("Communication Model Is Not Ready")
        model.moduleId
    }

    private val moduleName: String by lazy {
        // Resolved once from the module's name resource and reused in the title and instruction
        // strings.
        getString(moduleId.nameRes)
    }

    private val logEventListener: ServiceLogger by inject()

    /**
     * Forwards Bluetooth power and location switch changes to the service logger, tagged with the
     * device name. When no model exists for the session, the event is dropped without logging. It
     * is registered in onViewCreated and unregistered in onDestroyView.
     */
    private val stateListener = object : StateChangeListener {
        override fun onBluetoothStateChange(state: PowerState) {
            val model = communicationSessionModel.findModel(session.sessionId) ?: return

            logEventListener.logEvent(
                model.getDeviceName(),
                CoreEvent.Bluetooth(state)
            )
        }

        override fun onLocationStateChange(state: SwitchState) {
            val model = communicationSessionModel.findModel(session.sessionId) ?: return

            logEventListener.logEvent(
                model.getDeviceName(),
                CoreEvent.Location(state)
            )
        }
    }

    /**
     * Clones the current constraints, ties the bottom of imgHub to the top of glHub and applies
     * the result back, centring the icon on the searching and success screens.
     */
    private fun moveHubImageViewToCenter() {
        val set = ConstraintSet()
        // view!! throws if the fragment view is gone, so this may only run between onCreateView
        // and onDestroyView.
        set.clone(view!!.findViewById<ConstraintLayout>(R.id.constraintLayout_walkthrough_find_hub))
        set.connect(R.id.imgHub, ConstraintSet.BOTTOM, R.id.glHub, ConstraintSet.TOP)
        set.applyTo(  view!!.findViewById<ConstraintLayout>(R.id.constraintLayout_walkthrough_find_hub))
    }

    /**
     * Same clone-and-apply as above, but it anchors imgHub just above lblInstructionsTitle so the
     * error screens leave room for the not-found instructions.
     */
    private fun moveHubImageViewToTopOfNoFoundInfo() {
        val set = ConstraintSet()
        set.clone(view!!.findViewById<ConstraintLayout>(R.id.constraintLayout_walkthrough_find_hub))
        set.connect(R.id.imgHub, ConstraintSet.BOTTOM, R.id.lblInstructionsTitle, ConstraintSet.TOP)
        set.applyTo(  view!!.findViewById<ConstraintLayout>(R.id.constraintLayout_walkthrough_find_hub))
    }

    /**
     * Maps socket connection states onto screens. Both CONNECTING and the failure states are
     * ignored once the success screen is shown. For example, a TIMEOUT arriving after
     * STEP_MODULE_FINDING_SUCCESS changes nothing, while one during START resets the mode and
     * shows the not-found screen.
     */
    private fun onConnectionStateChange(state: ConnectionState){
        when (state) {
            ConnectionState.CONNECTING -> {
                if (currentViewState != FindingViewState.STEP_MODULE_FINDING_SUCCESS) {
                    setupView(FindingViewState.STEP_MODULE_FINDING_START)
                }
            }
            ConnectionState.CONNECTED -> {
                val model = communicationSessionModel.findModel(session.sessionId) ?: return
                // Registration runs only when the model already has module details; without them,
                // CONNECTED leaves the screen unchanged.
                model.moduleDetails?.let { moduleFindingViewModel.registerModule(it) }
            }
            // IDLE and DISCONNECTED_MANUALLY fall through to the empty branch here; onResume
            // handles them instead.
            // Was connection.Connection (FAILED, NOT_STARTED, LOCATION_DISABLED, BLE_DISABLED,
            // INTERNET_DISABLED, DISCONNECTED, TIMEOUT_CONNECTING): the model's state is a
            // ConnectionState, whose failure values are these.
            ConnectionState.FAILED_MAX_ATTEMPTS_REACHED,
            ConnectionState.FAILED_SSL_CERTIFICATE_ERROR,
            ConnectionState.FAILED_PAIRING_KEY_ERROR,
            ConnectionState.LOCATION_DISABLED,
            ConnectionState.BLUETOOTH_DISABLED,
            ConnectionState.DISCONNECTED_REMOTELY,
            ConnectionState.TIMEOUT -> {
                if (currentViewState != FindingViewState.STEP_MODULE_FINDING_SUCCESS) {
                    // The mode is reset before the error screen is shown, so a later Try again
                    // starts again from UNKNOWN.
                    resetConnection()
                    setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND)
                }
            }
            else -> {}
        }
    }

    /**
     * Shared by both Try again buttons and by onResume. The reset sets serviceMode to UNKNOWN
     * before the START screen sets it back to DEVICE_CONFIGURATION.
     */
    private fun onTryAgainPressed(){
        resetConnection()
        setupView(FindingViewState.STEP_MODULE_FINDING_START)
    }

    /**
     * Packs the session ID, module and socket details, including the certificate password and
     * pairing key, into the result bundle. An OnBoardingMasterFragment host exits onboarding with
     * RESULT_OK. Otherwise an OnBoardingActivity is told onboarding finished. With neither host,
     * nothing happens.
     */
    private fun onboardingComplete(sessionId: String, moduleId: ModuleID, socketInfo: CommunicationState.SocketInfo){
        val bundle = Bundle().apply {
            putString("SessionID", sessionId)
            putSerializable("ModuleID", moduleId)
            putString("IP", socketInfo.ip)
            putBoolean("SSL", socketInfo.isSSL)
            putString("CertPath", socketInfo.certPath)
            putString("CertPwd", socketInfo.certPassword)
            putString("PairKey", socketInfo.pairingKey)
        }
        when(hostingFragment){
            is OnBoardingMasterFragment -> (hostingFragment as OnBoardingMasterFragment).exitOnBoarding(Activity.RESULT_OK, bundle)
            else -> (activity as? OnBoardingActivity)?.finishedOnboarding(Activity.RESULT_OK, bundle)
        }
    }

    /**
     * Stops only by clearing the shared mode flag; it does not call the communication manager.
     */
    private fun resetConnection(){
        LOG.debug("Calling stop Communication, in order to reset connection")
        stopSocketCommunication()
    }

    private fun startSocketCommunication() {
        // serviceMode is a class-level field, so this mode is shared with every user of
        // CommunicationSessionManager and is not tied to this session.
        CommunicationSessionManager.serviceMode = ServiceMode.DEVICE_CONFIGURATION
    }

    private fun stopSocketCommunication() {
        CommunicationSessionManager.serviceMode = ServiceMode.UNKNOWN
    }

    /**
     * Holds only the inflated root view; views are looked up by id on demand instead of through
     * the binding object.
     */
    private lateinit var binding: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val binding: FragmentFindModuleBinding = FragmentFindModuleBinding.inflate(inflater, container, false)
        this.binding = binding.root

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so a recreated view does not inherit the success guard used in
        // onConnectionStateChange.
        currentViewState = null
        // Pairs with the registration in onViewCreated, so the listener is not kept after the view
        // is gone.
        SwallowCore.unregisterStateChangeListener(stateListener)
    }

    override fun onResume() {
        super.onResume()
        // onResume requires the model to exist; if it does not, the fragment throws here on every
        // resume.
        val model = communicationSessionModel.findModel(session.sessionId) ?: throw IllegalStateException("Communication Model Is Not Ready")
        val connectionState = model.connectionState
        // Only IDLE and DISCONNECTED_MANUALLY restart the search on resume. Any other state keeps
        // the screen last set, which is null on a fresh view until a state arrives.
        if (connectionState == ConnectionState.IDLE) {
           setupView(FindingViewState.STEP_MODULE_FINDING_START)
        } else if (connectionState == ConnectionState.DISCONNECTED_MANUALLY) {
            onTryAgainPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SwallowCore.registerStateChangeListener(stateListener)

        // Each IP emitted by the shared view model becomes a SocketInfo on the model, which is
        // what onFinishButtonClick later reads back.
        configurationViewModel.ip.observe(viewLifecycleOwner) { ip ->
            val model = communicationSessionModel.findModel(session.sessionId) ?: throw IllegalStateException("Communication Model Is Not Ready")
            onIpAddressReceived(model, this, ip)
        }
        // The three observers use viewLifecycleOwner, so they stop with the view and are added
        // again if the view is recreated.
        socketConnectionViewModel.connectionState.observe(viewLifecycleOwner) { handleConnectionState(this, it) }
        moduleFindingViewModel.registrationState.observe(viewLifecycleOwner) { handleRegistrationState(this, it) }
        dalvonoPatientMonitorHandshakeViewModel.state.observe(viewLifecycleOwner) { handleHandshakeState(this, it) }
    }

    private var currentViewState: FindingViewState? = null

    @SuppressLint("ResourceType")
    fun setupView(viewState: FindingViewState) {
        currentViewState = viewState
        LOG.log("ViewState Updated: $viewState")

        // The state name, for example STEP_MODULE_FINDING_START, becomes the image's content
        // description.
        view!!.findViewById<ImageView>(R.id.imgFindHub)?.contentDescription = viewState.name

        view!!.findViewById<ImageView>(R.id.imgHub)?.setImageResource(moduleId.iconRes)

        when (viewState) {
            FindingViewState.STEP_MODULE_FINDING_START ->
            {
                view!!.findViewById<TextView>(R.id.lblTitle)?.text =
                    getString(R.string.connecting_to_module, moduleName)

                view!!.findViewById<TextView>(R.id.lblInstructionsTitle)?.text =
                    getString(R.string.module_search_instructions_title, moduleName)

                view!!.findViewById<TextView>(R.id.lblNotFoundReason1)?.setText(R.string.device_socket_connect_instructions)

                // INVISIBLE keeps this button's space in the layout, while btnNext is removed with
                // GONE.
                view!!.findViewById<TextView>(R.id.btnBoilerPlate)?.visibility = View.INVISIBLE
                view!!.findViewById<TextView>(R.id.btnNext)?.visibility = View.GONE

                view!!.findViewById<Group>(R.id.no_found_group)?.visibility = View.VISIBLE
                moveHubImageViewToCenter()

                // Entering the searching screen is what switches the shared mode to
                // DEVICE_CONFIGURATION.
                startSocketCommunication()
            }
            FindingViewState.STEP_MODULE_FINDING_SUCCESS ->{
                view!!.findViewById<TextView>(R.id.lblTitle)?.setText(R.string.setup_successful)


                view!!.findViewById<TextView>(R.id.lblDescription)?.text =
                    getString(R.string.setup_successful_dalvono_info, moduleName)

                view!!.findViewById<TextView>(R.id.btnNext)?.setText(R.string.finish)

                // The Finish button starts hidden; the animation callback below shows it once the
                // success GIF has played.
                view!!.findViewById<TextView>(R.id.btnNext)?.visibility = View.GONE
                view!!.findViewById<Group>(R.id.no_found_group)?.visibility = View.GONE

                view!!.findViewById<TextView>(R.id.btnBoilerPlate)?.visibility = View.INVISIBLE

                (hostingFragment as? OnBoardingMasterFragment)?.blockFromGoingBack()
                view!!.findViewById<TextView>(R.id.btnNext)?.setOnClickListener { onFinishButtonClick(this, it) }

                moveHubImageViewToCenter()

                Glide.with(requireView().context)
                    .asGif()
                    .load(R.raw.bluetooth_success)
                    .listener(object : RequestListener<GifDrawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<GifDrawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide handle the failure on the target as
                            // usual; the Finish button is then never revealed by the callback.
                            return false
                        }

                        override fun onResourceReady(
                            resource: GifDrawable,
                            model: Any,
                            target: Target<GifDrawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Stopping and restarting with a loop count of 1 plays the GIF once
                            // from its first frame, so onAnimationEnd fires after a single pass.
                            resource?.let {
                                it.stop()
                                it.setLoopCount(1)
                                it.start()
                                // Reveal the finish button once the success animation has played
                                it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                    override fun onAnimationEnd(drawable: Drawable?) {

                                        view!!.findViewById<TextView>(R.id.btnNext)?.visibility = View.VISIBLE
                                    }
                                })
                            }

                            // Returning false lets Glide still place the drawable into imgFindHub.
                            return false
                        }
                    })
                    .into(view!!.findViewById<ImageView>(R.id.imgFindHub)!!)
            }
            // All three error states share one screen, worded for a module that was not found, and
            // Try again goes back to START.
            FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND,
            FindingViewState.ERROR_MODULE_FINDING_BLE_DISABLED,
            FindingViewState.ERROR_MODULE_FINDING_LOCATION_DISABLED -> {

                view!!.findViewById<TextView>(R.id.lblTitle)?.text = getString(R.string.module_not_found, moduleName)

                view!!.findViewById<TextView>(R.id.lblInstructionsTitle)?.setText(R.string.module_not_found_instructions_title)

                view!!.findViewById<TextView>(R.id.lblNotFoundReason1)?.text = getString(R.string.socket_not_found_instructions)

                view!!.findViewById<TextView>(R.id.btnNext)?.setText(R.string.try_again)
                view!!.findViewById<TextView>(R.id.btnNext)?.visibility = View.VISIBLE
                view!!.findViewById<Group>(R.id.no_found_group)?.visibility = View.VISIBLE

                view!!.findViewById<TextView>(R.id.btnNext)?.setOnClickListener { onNotFoundTryAgainClick(this, it) }

                moveHubImageViewToTopOfNoFoundInfo()
            }
            // Looks the same as the not-found screen, but it is reached only from the
            // AlreadyExists registration result and uses its own click handler.
            FindingViewState.ERROR_MODULE_ALREADY_REGISTERED -> {

                view!!.findViewById<TextView>(R.id.lblTitle)?.text = getString(R.string.module_not_found, moduleName)

                view!!.findViewById<TextView>(R.id.lblInstructionsTitle)?.setText(R.string.module_not_found_instructions_title)

                view!!.findViewById<TextView>(R.id.lblNotFoundReason1)?.text = getString(R.string.socket_not_found_instructions)

                view!!.findViewById<TextView>(R.id.btnNext)?.setText(R.string.try_again)
                view!!.findViewById<TextView>(R.id.btnNext)?.visibility = View.VISIBLE
                view!!.findViewById<Group>(R.id.no_found_group)?.visibility = View.VISIBLE

                view!!.findViewById<TextView>(R.id.btnNext)?.setOnClickListener { onAlreadyRegisteredTryAgainClick(this, it) }

                moveHubImageViewToTopOfNoFoundInfo()
            }
            else -> {}
        }
    }


    companion object{

        /**
         * Takes the fragment as a parameter so the companion can reach its private members. States
         * are compared with their INSTANCE objects; any other registration state is ignored. Both
         * failure results reset the mode before showing an error screen.
         */
        val handleRegistrationState: (DalvonoPatientMonitorFindingFragement, state: ModuleRegistrationState) -> Unit = { fragment, state ->
            if(state == ModuleRegistrationState.AlreadyExists.INSTANCE){
                fragment.LOG.error("Northwind Patient Monitor is registered to current user, but no local module is found")
                fragment.resetConnection()
                fragment.setupView(FindingViewState.ERROR_MODULE_ALREADY_REGISTERED)
            }else if(state == ModuleRegistrationState.Error.INSTANCE){
                fragment.resetConnection()
                fragment.setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND)
            }else if(state == ModuleRegistrationState.Success.INSTANCE){
                fragment.setupView(FindingViewState.STEP_MODULE_FINDING_SUCCESS)
            }
        }

        /**
         * Routes connection states into the fragment's private handler.
         */
        val handleConnectionState: (DalvonoPatientMonitorFindingFragement, state: ConnectionState) -> Unit = { fragment, state ->
            fragment.onConnectionStateChange(state)
        }

        /**
         * Handshake completion also leads to the success screen. A failure stops sensor-mode
         * communication for the configuration session before the mode reset and the not-found
         * screen. Other states are only logged.
         */
        val handleHandshakeState: (DalvonoPatientMonitorFindingFragement, state: HandshakeState) -> Unit = { fragment, state ->
            fragment.LOG.log("Received handshake state $state")
            when (state){
                is HandshakeState.Completed -> fragment.setupView(FindingViewState.STEP_MODULE_FINDING_SUCCESS)
                is HandshakeState.Failed -> {
                    fragment.communicationManager.stopCommunication(fragment.session, StreamingConfig.SENSOR_MODE)
                    fragment.resetConnection()
                    fragment.setupView(FindingViewState.ERROR_MODULE_FINDING_NOT_FOUND)

                }
                else -> {}
            }
        }

        /**
         * Both Try again handlers do the same reset-and-restart.
         */
        val onNotFoundTryAgainClick: (DalvonoPatientMonitorFindingFragement, view: View) -> Unit = { fragment, _ ->
            fragment.onTryAgainPressed()
        }

        /**
         * Every IP emission builds a new SocketInfo with the fixed value 5202, false, two nulls
         * and the current pairing key, which may be null if none was set.
         */
        val onIpAddressReceived: (BaseCommunicationModel, DalvonoPatientMonitorFindingFragement, ip: String) -> Unit = { model, fragment, ip ->
            model.updateState(CommunicationState.SocketInfo(ip, 5202, false, null, null, fragment.configurationViewModel.pairingKey.value))
        }

        val onAlreadyRegisteredTryAgainClick: (DalvonoPatientMonitorFindingFragement, view: View) -> Unit = { fragment, _ ->
            fragment.onTryAgainPressed()
        }

        /**
         * Requires a SocketInfo already stored on the model. A missing model or state makes the
         * cast throw. The configuration view model is reset after the data store session is
         * created, and the IP becomes the ID of the new LIVE_MONITORING session.
         */
        val onFinishButtonClick: (DalvonoPatientMonitorFindingFragement, view: View) -> Unit = { fragment, _ ->
            val model = fragment.communicationSessionModel.findModel(fragment.session.sessionId)
            val socketInfo = (model?.getState(CommunicationStateType.SocketInfo.INSTANCE)) as CommunicationState.SocketInfo

            fragment.dataStore.createSession(socketInfo.ip, fragment.moduleId, "")
            fragment.configurationViewModel.reset()

            val fullSession = CommunicationSession("LIVE_MONITORING", fragment.moduleId.name).also {
                it.sessionId = socketInfo.ip // Using IP Address as session id
            }
            fragment.communicationManager.removeSession(fullSession)
            fragment.communicationSessionModel.replaceSession(CommunicationSession.configuration, fullSession)
            fragment.communicationManager.removeSession(CommunicationSession.configuration)
            fragment.deviceSessionManager.saveActiveSessions(fullSession)
            fragment.onboardingComplete(fullSession.sessionId, fragment.moduleId, socketInfo)
        }
    }

    /**
     * Always the shared configuration session; the lazies and the session lookups throughout this
     * fragment key off its sessionId.
     */
    override val session: CommunicationSession
        get() = CommunicationSession.configuration
}
