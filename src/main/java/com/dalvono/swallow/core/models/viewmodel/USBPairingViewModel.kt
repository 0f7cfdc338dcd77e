package com.dalvono.swallow.core.models.viewmodel

import android.content.Context
import android.hardware.usb.UsbDevice
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.log.TaggedLogger
import com.dalvono.merlin.consumer.R
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.common.util.usbModule
import com.dalvono.swallow.core.models.communication.Module
import com.dalvono.swallow.core.models.communication.ModuleID
import devicescan.UsbScanListener
import devicescan.UsbScanner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class USBPairingViewModel : ViewModel(), UsbScanListener {
    private val LOG: TaggedLogger = taggedLog("USBScanningViewModel")

    private var usbDeviceScanner: UsbScanner? = null

    /**
     * Flag indicating if a USB scan is running.
     */
    val searching: LiveData<Boolean> by lazy { mutableSearching }
    private val mutableSearching = MutableLiveData<Boolean>()

    /**
     * The last supported USB device that was attached.
     */
    val usbDevice: LiveData<UsbDevice> by lazy { mutableUsbDevice }
    private val mutableUsbDevice = MutableLiveData<UsbDevice>()

    val module: LiveData<Module> by lazy { mutableModule }
    private val mutableModule = MutableLiveData<Module>()

    val moduleAdded: LiveData<Boolean> by lazy { mutableModuleAdded }
    private val mutableModuleAdded = MutableLiveData<Boolean>()
    private var moduleListener: ModuleListener? = null

    private val LOCK = Any()

    /**
     * Request permission for device. The result is delivered
     * through [UsbScanListener.onDevicePermissionResult].
     *
     * @param usbDevice to request permission of.
     */
    fun requestPermission(usbDevice: UsbDevice) {
        usbDeviceScanner?.requestPermission(usbDevice)
    }

    /**
     * Scan for supported USB devices; the scanner's start result is posted to [searching].
     *
     * @return null if the scanner has not been created yet.
     */
    fun startScan() =
        synchronized(LOCK) {
            usbDeviceScanner?.let {
                // LiveData.setValue must run on the main thread, so startScan has to be called
                // from there.
                mutableSearching.value = it.startScan()
            }
        }

    /**
     * Stop scanning for supported USB devices.
     */
    fun stopScan() =
        synchronized(LOCK) {
            usbDeviceScanner?.stopScan()
            // Re-entering LOCK inside onScanFinished does not deadlock because JVM monitors are
            // reentrant.
            onScanFinished()
        }

    /**
     * Set usb scanner state to false,
     */
    private fun onScanFinished() {
        synchronized(LOCK) {
            this.mutableSearching.value = false
        }
    }

    /**
     * Create the [usbDeviceScanner] on the IO dispatcher.
     */
    fun initUsbDeviceScanner(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val deviceFilter = UsbScanner.UsbDeviceFilter(context, R.xml.device_filter)
            // Assigned once the IO coroutine runs; until then startScan and requestPermission do
            // nothing because the scanner is still null.
            usbDeviceScanner = UsbScanner(context, this@USBPairingViewModel, 0, deviceFilter)
        }
    }

    override fun onScanError(error: Throwable) {
        // A scan error ends the scan and is passed to the listener.
        onScanFinished()
        moduleListener?.onError(error)
    }

    override fun onCleared() {
        synchronized(LOCK) {
            usbDeviceScanner?.stopScan()
            usbDeviceScanner = null
        }
        moduleListener = null
        super.onCleared()
    }

    /**
     * A timeout only clears the searching flag; the scanner's stopScan is not called here.
     */
    override fun onScanTimeout() = onScanFinished()

    override fun onDevicePermissionResult(device: UsbDevice, result: Boolean) {
        // A denied permission leaves module, moduleAdded and searching unchanged.
        if (!result) return
        val module = usbModule(
            ModuleID.ISPO2_RX,
            device.productId,
            device.vendorId,
            device.manufacturerName,
            device.serialNumber
        )
        // usbModule yields null for devices it does not map to a module; those are neither
        // published nor passed to the listener.
        if (module != null) {
            LOG.debug("Permission granted for ${device.deviceName} (${device.productName} Mfgr: ${device.manufacturerName} S/N: ${device.serialNumber} ")
            // Both LiveData values are set before the listener runs, so observers and the listener
            // see the same module.
            mutableModule.value = module
            mutableModuleAdded.value = true
            moduleListener?.onModuleAttached(module)
            // The scan ends once one module is attached, which also sets searching to false.
            stopScan()
        }
    }

    override fun onSupportedDeviceAttached(device: UsbDevice?) {
        synchronized(LOCK) {
            // A null device is ignored, so usbDevice keeps the last supported device.
            device?.let{mutableUsbDevice.value = it}
        }
    }

    override fun onSupportedDeviceRemoved(usbDevice: UsbDevice) {
        synchronized(LOCK) {
            val module = usbModule(
                ModuleID.ISPO2_RX,
                usbDevice.productId,
                usbDevice.vendorId,
                usbDevice.manufacturerName,
                usbDevice.serialNumber
            )
            if (module != null) {
                moduleListener?.onModuleDetached(module)
            }
        }
    }

    /**
     * Reset module listener
     */
    fun reset() {
        // After reset, attach and detach still update the LiveData but reach no listener.
        moduleListener = null
    }

    /**
     * Set the [moduleListener]
     */
    fun setModuleListener(moduleListener: ModuleListener) {
        this.moduleListener = moduleListener
    }

    interface ModuleListener {
        /**
         * Called when module is connect to a device
         *
         * @param module: The device that connected
         */
        fun onModuleAttached(module: Module)

        /**
         * Called when an error occurs
         *
         * @param error: The error that occurred
         */
        fun onError(error: Throwable)

        /**
         * Called when module is disconnect
         *
         * @param module: The device that disconnected
         */
        fun onModuleDetached(module: Module)
    }
}
