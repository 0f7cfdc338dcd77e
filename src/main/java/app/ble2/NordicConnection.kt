/*
 * Runs one Bluetooth LE link on top of a Nordic BleManager subclass. connect registers a pairing
 * broadcast receiver and builds the manager the first time. After that, the manager's connection
 * and bonding observers turn library events into ConnectionState values for stateListener. Once
 * services are found, InternalBleManager picks the incoming and outgoing characteristics and,
 * after a delay, enables notifications or indications. It then either requests an MTU or reports
 * the link ready and starts RSSI polling. connectedDevice, bleManager and the connecting and
 * disconnecting flags are shared between the public calls and the observer callbacks. A disconnect
 * clears all of them and unregisters the receiver, so the next connect builds a new manager.
 */
package app.ble2

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.chart.scale.ConnectionState
import ble.BleDeviceData
import com.dalvono.swallow.core.common.util.taggedLog
import device.gatt.GattUuids
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import link.Connection
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.ValueChangedCallback
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.callback.RssiCallback
import no.nordicsemi.android.ble.observer.BondingObserver
import no.nordicsemi.android.ble.observer.ConnectionObserver
import usb.io.IoConfig

class NordicConnection(
    private val context: Context,
    private val connectionSettings: IoConfig
) : BleDeviceLink, ReceiverRegistrar, CoroutineScope {

    companion object {
        @JvmField
        val LOG = taggedLog(NordicConnection::class.java.simpleName)
    }

    /**
     * Set by connect and cleared in onDeviceDisconnected; dispatch and the ready, pairing and MTU
     * lambdas do nothing while it is null.
     */
    @JvmField
    var connectedDevice: BleDeviceData? = null
    @JvmField
    var stateListener: Connection.ConnectionListener? = null
    /**
     * Stored by setOnDisconnected and invoked only from onPairingRequest.
     */
    private var pairingCallback: ((BleDeviceData) -> Unit)? = null
    private var readyCallback: ((BleDeviceData) -> Unit)? = null
    @JvmField
    var eventListener: DeviceCallback? = null
    private var pairingReceiver: BroadcastReceiver? = null
    /**
     * Becomes true only when the library reports onDeviceConnecting, and false again on connected,
     * failed or disconnected; while it is true, connect returns at once.
     */
    private var connecting = false
    /**
     * Set by onDeviceDisconnecting so that the onDeviceDisconnected that follows reports
     * DISCONNECTED_MANUALLY instead of DISCONNECTED_REMOTELY.
     */
    private var disconnecting = false

    private var bleManager: InternalBleManager? = null

    /**
     * The delayed reconnect runs in this scope; its job is not kept, so nothing here cancels it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    override fun getActions(): Collection<String> {
        return pairingActions
    }

    override fun unregister() {
        ReceiverRegistrar.ReceiverRegistration.unregister(this)
    }

    /**
     * Handles only PIN-variant pairing requests for the device being connected; any other action,
     * variant or address is ignored.
     */
    override fun dispatch(context: Context, intent: Intent) {
        val device = connectedDevice ?: return

        val action = intent.action ?: return
        if (action == BluetoothDevice.ACTION_PAIRING_REQUEST) {
            val type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR)
            val requestedDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
            if (type == BluetoothDevice.PAIRING_VARIANT_PIN && requestedDevice.address == device.macAddress.address) {
                onPairingRequest(device.macAddress)
                // abortBroadcast stops receivers of lower priority from getting this ordered
                // broadcast; connect registers this receiver at priority 1000 for that reason.
                pairingReceiver?.abortBroadcast()
            }
        }
    }

    override fun setPriority(priority: Int) {
        ReceiverRegistrar.ReceiverRegistration.register(this, priority)
    }

    override fun startRequest(listener: Connection.ConnectionListener) {
        stateListener = listener
    }

    override fun getReceiver(): BroadcastReceiver? {
        return pairingReceiver
    }

    override fun setReceiver(receiver: BroadcastReceiver?) {
        pairingReceiver = receiver
    }

    override fun getContext(): Context {
        return context
    }

    override fun write(data: ByteArray, size: Int) {
        bleManager?.write(data, size)
    }

    /**
     * With a manager present, the disconnect is queued and the observer reports the final state.
     * Without one, DISCONNECTED_MANUALLY is reported directly so the listener still gets a final
     * state.
     */
    override fun disconnect() {

        LOG.d("OnDisconnect")
        val manager = bleManager
        if (manager != null) {
            // Nordic DisconnectRequest; its invalid-request callback (app.callback.CallbackAdapter
            // kind 16) logs and still reports a manual disconnect.
            manager.disconnect().invalid {
                LOG.debug("Invalid disconnect request")
                stateListener?.onState(ConnectionState.DISCONNECTED_MANUALLY)
            }.enqueue()
            return
        }
        LOG.d("Already disconnected manually changing disconnected state")
        stateListener?.onState(ConnectionState.DISCONNECTED_MANUALLY)

    }

    override fun getState(): IoConfig {
        return connectionSettings
    }

    override fun connect(device: BleDeviceData) {
        if (connecting) return
        // A null address ends the call before connectedDevice is touched.
        val bluetoothDevice = device.macAddress ?: return
        connectedDevice = device

        var manager = bleManager
        // The receiver is registered only when a manager is created, and onDeviceDisconnected
        // unregisters it when it drops the manager, so both stay paired.
        if (manager == null) {
            ReceiverRegistrar.ReceiverRegistration.register(this, 1000)
            manager = InternalBleManager(
                context,
                connectionSettings,
                onConnectionReady,
                dataCallback,
                rssiCallback,
                onMtuUpdated
            )
            manager.setConnectionObserver(connectionCallbacks)
            manager.setBondingObserver(bleCallbacks)
            bleManager = manager
        }

        // retry(3) lets the library retry the connection attempt; if it still fails,
        // onDeviceFailedToConnect reports TIMEOUT.
        manager.connect(bluetoothDevice).retry(3).enqueue()
    }

    override fun setCallback(callback: DeviceCallback) {
        this.eventListener = callback
    }

    override fun setOnConnected(callback: (BleDeviceData) -> Unit) {
        this.readyCallback = callback
    }

    override fun setOnDisconnected(callback: (BleDeviceData) -> Unit) {
        this.pairingCallback = callback
    }

    /**
     * Reconnects to whatever connectedDevice holds once the delay ends; if a disconnect cleared it
     * meanwhile, nothing happens.
     */
    private fun reconnectAfterDelay(delayMs: Long) {
        launch {
            delay(delayMs)
            connectedDevice?.let { connect(it) }
        }
    }

    private val dataCallback: DataReceivedCallback =  ChannelDataListener(this, 0)
    private val rssiCallback: RssiCallback = RssiListener(this)
    /**
     * Called from InternalBleManager once setup is finished. The ready callback runs only when a
     * device is set, but CONNECTED is reported either way.
     */
    private val onConnectionReady: (BluetoothDevice) -> Unit = { device: BluetoothDevice ->
        connectedDevice?.let { connectedDevice ->
            readyCallback?.invoke(connectedDevice)
        }

        stateListener?.onState(ConnectionState.CONNECTED)

    }

    private val onPairingRequest = { device: BluetoothDevice ->
        connectedDevice?.let { connectedDevice ->
            pairingCallback?.invoke(connectedDevice)
        }
    }

    /**
     * First called from onConnected with the MTU the manager holds before any MTU request.
     */
    private val onMtuUpdated: (BluetoothDevice, Int) -> Unit = { device: BluetoothDevice, mtu: Int ->
        connectedDevice?.let { connectedDevice ->
            eventListener?.onMtuChanged(connectedDevice, mtu)
        }
    }

    private val connectionCallbacks = object : ConnectionObserver {
        override fun onDeviceReady(device: BluetoothDevice) {
        }

        // Clears all link state before notifying the listener, so a connect called from inside
        // onState builds a new manager.
        override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
            LOG.d("onDeviceDisconnected")

            val state = if (disconnecting) {
                ConnectionState.DISCONNECTED_MANUALLY
            } else {
                ConnectionState.DISCONNECTED_REMOTELY
            }

            connecting = false
            disconnecting = false

            connectedDevice = null

            // Closing and dropping the manager means the next connect creates a new one with fresh
            // characteristics and flags.
            bleManager?.let {
                // unregisterReceiver throws when the receiver is not registered; that case is
                // ignored so teardown continues.
                // BleManager.close() unregisters the manager's receivers and closes the GATT.
                try {
                    it.close()
                } catch (ignored: Exception) {
                }
            }
            bleManager = null

            unregister()

            stateListener?.onState(state)
        }

        // The manager and the receiver are kept here, so a later connect reuses them.
        override fun onDeviceFailedToConnect(device: BluetoothDevice, status: Int) {
            connecting = false
            stateListener?.onState(ConnectionState.TIMEOUT)
        }

        override fun onDeviceConnecting(device: BluetoothDevice) {
            connecting = true
            stateListener?.onState(ConnectionState.CONNECTING)
        }

        override fun onDeviceDisconnecting(device: BluetoothDevice) {
            LOG.d("onDeviceDisconnecting")
            disconnecting = true
        }

        override fun onDeviceConnected(device: BluetoothDevice) {
            connecting = false
        }
    }

    private val bleCallbacks = object : BondingObserver {

        // Connects again to the current device after 1.5 s.
        override fun onBondingRequired(device: BluetoothDevice) {
            reconnectAfterDelay(1500L)
        }

        // The queued disconnect ends in onDeviceDisconnected; disconnecting is set by then, so the
        // state reported is DISCONNECTED_MANUALLY.
        override fun onBondingFailed(device: BluetoothDevice) {
            disconnect()
        }

        override fun onBonded(device: BluetoothDevice) {
            bleManager?.bond()
        }

    }

    private val pairingActions: Collection<String> = listOf(BluetoothDevice.ACTION_PAIRING_REQUEST)

    /**
     * Nordic BleManager that owns the GATT-side steps: it picks the characteristics, enables
     * notifications or indications, handles the MTU and polls RSSI. It hands results back through
     * the lambdas and callbacks passed in.
     */
    class InternalBleManager(
        context: Context,
        private val connectionSettings: IoConfig,
        @JvmField val onConnectionReady: (BluetoothDevice) -> Unit,
        @JvmField val dataCallback: DataReceivedCallback,
        private val rssiCallback: RssiCallback,
        @JvmField val onMtuUpdated: (BluetoothDevice, Int) -> Unit,
    ) : BleManager(context), CoroutineScope {

        companion object {
            const val DEFAULT_STATE = 0
        }

        override val coroutineContext get() = Dispatchers.Default

        var incomingCharacteristic: BluetoothGattCharacteristic? = null
        var outgoingCharacteristic: BluetoothGattCharacteristic? = null

        var notificationDescriptor: BluetoothGattDescriptor? = null

        // Taken from timestamp only when the settings are a TimestampedState; the -1 fallback is
        // below the 2000 ms floor, so polling stays off.
        private val rssiIntervalMs = if (connectionSettings is TimestampedState) {
            connectionSettings.timestamp
        } else {
            -1L
        }

        var scheduledJob: Job? = null
        var rssiPollingJob: Job? = null
        var dataWriter: ValueChangedCallback? = null
        // Starts at 23, the default ATT MTU; write compares payload sizes against it.
        @JvmField
        var mtu = 23
        private val notificationCallback = ChannelDataListener(this, 1)
        // Cleared in initialize and set in onConnected when no MTU is requested.
        @JvmField
        var ready = false

        fun bond() {
            createBond().enqueue()
        }

        // The GATT callback's hooks, overridden on BleManager itself (2.7.5 API).
                override fun onServicesInvalidated() {

                    rssiPollingJob?.cancel()
                    rssiPollingJob = null

                    if (dataWriter != null) {
                        dataWriter = null
                    }

                }

                override fun initialize() {
                    // Runs when auto-reconnect is off, or when it is on and the device is bonded;
                    // otherwise ready stays as it was and no initialization is scheduled.
                    if (connectionSettings.autoReconnect && isBonded || !connectionSettings.autoReconnect) {
                        ready = false
                        // scheduleInitialize cancels any pending setup job, so two calls inside
                        // the 1000 ms delay run setup only once.
                        scheduleInitialize(1000)
                    }

                }

                override fun onDeviceReady() {

                }

                // The return depends only on incomingCharacteristic; when it is false the library
                // treats the device as not supported.
                override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
                    val filter = connectionSettings.filter

                    // The fallback below applies only when the configured service is serviceDUuid;
                    // any other service is looked up as configured.
                    val bService = filter.serviceCharacteristic == GattUuids.serviceDUuid
                    if (bService) {

                        var service = gatt.getService(filter.serviceCharacteristic)
                        var configuredServiceFound = true
                        // Fall back to the alternate service and its fixed UUIDs when the configured one is missing
                        if (service == null) {
                            service = gatt.getService(GattUuids.serviceBUuid)
                            configuredServiceFound = false
                        }

                        // If neither service exists, the three fields keep what they held before
                        // and the return reads that earlier value.
                        if (service != null) {

                            val incomingCharacteristic: BluetoothGattCharacteristic? = service.getCharacteristic(
                                if (configuredServiceFound) {
                                    filter.incomingCharacteristic
                                } else {
                                    GattUuids.serviceBWriteUuid
                                }
                            )
                            val outGoingCharacteristic: BluetoothGattCharacteristic? = service.getCharacteristic(
                                if (configuredServiceFound) {
                                    filter.outgoingCharacteristic
                                } else {
                                    GattUuids.serviceBNotifyUuid
                                }
                            )
                            val notificationDescriptor: BluetoothGattDescriptor? = incomingCharacteristic?.getDescriptor(
                                if (configuredServiceFound) {
                                    filter.notificationDescriptorCharacteristic
                                } else {
                                    GattUuids.clientConfigUuid2
                                }
                            )

                            this@InternalBleManager.incomingCharacteristic = incomingCharacteristic
                            this@InternalBleManager.outgoingCharacteristic = outGoingCharacteristic
                            this@InternalBleManager.notificationDescriptor = notificationDescriptor

                        }

                    } else {

                        gatt.getService(filter.serviceCharacteristic)?.let { service ->
                            val incomingCharacteristic = service.getCharacteristic(filter.incomingCharacteristic)
                            val outGoingCharacteristic = service.getCharacteristic(filter.outgoingCharacteristic)
                            val notificationDescriptor = incomingCharacteristic
                                ?.getDescriptor(filter.notificationDescriptorCharacteristic)

                            this@InternalBleManager.incomingCharacteristic = incomingCharacteristic
                            this@InternalBleManager.outgoingCharacteristic = outGoingCharacteristic
                            this@InternalBleManager.notificationDescriptor = notificationDescriptor
                        }

                    }

                    return this@InternalBleManager.incomingCharacteristic != null
                }

        // size is passed in on its own and is used only to decide the split; the whole data array
        // is written.
        fun write(data: ByteArray, size: Int) {
            // Writes are dropped without notice unless the link is connected and ready.
            if (isConnected && isReady) {
                val request = writeCharacteristic(outgoingCharacteristic, data)
                // Payloads longer than mtu minus the 3-byte ATT header are split into MTU-sized packets.
                if (size > mtu - 3) {
                    request.split()
                }
                request.enqueue()
            }
        }

        fun scheduleInitialize(delayMs: Long) {
            scheduledJob?.cancel()
            scheduledJob = launch {
                delay(delayMs)
                // The value callback is set before notifications are enabled, so values that
                // arrive right after enabling are delivered.
                val builder = setNotificationCallback(incomingCharacteristic)
                builder.with(notificationCallback)
                dataWriter = builder
                // Only the three branches below lead to onConnected. If the characteristic has
                // neither NOTIFY nor INDICATE and a descriptor exists, setup stops here.
                if (notificationDescriptor == null) {
                    // Done callback (app.callback.CallbackAdapter kind 17): the link is connected.
                    enableNotifications(incomingCharacteristic).done { onConnected(it) }.enqueue()
                } else if ((incomingCharacteristic?.properties?.and(BluetoothGattCharacteristic.PROPERTY_NOTIFY) ?: DEFAULT_STATE) != 0) {
                    enableNotifications(incomingCharacteristic).enqueue()
                    // The descriptor write's done callback (a missing merged class,
                    // NotificationEnabledCallback) read as the same step as above: connected.
                    writeDescriptor(notificationDescriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                        .done { onConnected(it) }.enqueue()
                } else if ((incomingCharacteristic?.properties?.and(BluetoothGattCharacteristic.PROPERTY_INDICATE)
                        ?: DEFAULT_STATE) != 0
                ) {
                    enableIndications(incomingCharacteristic).enqueue()
                    writeDescriptor(notificationDescriptor, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
                        .done { onConnected(it) }.enqueue()
                }
                scheduledJob = null

            }
        }

        // Cancels any earlier poll first. Example: an interval of 5000 reads RSSI right away and
        // then every 5 s, while 1500 or -1 starts no polling.
        fun startRssiPolling() {
            rssiPollingJob?.cancel()
            rssiPollingJob = null

            if (rssiIntervalMs < 2000) return

            rssiPollingJob = launch {
                // The do-while makes the first read happen before the first delay; the loop ends
                // only when the job is cancelled.
                do {
                    readRssi().with(rssiCallback).enqueue()
                    delay(rssiIntervalMs)
                } while (isActive)

                rssiPollingJob = null
            }
        }

        // Reached only from the done callbacks that scheduleInitialize queues.
        fun onConnected(device: BluetoothDevice) {

            onMtuUpdated(device, getMtu())

            val timeoutMs = connectionSettings.timeoutMs
            // -1 skips the MTU request and finishes setup here. Any other value is passed to
            // requestMtu, and ready and onConnectionReady are left to its callback.
            if (timeoutMs != -1) {
                // The setting read as timeoutMs is the MTU asked for; the MTU callback finishes setup.
                requestMtu(timeoutMs).with(ScanFoundListener(this)).enqueue()
            } else {
                ready = true
                onConnectionReady(device)
                startRssiPolling()
            }
        }

    }

}
