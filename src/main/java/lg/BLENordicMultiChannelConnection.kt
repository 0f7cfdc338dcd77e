/*
 * Manages one Bluetooth LE link, built on the Nordic BleManager, to a device whose GATT services
 * are split into channels addressed by string keys. connect() creates an InternalBLEManager on
 * first use, registers the pairing receiver and queues a connection with three retries. The
 * manager's isRequiredServiceSupported() sorts the requested services' characteristics into read,
 * write and notify maps, and createReadRequest, createWriteRequest and createNotifyRequest resolve
 * a key through BleChannel.parse against those maps. The outer class either returns those requests
 * for the caller to queue or queues them itself. Connection, bonding and pairing events flow back
 * through the observers and lambdas to connectionListener, and a disconnect closes and drops the
 * manager so the next connect() starts fresh.
 */
package lg

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.ble2.BleConnection
import app.ble2.ChannelNotificationListener
import app.ble2.ChannelReadListener
import app.ble2.ChannelResultHandler
import app.ble2.CommandResultHandler
import app.ble2.DeviceCallback
import app.ble2.IndicationResultHandler
import app.ble2.ReceiverRegistrar
import app.ble2.SecondaryRssiListener
import app.ble2.TimestampedState
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.models.connection.BLEMultiChannelCharacteristicConfig
import java.util.UUID
import app.centroid.BleChannel
import link.Connection
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.ReadRequest
import no.nordicsemi.android.ble.RequestQueue
import no.nordicsemi.android.ble.WriteRequest
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.callback.RssiCallback
import no.nordicsemi.android.ble.observer.BondingObserver
import no.nordicsemi.android.ble.observer.ConnectionObserver
import usb.io.IoConfig
import app.chart.scale.ConnectionState
import ble.BleDeviceData

/**
 * [BleConnection] implementation for devices exposing several GATT channels.
 */
internal class BLENordicMultiChannelConnection(context: Context,
                                               private val connectionSettings: IoConfig) : BleConnection, ReceiverRegistrar, CoroutineScope {


    /**
     * Coroutines launched on this object, including the delayed reconnect in onBondingRequired,
     * start on the IO dispatcher unless a dispatcher is passed to launch.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * Implements the BLE manager
     */
    internal class InternalBLEManager(context: Context,
                                      val connectionSettings: IoConfig,
                                      val onConnectionReady: (BluetoothDevice) -> Unit,
                                      @JvmField val dataCallback: (String, ByteArray) -> Unit,
                                      val rssiCallback: RssiCallback,
                                      @JvmField val onOperationCallback: (String, String) -> Unit): BleManager(context),
            CoroutineScope{

        /**
         * Gives launch() in startBonding and scheduleBonding the IO dispatcher; both switch to
         * Main only to queue the bond request.
         */
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.IO

        /**
         * Falls back to -1 when the settings are not a TimestampedState.
         */
        val connectionTimeout = (connectionSettings as? TimestampedState)?.timestamp ?: -1L

        // Services of the connected device
        val services = HashMap<String, BluetoothGattService>()

        // Readable characteristics of the connected device
        val readCharacteristics = HashMap<String, HashMap<String, BluetoothGattCharacteristic>>()

        // Writeable characteristics of the connected device
        val writeCharacteristics = HashMap<String, HashMap<String, BluetoothGattCharacteristic>>()

        // Notifiable characteristics of the connected device
        val notifyCharacteristics = HashMap<String, HashMap<String, BluetoothGattCharacteristic>>()

        // Data callbacks registered per channel
        val pendingRequests = HashMap<String, DataReceivedCallback>()

        // Max size of the MTU
        @JvmField
        var mtuSize = 23

        /**
         * Cancelled and reset to null by onServicesInvalidated().
         */
        var pendingJob : Job? = null

        /**
         * Handle of the pending startBonding() coroutine; it is replaced on each call and reset to
         * null once the bond request has been queued.
         */
        var bondingJob: Job? = null

        /**
         * Handle of the pending scheduleBonding() coroutine, kept apart from bondingJob and reset
         * to null after the bond request is queued.
         */
        var delayJob: Job? = null

        /**
         * While this stays false, initialize() falls back to startBonding() with its default 2000 ms delay.
         */
        var bondingScheduled = false

        /**
         * Shared by every manager instance and tagged with the outer class's simple name.
         */
        companion object{

            @JvmField
            val logger = taggedLog(BLENordicMultiChannelConnection::class.java.simpleName)
        }

        /**
         * Requests bonding with the connected device once the given delay has elapsed.
         */
        fun startBonding(delayMs : Long = 2000L){

            // Cancelling first keeps at most one delayed bond request from this method: calling it
            // twice within the delay queues createBond() once.
            bondingJob?.cancel()
            bondingJob = launch {
                delay(delayMs)
                // The bond request is built and queued on the main dispatcher after the wait.
                withContext(Dispatchers.Main) {
                    createBond().enqueue()
                }
                // Reached only if the delay was not cancelled, so a cancelled run never clears the
                // handle of the job that replaced it.
                bondingJob = null
            }
        }

        /**
         * Routes the library's log output, keyed by android.util.Log priority, to the tagged
         * logger; ASSERT maps to error, and any other priority value is dropped because the when
         * has no else branch.
         */
        override fun log(priority: Int, message: String) {
            when(priority){

                Log.VERBOSE -> logger.trace(message)
                Log.DEBUG -> logger.debug(message)
                Log.INFO -> logger.info(message)
                Log.WARN -> logger.warn(message)
                Log.ERROR, Log.ASSERT -> logger.error(message)
            }
        }

        /**
         * Queues a fresh bond request at once, without the delay or job handles used by
         * startBonding() and scheduleBonding(); bondingCallback.onBonded calls it.
         */
        fun bond() {
            createBond().enqueue()
        }

        /** An atomic request queue on this manager (the caller fills and enqueues it). */
        fun newRequestQueue(): RequestQueue = beginAtomicRequestQueue()

        // The GATT callback's hooks, overridden on BleManager itself (2.7.5 API).
                override fun onServicesInvalidated() {

                    // Drops every per-key callback, so the next read, write or notify request for
                    // a key creates a new listener; the service and characteristic maps stay as
                    // they are until isRequiredServiceSupported() overwrites them.
                    pendingRequests.clear()

                    this@InternalBLEManager.pendingJob?.cancel()
                    this@InternalBLEManager.pendingJob = null
                }

                /**
                 * Empty, so readiness reported by the library triggers no work in this manager.
                 */
                override fun onDeviceReady() {
                }

                /**
                 * Runs during the library's connection setup; either branch only schedules a bond
                 * request, so initialize() itself queues no GATT operations.
                 */
                override fun initialize() {

                    // With auto-reconnect on and not bonded, the request uses the shorter 1500 ms
                    // delay and its own handle (delayJob).
                    if(connectionSettings.autoReconnect && !this@InternalBLEManager.isBonded){

                        scheduleBonding(1500L)
                    }else if(!bondingScheduled){

                        startBonding()
                    }
                }

                /**
                 * Returns true when at least one configured service UUID is found on the device.
                 * For example, two configured UUIDs of which one exists yield true with one entry
                 * in services. It returns false when the filter is not a
                 * BLEMultiChannelCharacteristicConfig, has no serviceUUIDs, or none of them is
                 * present.
                 */
                override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {

                    // Get the filter
                    (connectionSettings.filter as? BLEMultiChannelCharacteristicConfig)?.serviceUUIDs?.let { _serviceUUIDs ->

                        // Service UUIDs that we request
                        services.clear()
                        // Each found service gets three fresh maps keyed by characteristic UUID
                        // string; one characteristic can land in several maps, e.g. one with READ
                        // and NOTIFY is both readable and notifiable.
                        _serviceUUIDs.forEach {

                            // A requested service missing from the device is skipped without
                            // error.
                            var service = gatt.getService(it)
                            if(service != null){

                                val readCharacteristics = HashMap<String, BluetoothGattCharacteristic>()
                                val writeCharacteristics = HashMap<String, BluetoothGattCharacteristic>()
                                val notifyCharacteristics = HashMap<String, BluetoothGattCharacteristic>()
                                for(c in service.characteristics){

                                    if((c.properties and BluetoothGattCharacteristic.PROPERTY_READ) != 0){

                                        val uid = c.uuid.toString()
                                        readCharacteristics[uid] = c
                                    }
                                    // WRITE and WRITE_NO_RESPONSE both count as writable.
                                    if((c.properties and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 ||
                                        (c.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0){

                                        val uid = c.uuid.toString()
                                        writeCharacteristics[uid] = c
                                    }
                                    // NOTIFY or INDICATE both qualify; createNotifyRequest later
                                    // prefers NOTIFY when both bits are set.
                                    if((c.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 ||
                                        (c.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0){

                                        val uid = c.uuid.toString()
                                        notifyCharacteristics[uid] = c
                                    }
                                }

                                // The outer maps are keyed by UUID.toString(), so a channel key's
                                // serviceUuid must equal that string form for any later lookup to
                                // succeed.
                                service.uuid.toString().let { uid ->

                                    services[uid] = service
                                    // this@InternalBLEManager is needed because the local maps
                                    // shadow the fields of the same name; a rediscovered service
                                    // replaces its earlier entries rather than merging with them.
                                    this@InternalBLEManager.readCharacteristics[uid] = readCharacteristics
                                    this@InternalBLEManager.writeCharacteristics[uid] = writeCharacteristics
                                    this@InternalBLEManager.notifyCharacteristics[uid] = notifyCharacteristics
                                }
                            }
                        }

                        // services was cleared above, so only services found in this pass count.
                        return services.isNotEmpty()
                    }

                    return false
                }

        /**
         * Builds, but does not queue, the request that turns notifications or indications on or
         * off for the characteristic named by key. It returns null when the link is not connected
         * and ready, the key does not parse, the service or characteristic is not in
         * notifyCharacteristics, or the characteristic has neither NOTIFY nor INDICATE.
         */
        fun createNotifyRequest(key: String, enable: Boolean): WriteRequest? {

            logger.debug("OnChangeNotification $key")


            // No request is built unless isConnected and isReady are both true; the method returns null
            // instead.
            if(isConnected && isReady) {

                val channel = BleChannel.parse(key) ?: run {

                    logger.debug("Notify: $key Channel not found")
                    return null
                }

                if(!notifyCharacteristics.containsKey(channel.serviceUuid)){

                    logger.debug("Notify: $key characteristics not found")
                    return null
                }

                val service = notifyCharacteristics[channel.serviceUuid] ?: run {

                    logger.debug("Notify: $key characteristics not found")
                    return null
                }

                val characteristic = service[channel.characteristicUuid] ?: run {

                    logger.debug("Notify: $key characteristics not found")
                    return null
                }

                // One callback per key, created by whichever of read, write or notify runs first
                // and reused until onServicesInvalidated() clears the map.
                val callback = pendingRequests.getOrPut(key) { ChannelNotificationListener(key, this, 0) }
                // NOTIFY is checked first, so a characteristic offering both notification and
                // indication is always handled as a notification.
                if((characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {

                    if (enable) {

                        logger.debug("OnChangeNotification enabling $key")

                        // The callback is attached before the request is built, so values arriving
                        // once the subscription takes effect reach the per-key listener.
                        setNotificationCallback(characteristic).with(callback)
                        val request = enableNotifications(characteristic)
                            .done(CommandResultHandler(key, this, 0))
                            .fail(ChannelResultHandler(key, this, 0))
                        // The request is returned, not queued; setBonded() queues it,
                        // setNotification() leaves that to the caller.
                        return request
                    } else {

                        logger.debug("OnChangeNotification disabling $key")

                        // The callback is removed at build time, even if the returned request is
                        // never queued or later fails.
                        removeNotificationCallback(characteristic)

                        // Done: a missing callback class (ChannelDisabledCallback, key only) read
                        // as a log line.
                        val request = disableNotifications(characteristic)
                            .done { logger.debug("OnChangeNotification disabled $key") }
                            .fail(CommandResultHandler(key, this, 1))
                        return request
                    }

                }else if((characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0){

                    if (enable) {

                        logger.debug("OnChangeIndication enabling $key")

                        // Indications use the same per-key callback as notifications, so listeners
                        // see both through one path.
                        setNotificationCallback(characteristic).with(callback)
                        val request = enableIndications(characteristic)
                            .done(ChannelResultHandler(key, this, 1))
                            .fail(IndicationResultHandler(key, this, 0))
                        return request
                    } else {

                        logger.debug("OnChangeNotification disabling $key")

                        removeNotificationCallback(characteristic)

                        val request = disableIndications(characteristic)
                            .done(CommandResultHandler(key, this, 2))
                            .fail(ChannelResultHandler(key, this, 2))
                        return request
                    }

                }else{

                    // Reached only when a characteristic in notifyCharacteristics has neither bit,
                    // which the discovery filter above does not produce.
                    return null
                }

            }else{

                return null
            }
        }

        /**
         * Builds, but does not queue, a write of data to the characteristic or, when the key names
         * a descriptor, to that descriptor. chunkSize is used only to decide whether the request
         * is split, and null comes back for any lookup failure or when the link is not connected
         * and ready.
         */
        fun createWriteRequest(key: String, data: ByteArray, chunkSize: Int): WriteRequest? {

            logger.debug("OnWrite $key")

            if (isConnected && isReady) {

                val channel = BleChannel.parse(key) ?: run {

                    logger.debug("Read: $key Channel not found")
                    return null
                }

                if (!writeCharacteristics.containsKey(channel.serviceUuid)) {

                    logger.debug("Read: $key characteristics not found")
                    return null
                }

                val service = writeCharacteristics[channel.serviceUuid] ?: run {

                    logger.debug("Read: $key characteristics not found")
                    return null
                }

                val characteristic = service[channel.characteristicUuid] ?: run {

                    logger.debug("Read: $key characteristics not found")
                    return null
                }

                // Registers a listener for the key even though the write request does not use it,
                // so a later read or notify request on the same key reuses this
                // ChannelReadListener instead of creating a ChannelNotificationListener.
                pendingRequests.getOrPut(key) {
                    ChannelReadListener(
                        this,
                        key
                    )
                }

                // A descriptor UUID in the key redirects the write from the characteristic to that
                // descriptor.
                channel.descriptorUuid?.let {

                    // A missing descriptor ends the call with null and, unlike the other lookups,
                    // no log line; UUID.fromString throws IllegalArgumentException if the
                    // descriptor part is not a valid UUID.
                    val descriptor = characteristic.getDescriptor(UUID.fromString(it)) ?: return null

                    val request = writeDescriptor(descriptor, data)
                        .done(IndicationResultHandler(key, this, 2))
                        .fail(CommandResultHandler(key, this, 5))
                    // Chunks larger than the MTU are split into MTU-sized packets
                    if(chunkSize > mtuSize)
                        request.split()
                    return request
                }?: run {

                    logger.debug("Writing $key")

                    val request = writeCharacteristic(characteristic, data)
                        .done(ChannelResultHandler(key, this, 4))
                        .fail(IndicationResultHandler(key, this, 3))
                    // Same rule as the descriptor branch: with mtuSize 23, a 100-byte chunk
                    // is split while a 20-byte chunk is written whole.
                    if(chunkSize > mtuSize)
                        request.split()
                    return request
                }
            }


            // Reached when not connected and ready; the lookups above return null on their own.
            return null
        }

        /**
         * Builds, but does not queue, a read of the characteristic or of the descriptor named by
         * key. The value read goes to the per-key callback from pendingRequests, so whichever
         * listener was registered first for that key handles it.
         */
        fun createReadRequest(key: String): ReadRequest? {

            logger.debug("OnRead $key")

            if(isConnected && isReady) {

                val channel = BleChannel.parse(key) ?: run {

                    logger.debug("Read: $key Channel not found")
                    return null
                }

                if(!readCharacteristics.containsKey(channel.serviceUuid)){

                    logger.debug("Read: $key characteristics not found")
                    return null
                }

                val service = readCharacteristics[channel.serviceUuid] ?: run {

                    logger.debug("Read: $key characteristics not found")
                    return null
                }

                val characteristic = service[channel.characteristicUuid] ?: run {

                    logger.debug("Read: $key characteristics not found")
                    return null
                }

                val callback = pendingRequests.getOrPut(key) { ChannelNotificationListener(key, this, 1) }

                logger.debug("Reading $key")

                // With a descriptor UUID, the descriptor is read instead of the characteristic; it
                // must exist under the characteristic or null is returned with a log line.
                channel.descriptorUuid?.let {

                    val descriptor = characteristic.getDescriptor(UUID.fromString(it)) ?: run {
                        logger.debug("Read: $key descriptor not found")
                        return null
                    }

                    val request = readDescriptor(descriptor).with(callback)
                        .done(CommandResultHandler(key, this, 3))
                        .fail(ChannelResultHandler(key, this, 3))
                    return request
                }?: kotlin.run{

                    val request = readCharacteristic(characteristic).with(callback)
                        .done(IndicationResultHandler(key, this, 1))
                        .fail(CommandResultHandler(key, this, 4))
                    return request
                }

            }else{

                return null
            }
        }

        /**
         * Requests bonding on the main thread after the given delay.
         */
        fun scheduleBonding(delayMs: Long) {

            // Cancels only an earlier scheduleBonding() run, so repeated calls within the delay
            // queue one bond request from this path; a pending startBonding() job is not touched.
            delayJob?.cancel()
            delayJob = launch {
                delay(delayMs)
                withContext(Dispatchers.Main) {

                    createBond().enqueue()
                }
                delayJob = null
            }
        }
    }

    /**
     * Handed to each new InternalBLEManager and returned by getContext().
     */
    private val appContext: Context = context
    /**
     * Created by connect() when absent and set back to null in onDeviceDisconnected after close().
     * Each link after a disconnect therefore gets a new manager, with its characteristic maps and
     * pending callbacks empty.
     */
    private var manager : InternalBLEManager? = null
    /**
     * The device of the current or pending link, set by connect() and cleared on disconnect;
     * dispatch, the ready and pairing callbacks and the delayed reconnect all read it and do
     * nothing when it is null.
     */
    @JvmField
    var connection : BleDeviceData? = null

    /**
     * Set only by onDeviceDisconnecting and reset on every disconnect; it decides whether the
     * disconnect is reported as manual or remote.
     */
    private var disconnecting = false
    /**
     * Guards connect(): set in onDeviceConnecting and cleared on connected, failed or
     * disconnected, so a connect() call during an attempt is ignored.
     */
    private var connecting = false

    /**
     * Receiver that delivers the pairing request broadcasts.
     */
    private var pairingReceiver: BroadcastReceiver? = null
    /**
     * The only action dispatch() acts on; returned by getActions().
     */
    private val pairingActions: Collection<String> = listOf("android.bluetooth.device.action.PAIRING_REQUEST")

    /**
     * The listener of the callback that will be executed every
     * time a new data is received.
     */
    @JvmField
    var connectionListener: Connection.ConnectionListener? = null

    /**
     * Invoked when the connected device requests pairing.
     */
    private var onPairingRequested: ((BleDeviceData) -> Unit)? = null
    /**
     * Set by setOnConnected and run by connectionReadyCallback with the stored device.
     */
    private var onConnected: ((BleDeviceData) -> Unit)? = null

    @JvmField
    var channelListener : DeviceCallback? = null


    /**
     * Manages the connection state.
     */
    private val connectionCallback = object : ConnectionObserver {

        // Empty, so readiness reported to this observer produces no state change.
        override fun onDeviceReady(device: BluetoothDevice) {
        }

        // Resets all link state before notifying, so a listener that calls connect() from onState
        // finds connecting false and no manager, and connect() builds a fresh one.
        override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {

            // disconnecting is set only by onDeviceDisconnecting(); without that call the disconnect is reported as remote.
            val newState = when(disconnecting){

                true -> ConnectionState.DISCONNECTED_MANUALLY
                false -> ConnectionState.DISCONNECTED_REMOTELY
            }

            connecting = false
            disconnecting = false
            connection = null

            manager?.let {

                // Unregistering a receiver that is not registered throws; that case is ignored.
                // BleManager.close() unregisters the manager's receivers and closes the GATT.
                try{ it.close() }catch (e: Exception){
                    // The receiver may not be registered
                }
            }


            manager = null

            // Removes the pairing receiver; since manager is now null, the next connect()
            // registers it again at priority 1000.
            unregister()

            connectionListener?.onState(newState)
        }

        // Clears connecting so a later connect() is accepted. The state reported is
        // FAILED_MAX_ATTEMPTS_REACHED whatever the reason code, and the manager and receiver stay
        // in place for reuse.
        override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {

            connecting = false
            connectionListener?.onState(ConnectionState.FAILED_MAX_ATTEMPTS_REACHED)
        }

        override fun onDeviceConnecting(device: BluetoothDevice) {

            connecting = true
            connectionListener?.onState(ConnectionState.CONNECTING)
        }

        override fun onDeviceDisconnecting(device: BluetoothDevice) {
            disconnecting = true
        }

        // Only clears the guard; the CONNECTED state is sent by connectionReadyCallback, not here.
        override fun onDeviceConnected(device: BluetoothDevice) {
            connecting = false
        }

    }

    /**
     * Ties the library's bonding events to the link: a failed bond ends the connection, and a bond
     * requirement triggers a delayed reconnect.
     */
    private val bondingCallback = object : BondingObserver {

        override fun onBondingFailed(device: BluetoothDevice) {

            // disconnect() reports DISCONNECTED_MANUALLY directly if the manager is already gone.
            disconnect()
        }

        override fun onBonded(device: BluetoothDevice) {
            manager?.bond()
        }

        override fun onBondingRequired(device: BluetoothDevice) {
            // Runs on the main thread. connection is read after the delay, so a disconnect in between (which
            // nulls it) skips the reconnect.
            launch(Dispatchers.Main) {
                // The same 1500 ms wait that initialize() gives scheduleBonding() when
                // auto-reconnect is on.
                delay(1500L)
                // connect() returns at once if an attempt is still flagged as in progress.
                connection?.let { connect(it) }
            }
        }
    }

    /**
     * Passed to the manager as dataCallback; forwards received bytes with their channel id to
     * connectionListener and is dropped when no listener is set.
     */
    private val dataCallback: (String, ByteArray) -> Unit = { id, data ->

        connectionListener?.onPacket(id, data)
    }

    /**
     * Passed to the manager as onOperationCallback; forwards operation text the same way, through
     * onText.
     */
    private val operationCallback: (String, String) -> Unit = { id, operation ->

        connectionListener?.onText(id, operation)
    }

    /**
     * Listen to rssi updates once connected.
     */
    private val rssiCallback : RssiCallback = SecondaryRssiListener(this)

    /**
     * Passed to InternalBLEManager as onConnectionReady; runs onConnected only while a device is
     * stored, but reports CONNECTED to connectionListener either way.
     */
    private val connectionReadyCallback: (BluetoothDevice) -> Unit = {

        connection?.let{onConnected?.invoke(it)}

        connectionListener?.onState(ConnectionState.CONNECTED)
    }


    /**
     * Called from dispatch(); the BluetoothDevice argument is ignored and the stored connection is
     * passed on instead.
     */
    private val pairingCallback: (BluetoothDevice) -> Unit = {

        connection?.let{onPairingRequested?.invoke(it)}
    }


    override fun getContext(): Context {

        return appContext
    }

    /**
     * Only stores the listener; nothing is connected here, and a later call replaces the earlier
     * listener.
     */
    override fun startRequest(listener: Connection.ConnectionListener){

        this.connectionListener = listener
    }

    override fun getActions(): Collection<String> {

        return pairingActions
    }

    override fun setReceiver(receiver: BroadcastReceiver?) {

        this.pairingReceiver = receiver
    }

    override fun getReceiver(): BroadcastReceiver? {

        return this.pairingReceiver
    }

    override fun setCallback(callback: DeviceCallback) {

        this.channelListener = callback
    }

    /**
     * Also called from onDeviceDisconnected, so the receiver is removed whenever a link ends.
     */
    override fun unregister() {
        ReceiverRegistrar.ReceiverRegistration.unregister(this)
    }

    /**
     * Called by connect() with priority 1000 when a new manager is made, and by setPriority().
     */
    private fun register(priority: Int) {
        ReceiverRegistrar.ReceiverRegistration.register(this, priority)
    }

    /**
     * Handles pairing broadcasts from the registered receiver. Nothing happens without a stored
     * connection, for another action, without a device extra, or for a variant other than PIN; the
     * default Int.MIN_VALUE puts a missing variant in that last case.
     */
    override fun dispatch(context: Context, intent: Intent) {

        val device = connection ?: return
        if (intent.action == "android.bluetooth.device.action.PAIRING_REQUEST") {

            val variant = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", Int.MIN_VALUE)
            val requestingDevice = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE") ?: return

            // Only a PIN pairing request for the connected device is handled here
            if (variant == BluetoothDevice.PAIRING_VARIANT_PIN && requestingDevice.address == device.macAddress.address) {

                pairingCallback(device.macAddress)
                // abortBroadcast() stops lower-priority receivers of the ordered pairing broadcast
                // from seeing it, after pairingCallback has run.
                pairingReceiver?.abortBroadcast()
            }
        }
    }

    /**
     * Queues a disconnect on the manager. The normal outcome is reported by connectionCallback as
     * DISCONNECTED_MANUALLY, while the invalid handler reports it directly when the library
     * rejects the request, e.g. when not connected.
     */
    override fun disconnect() {
        val bleManager = manager
        if (bleManager != null) {
            // Invalid-request callback: app.callback.CallbackAdapter kind 18 (disconnectManually).
            bleManager.disconnect().invalid {
                connectionListener?.onState(ConnectionState.DISCONNECTED_MANUALLY)
            }.enqueue()
        } else {
            // With no manager there is no link to close, so the manual state is reported at once.
            connectionListener?.onState(ConnectionState.DISCONNECTED_MANUALLY)
        }
    }

    /**
     * Returns the settings given to the constructor, not a live state value.
     */
    override fun getState(): IoConfig {

        return connectionSettings
    }

    /**
     * Null when there is no manager or the link is not connected and ready; otherwise a new queue
     * from newRequestQueue().
     */
    override fun getDeviceInfo(): RequestQueue?{

        manager?.let {

            // Info is only built while the link is connected and ready.
            if(it.isConnected && it.isReady){
                return it.newRequestQueue()
            }else return null
        }
        return null
    }

    /**
     * Reports whether config names a channel present on the connected device, using the maps
     * filled by isRequiredServiceSupported(). Operation 1 checks readable characteristics and the
     * descriptor if one is named, 2 writable ones, and any other value notifiable ones. Returns
     * false when not connected and ready or when the key does not parse.
     */
    override fun isBonded(config: String): Boolean {

        manager?.let {

            if (it.isConnected && it.isReady) {

                val channel = BleChannel.parse(config) ?: return false

                return when (channel.operation) {

                    1 /* read */ -> it.readCharacteristics[channel.serviceUuid]
                        ?.get(channel.characteristicUuid)
                        ?.let { characteristic ->
                            val descriptorUuid = channel.descriptorUuid
                            // For example, a read key without a descriptor part is true as soon as
                            // the characteristic is readable.
                            descriptorUuid == null || characteristic.getDescriptor(UUID.fromString(descriptorUuid)) != null
                        } ?: false

                    2 /* write */ -> it.writeCharacteristics[channel.serviceUuid]
                        ?.get(channel.characteristicUuid) != null

                    else /* 3: update (subscription) */ -> it.notifyCharacteristics[channel.serviceUuid]
                        ?.get(channel.characteristicUuid) != null
                }
            }
        }
        return false
    }

    /**
     * Returns the request unqueued; null when there is no manager or the request cannot be built.
     */
    override fun setNotification(channel: String, enabled: Boolean): WriteRequest? {

        return manager?.createNotifyRequest(channel, enabled)
    }

    /**
     * Unlike setNotification(), this queues the request at once; nothing happens when it cannot
     * be built.
     */
    override fun setBonded(channel: String, enabled: Boolean){

        val b = manager?.createNotifyRequest(channel, enabled)
        b?.let { b.enqueue() }
    }

    /**
     * Returns the request unqueued so the caller can attach handlers before queuing it; null as
     * for setNotification.
     */
    override fun writeCharacteristic(channel: String, data: ByteArray, chunkSize: Int): WriteRequest? {

        return manager?.createWriteRequest(channel, data, chunkSize)
    }

    /**
     * Returns the read unqueued; the value reaches the per-key callback once the caller queues it.
     */
    override fun readCharacteristic(channel: String): ReadRequest? {

        return manager?.createReadRequest(channel)
    }

    override fun write(data: ByteArray, chunkSize: kotlin.Int) {
    }
    /**
     * Builds a write through createWriteRequest and queues it at once; with no manager or a failed
     * lookup nothing is written and nothing is reported.
     */
    override fun store(channel: kotlin.String, data: kotlin.ByteArray, chunkSize: kotlin.Int) {

        manager?.let {

            val b = it.createWriteRequest(
                channel,
                data,
                chunkSize
            )
            b?.let { b.enqueue() }
        }
    }
    /**
     * Builds a read for the channel through createReadRequest and queues it at once; the value
     * goes to the per-key callback.
     */
    override fun remove(channel: kotlin.String) {

        manager?.let {

            val b = it.createReadRequest(channel)
            b?.let { b.enqueue() }
        }
    }
    /**
     * Registers the pairing receiver with the given priority through ReceiverRegistrar.
     */
    override fun setPriority(priority: Int) {
        register(priority)
    }
    /**
     * Stores the device and queues a connection with up to three retries. A manager is created,
     * the pairing receiver registered at priority 1000 and both observers attached only when no
     * manager exists, so a reconnect before any disconnect reuses the old manager.
     */
    override fun connect(device: BleDeviceData) {

        // Ignored while an attempt is in progress, which also leaves the stored connection
        // unchanged.
        if(connecting) return
        // A null address returns before connection is replaced.
        val bluetoothDevice = device.macAddress ?: return
        this.connection = device

        val bleManager = manager ?: run {

            register(1000)
            InternalBLEManager(appContext, connectionSettings, connectionReadyCallback, dataCallback,
                rssiCallback, operationCallback).apply {
                setConnectionObserver(this@BLENordicMultiChannelConnection.connectionCallback)
                setBondingObserver(this@BLENordicMultiChannelConnection.bondingCallback)
            }.also { manager = it }
        }

        bleManager.connect(bluetoothDevice).retry(3).enqueue()
    }
    override fun setOnConnected(callback: (BleDeviceData) -> Unit) {
        this.onConnected = callback
    }
    override fun setOnDisconnected(callback: (BleDeviceData) -> Unit) {
        this.onPairingRequested = callback
    }

}
