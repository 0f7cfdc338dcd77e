/*
 * Runs the onboarding step that reads the hub's serial number from a printed code with the camera.
 * On each resume the preview is resumed and camera permission is requested. A grant with request
 * code 101 calls startScanQRCode, which limits decoding, sets the viewfinder to SCANNING and arms
 * one decode. The callback pauses the preview and checks the text. A valid serial number is stored
 * on the current communication session and leads to the hub finding step after two seconds. An
 * invalid one shows a snackbar and rearms scanning after two seconds, and onPause cancels any such
 * pending delay.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.comm.model.CommunicationSessionManager
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.dalvono.android.ui.permission.PermissionsHandler
import com.dalvono.swallow.core.common.util.ValidatorsKt
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.databinding.FragmentWalkthroughHubScanQrCodeBinding
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph
import com.dalvono.swallow.core.ui.R
import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew
import com.dalvono.swallow.core.ui.widget.CustomViewfinderView
import com.dalvono.swallow.core.ui.widget.CustomViewfinderView.ValidateStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import org.koin.android.ext.android.inject
import ui.permission.FragmentPermissionRequester
import ui.permission.PermissionRationaleDialogConfig
import java.util.concurrent.TimeUnit

/**
 * Scan QR code page
 */
class HubScanQRCodeFragment : BaseFragmentNew() {
    private val LOG = "HubScanQRCodeFrag".taggedLog()
    /**
     * Root view of the inflated layout, assigned in onCreateView; the invalid-code snackbar is
     * anchored to it and reads its text from its resources.
     */
    private lateinit var binding: View

    /**
     * Koin-injected session manager; the scan callback writes the accepted serial number into the
     * session it finds by CommunicationSession.configuration.sessionId.
     */
    private val communicationSessionModel: CommunicationSessionManager by inject()

    /**
     * Recreated on every checkCameraPermission call, so onRequestPermissionsResult forwards to the
     * handler from the latest request.
     */
    private lateinit var permissionHandler: PermissionsHandler

    /**
     * Holds the pending two-second delays; onPause clears it, which cancels them and leaves the
     * container usable after the next resume.
     */
    private val compositeDisposables = CompositeDisposable()

    /**
     * Trigger checking camera permission
     */
    private fun checkCameraPermission() {
        // A new handler is built on every call, replacing the one from any earlier resume.
        permissionHandler = PermissionsHandler(
            activity,
            FragmentPermissionRequester(this),
            this,
            this
        )
        // 101 is the request code that the grant, decline and result callbacks below compare
        // against; results with other codes are ignored there.
        permissionHandler.requestPermissions(101, Manifest.permission.CAMERA)
    }

    /**
     * Returns the same camera rationale title and message whatever request code or permission set
     * is passed.
     */
    override fun getPermissionRationaleDialogConfig(
        requestCode: Int,
        permissions: Set<String>
    ): PermissionRationaleDialogConfig {
        return PermissionRationaleDialogConfig(
            R.string.camera_permission_rationale_title,
            R.string.camera_permission_rationale_message, null, null
        )
    }

    override fun onPermissionsGranted(requestCode: Int, permissions: Set<String>?) {
        if (101 != requestCode) {
            return
        }

        // Scanning starts only when the granted set contains CAMERA; a null or smaller set leaves
        // the scanner idle with no message.
        if (permissions != null && permissions.containsAll(listOf(Manifest.permission.CAMERA))) {
            startScanQRCode()
        }
    }

    /**
     * A decline with this request code leaves the step and returns to the previous onboarding
     * page.
     */
    override fun onPermissionDeclined(requestCode: Int, permissions: Set<String>?) {
        if (101 != requestCode) {
            return
        }

        // go back to previous page
        (hostingFragment as? OnBoardingMasterFragment)?.goBack()
    }

    /**
     * The base class always sees the result first; only code 101 is handed on to
     * permissionHandler, which then calls the grant or decline method above.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (101 != requestCode) {
            return
        }

        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Required interface for handling the scan result
     */
    private val callback = object : BarcodeCallback {
        // Called once per decodeSingle, so no further result arrives until startScanQRCode arms
        // the scanner again.
        override fun barcodeResult(result: BarcodeResult) {
            // pause the preview while the result is handled
            requireView().findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.barcodeView?.pause()

            // check if qr code is valid or not
            // if valid, transition to next page
            val resultText = result.text
            // Only text that passes the serial-number check is stored; anything else is rejected
            // without touching the session.
            if (ValidatorsKt.isValidSerialNumber(resultText)) {

                // Setting hub id
                communicationSessionModel.findModel(CommunicationSession.configuration.sessionId)?.serialNumber = result.text

                // Marks the viewfinder VALID before the delay, so the user sees the accepted state
                // while the two seconds run.
                drawResultBitmapAndValidateStatus(ValidateStatus.VALID)
                // After 2000 ms the host jumps to the HubFindingStart position in the Hub graph;
                // if onPause runs first, the delay is cancelled and no navigation happens.
                countDownToNext(2000L) {
                    (hostingFragment as? OnBoardingMasterFragment)?.goNext(startPageIndex = SwallowCoreGraph.getStepPositionInGraph(
                            SwallowCoreGraph.Hub,
                            OnBoarding.HubFindingStart
                        )
                    )
                }
            } else {
                // show alert for invalid qr code
                drawResultBitmapAndValidateStatus(ValidateStatus.INVALID)
                // Uses binding as the anchor, so it relies on onCreateView having run.
                Snackbar.make(binding, binding.resources.getText(R.string.invalid_qr_code_info), Snackbar.LENGTH_LONG).show()
                // The preview stays paused until this delay ends and startScanQRCode arms a new
                // single decode.
                countDownToNext(2000L) {
                    startScanQRCode()
                }
            }

        }

        // Intentionally empty: candidate points found during decoding are not drawn.
        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        }
    }

    /**
     * Does nothing when the scanner view is missing or its viewfinder is not a
     * CustomViewfinderView.
     */
    private fun drawResultBitmapAndValidateStatus(status: ValidateStatus) {
        val viewFinderView = requireView().findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.viewFinder
        if (viewFinderView is CustomViewfinderView) {
            viewFinderView.drawResultBitmapAndValidateStatus(status)
        }
    }

    /**
     * Observable.timer emits once after timeout milliseconds, and observeOn moves that emission to
     * the main thread before ScanResultConsumer receives it together with next. Adding the
     * subscription to compositeDisposables lets onPause cancel it.
     */
    private fun countDownToNext(timeout: Long, next: () -> Unit) {
        compositeDisposables.add(
            Observable.timer(timeout, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ScanResultConsumer(next, 0),
                    Functions.ON_ERROR_MISSING,
                    Functions.EMPTY_ACTION,
                    Functions.emptyConsumer()
                )
        )
    }

    /**
     * Each step looks the scanner view up again, and the safe calls skip any step whose view is
     * missing. The decoder factory is set before the preview is resumed and the single decode is
     * armed.
     */
    fun startScanQRCode() {
        // configure to only accept Data Matrix codes
        val qrcodeOnlyList = listOf(BarcodeFormat.DATA_MATRIX)
        requireView().findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.barcodeView?.decoderFactory =
            DefaultDecoderFactory(qrcodeOnlyList)

        // customize the viewfinder view
        drawResultBitmapAndValidateStatus(ValidateStatus.SCANNING)

        // start do the scan job
        requireView().findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.barcodeView?.resume()
        // Initialises the scanner from an empty Intent, so no extras are passed to it.
        requireView().findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.initializeFromIntent(Intent())

        // start calling callback
        requireView().findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.decodeSingle(callback)
    }

    /**
     * Inflates the layout and returns its root, which is also kept in binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWalkthroughHubScanQrCodeBinding.inflate(inflater, container, false).also {
            binding = it.root
        }.root

        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setup the barcode Scannerview container
        requireView().findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.setStatusText("")
    }

    /**
     * The preview resumes right away, but decoding is set up and armed only after the permission
     * grant; this runs again on every resume.
     */
    override fun onResume() {
        super.onResume()
        // resume to start the preview
        requireView().findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.barcodeView?.resume()
        checkCameraPermission()
    }

    /**
     * Pending delays are cancelled before the camera preview is paused, so no navigation or rescan
     * fires while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        // pause the preview
        compositeDisposables.clear()
        requireView().findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView)?.barcodeView?.pause()
    }
}
