/*
 * Runs a camera scan during onboarding that reads a PIN from a Data Matrix code and then moves the
 * host to the Omron setup step. Each onResume resumes the scanner view and asks for the camera
 * permission, and once it is granted startScanQRCode arms a single-shot decode that reports to
 * callback. The callback pauses the camera and checks the scanned text: with a PIN it stores it in
 * the activity-scoped ConfigurationViewModel, shows the valid state and navigates after 2 seconds;
 * without one it shows the invalid state and a snackbar, then rescans after 2 seconds. Those
 * delays are held in compositeDisposables and cleared in onPause, so a pending navigation or
 * rescan is dropped if the fragment pauses first.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.dalvono.android.ui.permission.PermissionsHandler
import com.dalvono.swallow.core.common.util.OmronQrHelper
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.databinding.FragmentOmronScanQrCodeBinding
import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph
import com.dalvono.swallow.core.models.viewmodel.ConfigurationViewModel
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import com.dalvono.swallow.core.ui.widget.CustomViewfinderView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import ui.permission.FragmentPermissionRequester
import ui.permission.PermissionRationaleDialogConfig
import java.util.concurrent.TimeUnit

class OmronScanQrCodeFragment : BaseFragmentNew() {

    private val LOG = taggedLog("OmronScanQRCodeFrag")

    /**
     * Holds the inflated root view, not the binding object; it is also the snackbar anchor and the
     * source of resources.
     */
    private lateinit var binding: View

    /**
     * clear() in onPause disposes the pending timers but leaves the container open, so
     * countDownToNext can add to it again after the next resume.
     */
    private val compositeDisposables = CompositeDisposable()

    /**
     * Scoped to the activity, so the pin written in callback is visible to later onboarding steps
     * that share this view model.
     */
    private val configurationViewModel: ConfigurationViewModel by activityViewModels()

    /**
     * Assigned in checkCameraPermission, which runs from onResume; onRequestPermissionsResult
     * depends on that having happened first.
     */
    private lateinit var permissionHandler: PermissionsHandler

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentOmronScanQrCodeBinding.inflate(inflater, container, false).root

        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {                            // Fragment
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.apply {
            // Empties the status text that the scanner view draws under the viewfinder.
            setStatusText("")
        }
    }

    override fun onResume() {                                                                        // Fragment
        super.onResume()
        view!!.findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.apply {
            // Paired with the pause in onPause, so the camera runs only while the fragment is
            // resumed.
            barcodeView.resume()                                                                   // resume for piping camera
        }

        // Runs on every resume, so returning from the background or the permission dialog asks
        // again and builds a new handler.
        checkCameraPermission()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only results for this screen's request code reach the handler.
        if (CAMERA_PERMISSION != requestCode)
            return

        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPause() {                                                                         // Fragment
        super.onPause()
        // Clearing first stops a pending navigation or rescan from firing while the fragment is
        // paused.
        compositeDisposables.clear()
        view!!.findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.barcodeView?.pause()
    }

    override fun getPermissionRationaleDialogConfig(
        requestCode: Int,
        permission: Set<String>
    ): PermissionRationaleDialogConfig = PermissionRationaleDialogConfig(
        R.string.camera_permission_rationale_title,
        R.string.camera_permission_rationale_message,
        null,
        null
    )

    override fun onPermissionDeclined(requestCode: Int, permissions: Set<String>?) {
        if (CAMERA_PERMISSION != requestCode)
            return

        (hostingFragment as? OnBoardingMasterFragment)?.goBack()
    }

    override fun onPermissionsGranted(requestCode: Int, permissions: Set<String>?) {
        if (CAMERA_PERMISSION != requestCode)
            return

        // A null set is ignored; with CAMERA in the set, scanning starts.
        if (permissions != null && permissions.containsAll(listOf(Manifest.permission.CAMERA))) {
            startScanQRCode()
        }
    }

    private fun checkCameraPermission() {
        // A new handler is built on every call, with this fragment passed as the requester's
        // target and as the last two arguments.
        permissionHandler = PermissionsHandler(
            activity,
            FragmentPermissionRequester(this),
            this,
            this
        )

        permissionHandler.requestPermissions(CAMERA_PERMISSION, Manifest.permission.CAMERA)
    }

    /**
     * Reached once per decodeSingle call, so every retry has to arm decoding again through
     * startScanQRCode.
     */
    private val callback = object : BarcodeCallback {

        override fun barcodeResult(result: BarcodeResult) {
            // Pauses the camera so no more frames are processed while the result is shown.
            view!!.findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.barcodeView?.pause()

            val omronQrHelper = OmronQrHelper()
            val resultString = result.text
            // An empty result from parsePinFromQRCode means the code holds no PIN; it is parsed a
            // second time to get the value stored below.
            if (omronQrHelper.parsePinFromQRCode(resultString).isNotEmpty()) {

                configurationViewModel.pin.value = omronQrHelper.parsePinFromQRCode(resultString)
                drawResultBitmapAndValidateStatus(CustomViewfinderView.ValidateStatus.VALID)

                // The 2000 ms delay leaves the valid state on screen before the host jumps to the
                // page index of the OmronSetup step.
                countDownToNext(2000L) {
                    (hostingFragment as? OnBoardingMasterFragment)?.goNext(startPageIndex = SwallowCoreGraph.getStepPositionInGraph(
                            SwallowCoreGraph.Omron,
                            OnBoarding.OmronSetup
                        )
                    )
                }

            } else {
                drawResultBitmapAndValidateStatus(CustomViewfinderView.ValidateStatus.INVALID)

                Snackbar.make(binding,
                    binding.resources.getText(R.string.invalid_qr_code_info), Snackbar.LENGTH_LONG).show()
                // Rescanning resumes the camera paused above and shows the scanning state again.
                countDownToNext(2000L) {
                    startScanQRCode()
                }
            }

        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    private fun countDownToNext(interval: Long, nextAction: () -> Unit) {
        // timer emits once after interval milliseconds, and observeOn moves delivery to the main
        // thread, where nextAction touches views and navigation.
        compositeDisposables.add(
            Observable
                .timer(interval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScanResultConsumer(nextAction, 1))
        )
    }

    private fun drawResultBitmapAndValidateStatus(validateStatus: CustomViewfinderView.ValidateStatus) {
        // When the scanner view is missing, the value is null and fails the type check, so nothing
        // is drawn; the same happens for any other viewfinder type.
        view!!.findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.viewFinder.let {
            if (it is CustomViewfinderView)
                it.drawResultBitmapAndValidateStatus(validateStatus)
        }
    }

    private fun startScanQRCode() {
        // Builds a decoder factory for Data Matrix and installs it on the barcode view.
        val decodeFormats = listOf(BarcodeFormat.DATA_MATRIX)
        view!!.findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.barcodeView?.decoderFactory =
            DefaultDecoderFactory(decodeFormats)

        // The scanning state is set before the camera resumes, which clears the valid or invalid
        // state from the last attempt.
        drawResultBitmapAndValidateStatus(CustomViewfinderView.ValidateStatus.SCANNING)
        view!!.findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.barcodeView?.resume()
        view!!.findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.initializeFromIntent(Intent())
        // Arms one decode; callback receives the first result and decoding then stops.
        view!!.findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.decodeSingle(callback)
    }

}

/**
 * Shared by the request and by all three result checks above; it is private to this file.
 */
private const val CAMERA_PERMISSION = 101
