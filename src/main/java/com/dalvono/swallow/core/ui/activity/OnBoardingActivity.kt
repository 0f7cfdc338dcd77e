/*
 * Hosts the onboarding navigation graph and picks its first screen from the module ID in the
 * launching intent. In onCreate it inflates the layout and maps the module to a destination. For a
 * module with its own destination, it persists active sessions, resets the service mode and seeds
 * a new configuration session with that module before navigating. Fragments start a flow through
 * startOnBoarding, which packs graph arguments for the master fragment. They end it through
 * finishedOnboarding, which returns the launching module ID plus any extra bundle as the activity
 * result.
 */
package com.dalvono.swallow.core.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController

import com.dalvono.swallow.core.common.util.NavHelper
import com.dalvono.swallow.core.databinding.ActivityOnboardingBinding
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.ServiceMode
import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph
import com.dalvono.swallow.core.models.persistence.DeviceSessionData
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.SwallowCoreKt.getAppServiceQualifier
import com.dalvono.swallow.core.ui.activity.base.BaseCommunicationActivity
import com.dalvono.swallow.core.ui.fragment.base.BaseBindingToolbarFragment
import com.dalvono.swallow.core.ui.fragment.onboarding.OnBoardingMasterFragment
import com.dalvono.swallow.core.ui.fragment.onboarding.OnBoardingMasterFragmentArgs

import device.session.DeviceSessionManager

import org.koin.android.ext.android.inject

import app.comm.CoreCommunicationService

import app.comm.model.CommunicationSessionManager

import keyboard.KeyboardUtils

/**
 * The on boarding activity which hosts the onboarding nav host
 */
class OnBoardingActivity : BaseCommunicationActivity<CoreCommunicationService>(), NavHelper,
    OnBoardingMasterFragment.OnNavigationItemChanged {
    /**
     * Resolved from Koin with the app's service qualifier and handed to the base class through
     * getServiceClass.
     */
    private val injectedServiceClass: Class<CoreCommunicationService> by inject(getAppServiceQualifier())

    override fun getServiceClass(): Class<CoreCommunicationService> = injectedServiceClass

    /**
     * Object which is utilized for binding the layout file to the class
     */
    internal lateinit var binding: ActivityOnboardingBinding
    /**
     * Stored here only for the base class, which reads and replaces it through the two overrides
     * below; null until the base class sets it.
     */
    private var connection: ServiceConnection? = null

    override fun getServiceConnection(): ServiceConnection? = connection

    override fun setServiceConnection(serviceConnection: ServiceConnection?) {
        connection = serviceConnection
    }
    /**
     * Back pressed while this destination is current cancels onboarding instead of navigating
     * back.
     */
    private var firstLandingView: Int = R.id.deviceSelectionFragment

    // region DI

    /**
     * The model handling communication session state
     */
    private val communicationSessionModel: CommunicationSessionManager by inject()

    /**
     * The device session model that is responsible for any
     * on persistent device data
     */
    private val deviceSessionManager: DeviceSessionManager<DeviceSessionData> by inject()

    // endregion

    /**
     * Function that enables exiting out of the on-boarding graph
     */
    fun finishedOnboarding(
        resultCode: Int,
        bundle: Bundle? = null
    ) {
        // Deferred until the lifecycle is at least CREATED, so setting the result and finishing
        // never runs against an uncreated activity.
        lifecycleScope.launchWhenCreated {
            val intent = Intent().also {
                // Echoes the module ID extra from the launching intent back to the caller in the
                // result.
                it.putExtra(EXTRA_MODULE_ID, this@OnBoardingActivity.intent.getSerializableExtra(EXTRA_MODULE_ID))
                // Added after the module ID, so a bundle carrying its own "ModuleID" key
                // overwrites the echoed value.
                bundle?.let { bnd ->
                    it.putExtras(bnd)
                }
            }

            this@OnBoardingActivity.setResult(resultCode, intent)
            finish()
        }
    }

    // region NavHelper

    override val navController: NavController
        get() = findNavController(R.id.onboarding_nav_host)

    override fun onBackPressed() {
        // Null when no destination is current; that case skips the cancel branch.
        val destinationId = navController.currentDestination?.id

        // Example: launched for ISPO2, the start screen is usbFindingFragment, so back there
        // returns RESULT_CANCELED instead of popping the stack.
        if (destinationId != null && (destinationId == firstLandingView || destinationId == R.id.usbFindingFragment)) {
            finishedOnboarding(resultCode = Activity.RESULT_CANCELED)
        } else {
            // Picks the last fragment held by the nav host's child fragment manager.
            val childFragment =
                supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments?.last()

            // Toolbar fragments handle back themselves, after the keyboard is hidden; any other
            // fragment gets the default back behaviour.
            if (childFragment is BaseBindingToolbarFragment<*>) {
                KeyboardUtils.hideKeyboard(currentFocus)
                childFragment.onBackPressed()
            } else {
                super.onBackPressed()
            }
        }
    }

    // endregion

    // region BaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding)
        // Lets data-bound observable fields in the layout follow this activity's lifecycle.
        binding.lifecycleOwner = this

        // The literal key equals EXTRA_MODULE_ID; the safe cast yields null when the extra is
        // missing or not a ModuleID, which ends at device selection.
        val moduleID = intent?.getSerializableExtra("ModuleID") as? ModuleID
        // Example: HUB maps to hubSetupStepFragment, RAD97 to
        // dalvonoPatientMonitorFindingFragment, and null or any unlisted module to
        // deviceSelectionFragment.
        val navDestination = when (moduleID) {
            ModuleID.ISPO2, ModuleID.ISPO2_RX -> R.id.usbFindingFragment
            ModuleID.RADIUST, ModuleID.TIR1, ModuleID.RTR, ModuleID.STK, ModuleID.MIGHTYSAT, ModuleID.KINSAQCT, ModuleID.AIRSPO2, ModuleID.CONTOUR ->
                R.id.moduleFindingFragment
            ModuleID.HUB -> R.id.hubSetupStepFragment
            ModuleID.OMRONBPMONITOR -> R.id.omronSearchOptionFragment
            ModuleID.OMRONWEIGHTSCALE -> R.id.omronManualPinFragment
            ModuleID.OMRONBODYCOMPSCALE -> R.id.omronFindingFragment
            ModuleID.RADICAL7, ModuleID.ROOT, ModuleID.RAD97 -> R.id.dalvonoPatientMonitorFindingFragment

            else -> R.id.deviceSelectionFragment
        }

        if (moduleID != null) {
            // Session reset runs only for a known module that skips device selection.
            if (navDestination != R.id.deviceSelectionFragment) {
                // ensure there is no old session information
                deviceSessionManager.saveActiveSessions()
                // Set on the companion, so the reset applies globally rather than just to this
                // activity.
                CommunicationSessionManager.serviceMode = ServiceMode.UNKNOWN
                communicationSessionModel.removeSession(CommunicationSession.configuration)

                val model =
                    communicationSessionModel.getOrCreateModel(
                        CommunicationSession.configuration,
                        moduleID
                    )

                // Module state is cleared before the module ID is set, so the fresh session
                // carries the ID with no module attached.
                model.updateState(CommunicationState.ModuleState(null))
                model.updateState(CommunicationState.ModuleIDState(moduleID))
            }
        }

        // Only the USB finding screen receives the module ID as a navigation argument; other
        // destinations get no args.
        if (navDestination == R.id.usbFindingFragment) {
            navigate(navDestination, args = Bundle().also { it.putSerializable(EXTRA_MODULE_ID, moduleID) })
        } else {
            navigate(navDestination)
        }
    }

    // endregion

    override fun onNavigationItemChanged(position: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Delegates unchanged to NavHelper's implementation.
     */
    override fun navigate(destinationId: Int, sourceId: Int, args: Bundle?) {
        super.navigate(destinationId, sourceId, args)
    }

    /**
     * Example: startOnBoarding(graph = g, numberOfGraphs = 2) opens the master fragment with
     * source deviceSelectionFragment, step 0 and isOnBoarding false.
     */
    internal fun startOnBoarding(
        isOnBoarding: Boolean = false,
        graph: SwallowCoreGraph,
        numberOfGraphs: Int = 0,
        sourceFragment: Int = R.id.deviceSelectionFragment,
        extraArgs: Bundle? = null,
        startStepIndex: Int = 0
    ) {
        // The extra args are stored as one argument and also merged flat into the bundle, so their
        // keys can be read directly. Navigation then targets the master fragment, with the master
        // fragment itself passed as the source.
        OnBoardingMasterFragmentArgs.Builder()
            .setGraph(graph)
            .setSourceId(sourceFragment)
            .setIsOnBoarding(isOnBoarding)
            .setNumberOfGraphsInFlow(numberOfGraphs)
            .setStartStepIndex(startStepIndex)
            .setExtraArgs(extraArgs)
            .build()
            .toBundle()
            .also { bundle -> extraArgs?.let { bundle.putAll(it) } }
            .also { navigate(R.id.onboardingMasterFragment, R.id.onboardingMasterFragment, it) }
    }

    /**
     * Intent and bundle keys; EXTRA_MODULE_ID and BUNDLE_MODULE_ID share one string, so both
     * address the same entry.
     */
    companion object {
        const val EXTRA_MODULE_ID: String = "ModuleID"
        const val BUNDLE_MODULE_ID: String = "ModuleID"
        const val BUNDLE_CERT_PATH: String = "CertPath"
        const val BUNDLE_SERVER_IP: String = "IP"
        const val BUNDLE_PAIR_KEY: String = "PairKey"
        const val BUNDLE_SERIAL_NUMBER: String = "SerialNumber"
        const val BUNDLE_CERT_PWD: String = "CertPwd"
        const val BUNDLE_BLE_DEVICE: String = "BLEDevice"
        const val BUNDLE_BLE_COMPANY_ID: String = "CompanyId"
        const val BUNDLE_PRODUCT_TYPE: String = "ProductType"
        const val BUNDLE_PRODUCT_VARIANT: String = "ProductVariant"
        const val BUNDLE_USB_DEVICE_DATA: String = "USBDevice"
        const val BUNDLE_SERVER_SSL: String = "SSL"
        const val BUNDLE_SESSION_ID = "SessionID"
    }
}
