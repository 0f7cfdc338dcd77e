package com.dalvono.swallow.core.models.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble2.DeviceConnection
import app.ble2.ReceiverRegistrar
import app.comm.model.CommunicationSessionManager
import ble.BleDeviceData
import com.dalvono.swallow.core.common.util.taggedLog
import devicescan.BleStateListener
import devicescan.DeviceListener
import devicescan.Scanner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Activity-scoped scan for the module being onboarded (the finding screens and
 * SelectBTDeviceDialogFragment share it). Supported devices the scanner reports are collected in
 * [nearbyBleModules]; the first one starts a short collection window, after which
 * [bleScanningState] says whether one or several devices were found. Bluetooth/location state and
 * the scanner's timeout map onto the other [BLEScanningState]s.
 *
 * Built by BLEScanningViewModelFactory with the scanner ConnectionFactory.createScanner gives.
 */
class BLEScanningViewModel(
    private val bleDeviceScanner: Scanner,
    private val communicationSessionModel: CommunicationSessionManager,
) : ViewModel(), DeviceListener, BleStateListener {

    private val LOG = taggedLog("BLEScanVM")

    /** Starts at IDLE, which the finding screens take as "start a search". */
    val bleScanningState = MutableLiveData(BLEScanningState.IDLE)

    val nearbyBleModules = MutableLiveData<List<BleDeviceData>>(emptyList())

    /** The collection window after the first device was found; null while none runs. */
    private var scanTimer: Disposable? = null

    init {
        (bleDeviceScanner as? DeviceConnection)?.let {
            it.addListener(this)
            it.addStateListener(this)
        }
    }

    /** Bluetooth on/off and location changes reach [onBLEStateChanged] while registered. */
    fun registerReceivers() {
        (bleDeviceScanner as? ReceiverRegistrar)?.let { ReceiverRegistrar.ReceiverRegistration.register(it, 0) }
    }

    fun unregisterReceivers() {
        (bleDeviceScanner as? ReceiverRegistrar)?.unregister()
    }

    /** Clears earlier results; SEARCHING only when the scanner really started. */
    fun startScanningDevices() {
        disposeTimer()
        nearbyBleModules.value = emptyList()
        if (bleDeviceScanner.startScan()) {
            bleScanningState.value = BLEScanningState.SEARCHING
        }
    }

    /**
     * Stops the scan and forgets its results. STOPPED_SEARCH (not IDLE/READY): the finding screens
     * call this from their IDLE/READY handling, which would otherwise start again at once.
     */
    fun reset() {
        disposeTimer()
        bleDeviceScanner.stopScan()
        nearbyBleModules.value = emptyList()
        bleScanningState.value = BLEScanningState.STOPPED_SEARCH
    }

    // region DeviceListener

    override fun onSupportedDeviceFound(deviceData: BleDeviceData) {
        val devices = nearbyBleModules.value.orEmpty()
        if (devices.any { it.macAddress?.address == deviceData.macAddress?.address }) return
        nearbyBleModules.value = devices + deviceData
        // The first device opens the window; later ones only join the list.
        if (scanTimer == null) {
            scanTimer = Observable.timer(SCAN_COLLECT_WINDOW_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { logDeviceFound(this, it) }
                .doOnDispose { logTimerDisposed(this) }
                .subscribe({ onScanTimerTick(this, it) }, { logTimerError(this, it) })
        }
    }

    override fun onSupportedDeviceRemoved(deviceData: BleDeviceData) {
        nearbyBleModules.value = nearbyBleModules.value.orEmpty()
            .filterNot { it.macAddress?.address == deviceData.macAddress?.address }
    }

    // endregion

    // region BleStateListener

    override fun onBLEStateChanged(state: BleStateListener.BleState) {
        bleScanningState.value = when (state) {
            BleStateListener.BleState.BLUETOOTH_READY -> BLEScanningState.READY
            BleStateListener.BleState.BLUETOOTH_DISABLED -> BLEScanningState.BLUETOOTH_DISABLED
            BleStateListener.BleState.LOCATION_DISABLED -> BLEScanningState.LOCATION_DISABLED
            BleStateListener.BleState.BLUETOOTH_NOT_SUPPORTED,
            BleStateListener.BleState.BLUETOOTH_BLE_NOT_SUPPORTED -> BLEScanningState.BLE_NOT_SUPPORTED
        }
    }

    /** The scanner gave up; found devices were already reported when the window closed. */
    override fun onScanTimeout() {
        if (nearbyBleModules.value.isNullOrEmpty()) {
            bleScanningState.value = BLEScanningState.TIMEOUT
        }
    }

    // endregion

    private fun disposeTimer() {
        scanTimer?.dispose()
        scanTimer = null
    }

    override fun onCleared() {
        disposeTimer()
        bleDeviceScanner.stopScan()
        unregisterReceivers()
    }

    companion object {
        /** How long results are gathered after the first one before choosing single/multiple. */
        const val SCAN_COLLECT_WINDOW_MS = 2000L

        @JvmStatic
        fun logDeviceFound(viewModel: BLEScanningViewModel, disposable: Disposable) {
            viewModel.LOG.debug("Device found, collecting nearby devices for ${SCAN_COLLECT_WINDOW_MS}ms")
        }

        @JvmStatic
        fun logTimerError(viewModel: BLEScanningViewModel, error: Throwable) {
            viewModel.LOG.logger.error("Scan timer failed", error)
        }

        @JvmStatic
        fun logTimerDisposed(viewModel: BLEScanningViewModel) {
            viewModel.LOG.debug("Scan timer disposed")
        }

        /** The window closed: stop scanning and report one or several devices. */
        @JvmStatic
        fun onScanTimerTick(viewModel: BLEScanningViewModel, tick: Long) {
            viewModel.scanTimer = null
            viewModel.bleDeviceScanner.stopScan()
            val count = viewModel.nearbyBleModules.value.orEmpty().size
            viewModel.bleScanningState.value = when {
                count == 1 -> BLEScanningState.SINGLE_DEVICE_FOUND
                count > 1 -> BLEScanningState.MULTIPLE_DEVICE_FOUND
                else -> BLEScanningState.TIMEOUT
            }
        }
    }
}
