/*
 * Runs a USB pairing tutorial in a ViewPager and scans for a USB device through
 * USBPairingViewModel, both on resume and when the ConnectDevice page is shown. While a scan runs,
 * the navigation controls are disabled and a searching dialog is shown. The view model reports the
 * scan state and any found device through LiveData, and reports attached modules through the
 * ModuleListener callbacks. When a device is found, USB permission is requested; when a module
 * attaches, the scan ends, a new session named after the device replaces the configuration
 * session, and the session ID and device go back to the hosting fragment or activity.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.usb.UsbDevice
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import app.comm.CommManager
import app.comm.model.CommunicationSessionManager
import app.comm.model.UsbCommunicationModel
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.common.util.ispo2Module
import com.dalvono.swallow.core.databinding.FragmentUsbFindingBinding
import com.dalvono.swallow.core.models.USBPairingTutorialPage
import com.dalvono.swallow.core.models.USBPairingTutorialPageAdapter
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.Module
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.SessionContext
import com.dalvono.swallow.core.models.persistence.DeviceSessionData
import com.dalvono.swallow.core.models.viewmodel.USBPairingViewModel
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.activity.OnBoardingActivity
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import device.session.DeviceSessionManager
import org.koin.android.ext.android.inject

class USBFindingFragment : BaseFragmentNew(), USBPairingViewModel.ModuleListener
    , ViewPager.OnPageChangeListener, SearchingForUSBDialog.OnSearchSkipListener, SessionContext {

    private val LOG = taggedLog("USBFindingFragment")

    // Always the configuration session. onModuleAttached reads its ID to find the communication
    // model before that session is replaced.
    override val session: CommunicationSession
        get() = CommunicationSession.configuration

    private val viewModel: USBPairingViewModel by viewModels()

    private val communicationSessionModel: CommunicationSessionManager by inject()

    private val communicationManager: CommManager by inject()

    private val deviceSessionManager: DeviceSessionManager<DeviceSessionData> by inject()

    private lateinit var binding: FragmentUsbFindingBinding

    // Taken from the "ModuleID" argument. When it is null, the searching dialog is never shown and
    // the tutorial adapter gets null.
    private var moduleID: ModuleID? = null

    private fun initializeTabs() {
        binding.pager.let { pager ->
            with(USBPairingTutorialPageAdapter(childFragmentManager, true, moduleID)) {
                pager.adapter = this
                LOG.debug("setup pager with $count pages")
            }
            binding.tabs.setupWithViewPager(pager, true)
            pager.addOnPageChangeListener(this)
        }
    }

    private fun initializeButtons() {
        binding.apply {
            // previous returns false on the first page, and that result is ignored here, so Back
            // does nothing there.
            btnBack.setOnClickListener { previous(pager) }
            btnNext.setOnClickListener { onNextButtonClick(pager) }
            btnSkip.setOnClickListener { onFinishTutorial() }
        }
    }

    // On the last page next returns false, so Next acts as "done" and ends the tutorial the same
    // way Skip does.
    fun onNextButtonClick(pager: ViewPager) {
        if (!next(pager)) {
            onFinishTutorial()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once for each fragment instance, not each time the view is created.
        viewModel.initUsbDeviceScanner(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentUsbFindingBinding.inflate(inflater, container, false)
        // Must be read before initializeTabs, because the adapter is built with moduleID.
        moduleID = arguments?.getSerializable("ModuleID") as ModuleID?
        initializeTabs()
        initializeButtons()
        viewModel.setModuleListener(this)
        // Both observers are tied to viewLifecycleOwner, so they stop when onDestroyView resets
        // the view model.
        viewModel.searching.observe(viewLifecycleOwner) { onSearchStateChanged(it) }
        viewModel.usbDevice.observe(viewLifecycleOwner) { onUsbDeviceChanged(it) }
        return binding.root
    }

    fun onUsbDeviceChanged(device: UsbDevice) {
            // With no context, the safe-call chain gives null, so permission is requested only
            // when a context exists and the device reports USB host support.
            if (context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_USB_HOST) == true) {
                viewModel.requestPermission(device)
            }
    }

    // The default of false lets startScan disable all navigation controls with a bare call.
    private fun enableViewPagerNavigationButtons(enabled: Boolean = false) {
        binding.btnBack.isEnabled = enabled
        binding.btnNext.isEnabled = enabled
        binding.btnSkip.isEnabled = enabled
        binding.pager.isEnabled = enabled
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.reset()
    }

    override fun onError(throwable: Throwable) {
        LOG.error("Error")
    }

    override fun onModuleAttached(module: Module) {
        LOG.debug("attached")
        endScan()
        viewModel.usbDevice.value?.let { device ->
            val session = CommunicationSession("LIVE_MONITORING", device.sanitizedManufacturerName())
            communicationManager.removeSession(session)
            // The lookup uses the configuration session's ID, so it must run before replaceSession
            // swaps that session out.
            val model = communicationSessionModel.findModel(this.session.sessionId)
            model?.run {
                if (this is UsbCommunicationModel) {
                    this.usbDevice = viewModel.usbDevice.value
                }
            }
            communicationSessionModel.onModuleChanged(module, session)
            // State is pushed only when a model was found. The manufacturer fallback matches
            // sanitizedManufacturerName.
            model?.updateState(CommunicationState.UsbInfo(device.productId, device.vendorId, device.manufacturerName ?: "DALVONO", device.version, session.sessionId))
            // Replace, remove the configuration session, then save the new session as active, so
            // the saved session is the one that took the configuration session's place.
            communicationSessionModel.replaceSession(CommunicationSession.configuration, session)
            communicationManager.removeSession(CommunicationSession.configuration)
            deviceSessionManager.saveActiveSessions(session)
            onboardingComplete(session.sessionId, device)
        }
    }

    private fun onboardingComplete(sessionId: String, device: UsbDevice?) {
        val resultData = Bundle()
        resultData.putString("SessionID", sessionId)
        device?.let {
            // If ispo2Module returns null, a null ModuleID is put in the bundle.
            val module = ispo2Module(it.productId, it.vendorId, it.manufacturerName, it.serialNumber)
            resultData.putSerializable("ModuleID", module?.moduleType)
        }
        device?.let { resultData.putParcelable("USBDevice", it) }
        // A hosting OnBoardingMasterFragment takes precedence over the activity. With neither
        // host, no result is delivered.
        when(val fragment = hostingFragment) {
            is OnBoardingMasterFragment -> fragment.exitOnBoarding(Activity.RESULT_OK, resultData)
            else -> (activity as? OnBoardingActivity)?.finishedOnboarding(Activity.RESULT_OK, resultData)
        }
    }

    override fun onModuleDetached(module: Module) {
        LOG.debug("detached")
    }

    override fun onPageScrolled(position: Int, fraction: Float, px: Int) {
    }

    override fun onPageSelected(position: Int) {
        LOG.debug("Page $position")
        (binding.pager.adapter as? USBPairingTutorialPageAdapter)?.let { adapter ->
            with(adapter) {
                // For example, with 4 pages max is 3: position 0 hides Back, and position 3 labels
                // Next as "done".
                val max = count - 1
                if (position == 0) {
                    binding.btnBack.visibility = View.INVISIBLE
                } else {
                    binding.btnBack.visibility = View.VISIBLE
                }
                if (position >= max) {
                    binding.btnNext.setText(R.string.done)
                } else {
                    binding.btnNext.setText(R.string.next)
                }
                // Reaching the ConnectDevice page starts a scan, but startScan skips it when a
                // module is already known.
                if (getPage(position) == USBPairingTutorialPage.ConnectDevice) {
                    startScan()
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    fun previous(pager: ViewPager): Boolean {
        val current = pager.currentItem
        return if (current > 0) {
            pager.setCurrentItem(current - 1, true)
            true
        } else false
    }

    private fun next(pager: ViewPager): Boolean {
        val current = pager.currentItem
        // With no adapter, max is 0, so the check 0 < -1 fails and false is returned.
        val max = pager.adapter?.count ?: 0
        return if (current < max - 1) {
            pager.setCurrentItem(current + 1, true)
            true
        } else false
    }

    fun onFinishTutorial() {
        activity?.onBackPressed()
    }

    private fun startScan() {
        with(viewModel) {
            // The return is non-local through the inline with, so it leaves the fragment's
            // startScan without disabling the controls.
            if (module.value != null) {
                LOG.debug("Already got a device. Not scanning.")
                return
            }
            LOG.debug("Starting scan")
            enableViewPagerNavigationButtons()
            // Inside with, the view model is the innermost receiver, so this call starts the view
            // model's scan rather than calling this method again.
            startScan()
        }
    }
    private fun endScan() {
        viewModel.stopScan()
        // Re-enables the controls that startScan disabled, whether the scan ended by attachment or
        // by skip.
        enableViewPagerNavigationButtons(true)
    }

    override fun onResume() {
        super.onResume()
        // Scans on every resume, whatever page is showing, unless a module is already known.
        startScan()
    }

    private fun UsbDevice.sanitizedManufacturerName(): String = manufacturerName ?: "DALVONO"

    override fun skipSearch(dialog: SearchingForUSBDialog) {
        // Dismissing with state loss allowed avoids an exception if the state is already saved.
        dialog.dismissAllowingStateLoss()
        endScan()
    }

    internal fun onSearchStateChanged(searching: Boolean) {
        LOG.debug("Scanning for USB? $searching")
        // Scan stopped → close any open dialog; module already known → show nothing; otherwise →
        // show the dialog.
        if (!searching) {
            LOG.debug("Dismissing search dialog")
            // The tag must match the one used when the dialog is shown below.
            val fragment = childFragmentManager.findFragmentByTag("searching_dialog")
            (fragment as? SearchingForUSBDialog)?.dismissAllowingStateLoss()
        } else if (viewModel.module.value != null) {
            LOG.debug("Device already found. Not popping up dialog")
        } else {
            LOG.debug("Showing search dialog")
            moduleID?.let {
                SearchingForUSBDialog.Companion.newInstance(it).show(childFragmentManager, "searching_dialog")
            }
        }
    }

}
