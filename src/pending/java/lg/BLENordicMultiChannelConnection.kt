package lg

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.repository.ChannelDisabledCallback
import app.callback.CallbackAdapter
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
import no.nordicsemi.android.ble.c_2
import no.nordicsemi.android.ble.e0_2
import no.nordicsemi.android.ble.k0_2
import no.nordicsemi.android.ble.o0_2
import no.nordicsemi.android.ble.p0_2
import no.nordicsemi.android.ble.r0_2
import no.nordicsemi.android.ble.z0_2
import usb.io.IoConfig
import app.chart.scale.ConnectionState
import ble.BleDeviceData

/**
 * [BleConnection] implementation for devices exposing several GATT channels.
 */
internal class BLENordicMultiChannelConnection(context: Context,
                                               private val connectionSettings: IoConfig) : BleConnection, BleConnectionHost, CoroutineScope {


    /**
     * This context has no Job, so coroutines launched here are not cancelled together; only those
     * kept in a Job field can be stopped.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * Implements the BLE manager
     */
    internal class InternalBLEManager(context: Context,
                                      val connectionSettings: IoConfig,
                                      val onConnectionReady: (BluetoothDevice) -> Unit,
                                      val dataCallback: (String, ByteArray) -> Unit,
                                      val rssiCallback: ri.h_2,
                                      val onOperationCallback: (String, String) -> Unit): c_2(context),
            CoroutineScope{

        /**
         * As in the outer class, there is no Job here, so each coroutine is stopped only through
         * its own handle (bondingJob, delayJob, pendingJob).
         */
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.IO

        /**
         * Falls back to -1 when the settings are not a PacketParser.
         */
        val connectionTimeout = (connectionSettings as? PacketParser)?.connectionTimeout ?: -1L

        // Services of the connected device
        val services = HashMap<String, BluetoothGattService>()

        // Readable characteristics of the connected device
        val readCharacteristics = HashMap<String, HashMap<String, BluetoothGattCharacteristic>>()

        // Writeable characteristics of the connected device
        val writeCharacteristics = HashMap<String, HashMap<String, BluetoothGattCharacteristic>>()

        // Notifiable characteristics of the connected device
        val notifyCharacteristics = HashMap<String, HashMap<String, BluetoothGattCharacteristic>>()

        // Data callbacks registered per channel
        val pendingRequests = HashMap<String, ri.b_2>()

        // Max size of the MTU
        var mtuSize = 23

        var pendingJob : Job? = null

        var bondingJob: Job? = null

        var delayJob: Job? = null

        /**
         * While this stays false, y() falls back to startBonding() with its default 2000 ms delay.
         */
        var bondingScheduled = false

        companion object{

            val logger = taggedLog(BLENordicMultiChannelConnection::class.java.simpleName)
        }

        /**
         * Requests bonding with the connected device once the given delay has elapsed.
         */
        fun startBonding(l : Long = 2000L){

            // Cancelling first means repeated calls restart the delay, so at most one delayed
            // request from this method is pending.
            bondingJob?.cancel()
            bondingJob = launch {
                delay(l)
                // The wait runs on IO; the request itself is built and queued on the main thread.
                withContext(Dispatchers.Main) {
                    val request: o0_2 = r0_2(4)
                    request.f(s)
                    request.a.c(request)
                }
                // Not reached when the job is cancelled during the delay; the next call replaces
                // the handle anyway.
                bondingJob = null
            }
        }

        /**
         * Maps Android Log priorities onto the logger; any other priority value is dropped.
         */
        override fun d(priority: Int, message: String) {
            when(priority){

                Log.VERBOSE -> logger.trace(message)
                Log.DEBUG -> logger.debug(message)
                Log.INFO -> logger.info(message)
                Log.WARN -> logger.warn(message)
                Log.ERROR, Log.ASSERT -> logger.error(message)
            }
        }

        @Suppress("DuplicatedCode")
        override fun b(): b_2 {

            return object: b_2(){

                override fun N() {

                    // Clearing the per-channel callbacks makes the next read, write or notify
                    // request for a key build a fresh one through getOrPut.
                    pendingRequests.clear()

                    this@InternalBLEManager.pendingJob?.cancel()
                    this@InternalBLEManager.pendingJob = null
                }

                override fun O() {
                }

                override fun y() {

                    // With auto-reconnect on and c() false, the request uses the shorter 1500 ms
                    // delay and its own handle (delayJob).
                    if(connectionSettings.autoReconnect && !this@InternalBLEManager.c()){

                        scheduleBonding(1500L)
                    }else if(!bondingScheduled){

                        startBonding()
                    }
                }

                /**
                 * Returns true only if at least one requested service exists on the device.
                 * Returns false when the filter is not a BLEMultiChannelCharacteristicConfig or
                 * has no service UUIDs.
                 */
                override fun K(gatt: BluetoothGatt): Boolean {

                    // Get the filter
                    (connectionSettings.filter as? BLEMultiChannelCharacteristicConfig)?.serviceUUIDs?.let { _serviceUUIDs ->

                        // Service UUIDs that we request
                        services.clear()
                        // Requested services the device lacks are skipped without error.
                        _serviceUUIDs.forEach {

                            var service = gatt.getService(it)
                            if(service != null){

                                val readCharacteristics = HashMap<String, BluetoothGattCharacteristic>()
                                val writeCharacteristics = HashMap<String, BluetoothGattCharacteristic>()
                                val notifyCharacteristics = HashMap<String, BluetoothGattCharacteristic>()
                                // One characteristic can land in several maps, e.g. one that is
                                // both readable and notifiable.
                                for(c in service.characteristics){

                                    if((c.properties and BluetoothGattCharacteristic.PROPERTY_READ) != 0){

                                        val uid = c.uuid.toString()
                                        readCharacteristics[uid] = c
                                    }
                                    // Writes with and without response both count as writable.
                                    if((c.properties and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 ||
                                        (c.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0){

                                        val uid = c.uuid.toString()
                                        writeCharacteristics[uid] = c
                                    }
                                    if((c.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 ||
                                        (c.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0){

                                        val uid = c.uuid.toString()
                                        notifyCharacteristics[uid] = c
                                    }
                                }

                                // Maps are keyed by UUID.toString(), which is lowercase; the
                                // service and characteristic UUIDs in a channel key must use the
                                // same form or lookups miss.
                                service.uuid.toString().let { uid ->

                                    services[uid] = service
                                    this@InternalBLEManager.readCharacteristics[uid] = readCharacteristics
                                    this@InternalBLEManager.writeCharacteristics[uid] = writeCharacteristics
                                    this@InternalBLEManager.notifyCharacteristics[uid] = notifyCharacteristics
                                }
                            }
                        }

                        return services.isNotEmpty()
                    }

                    return false
                }
            }
        }

        fun createNotifyRequest(key: String, enable: Boolean): z0_2? {

            logger.debug("OnChangeNotification $key")


            // No request is built unless s.n and s.o are both true; the method returns null
            // instead.
            if(s.n && s.o) {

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
                // and reused until N() clears the map.
                val callback = pendingRequests.getOrPut(key) { ChannelDataCallback(key, this, 0) }
                // NOTIFY is checked before INDICATE, so a characteristic offering both is handled
                // as a notification.
                if((characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {

                    if (enable) {

                        logger.debug("OnChangeNotification enabling $key")

                        e(characteristic).a = callback
                        val request = z0_2(16, characteristic)
                        request.i(s)
                        request.g = ChannelRequestCallback(key, this, 0)
                        request.h = ChannelStatusCallback(key, this, 0)
                        // The request is returned, not queued; setBonded() queues it,
                        // getNotifyRequest() leaves that to the caller.
                        return request
                    } else {

                        logger.debug("OnChangeNotification disabling $key")

                        // Detaching the data callback before the disable request is sent means no
                        // further data for this key reaches it.
                        s.A.remove(characteristic)?.a = null

                        val request = z0_2(18, characteristic)
                        request.i(s)
                        request.g = ChannelDisabledCallback(key)
                        request.h = ChannelRequestCallback(key, this, 1)
                        return request
                    }

                }else if((characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0){

                    if (enable) {

                        logger.debug("OnChangeIndication enabling $key")

                        e(characteristic).a = callback
                        val request = z0_2(17, characteristic)
                        request.i(s)
                        request.g = ChannelStatusCallback(key, this, 1)
                        request.h = ChannelResultCallback(key, this, 0)
                        return request
                    } else {

                        logger.debug("OnChangeNotification disabling $key")

                        s.A.remove(characteristic)?.a = null

                        val request = z0_2(19, characteristic)
                        request.i(s)
                        request.g = ChannelRequestCallback(key, this, 2)
                        request.h = ChannelStatusCallback(key, this, 2)
                        return request
                    }

                }else{

                    return null
                }

            }else{

                return null
            }
        }

        fun createWriteRequest(key: String, data: ByteArray, chunkSize: Int): z0_2? {

            logger.debug("OnWrite $key")

            if (s.n && s.o) {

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

                // Only registers the per-key callback; the write request itself does not use it.
                pendingRequests.getOrPut(key) {
                    ChannelWriteCallback(
                        this,
                        key
                    )
                }

                // With a descriptor UUID in the key, the descriptor is written instead of the
                // characteristic. A missing descriptor returns null without logging.
                channel.descriptorUuid?.let {

                    val descriptor = characteristic.getDescriptor(UUID.fromString(it)) ?: return null

                    val request = g(descriptor, data)
                    request.g = ChannelResultCallback(key, this, 2)
                    request.h = ChannelRequestCallback(key, this, 5)
                    // Chunks larger than the MTU use a different write type
                    if(chunkSize > mtuSize)
                        request.q = z0_2.x
                    return request
                }?: run {

                    logger.debug("Writing $key")

                    val request = f(characteristic, data)
                    request.g = ChannelStatusCallback(key, this, 4)
                    request.h = ChannelResultCallback(key, this, 3)
                    // Same rule as the descriptor branch: with mtuSize 23, a 100-byte chunk
                    // switches to z0_2.x while a 20-byte chunk keeps the default.
                    if(chunkSize > mtuSize)
                        request.q = z0_2.x
                    return request
                }
            }


            return null
        }

        fun createReadRequest(key: String): k0_2? {

            logger.debug("OnRead $key")

            if(s.n && s.o) {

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

                // If a notify or write request for this key ran first, its stored callback is
                // reused here rather than one built with 1.
                val callback = pendingRequests.getOrPut(key) { ChannelDataCallback(key, this, 1) }

                logger.debug("Reading $key")

                // A descriptor UUID in the key reads that descriptor; without one the
                // characteristic itself is read.
                channel.descriptorUuid?.let {

                    val descriptor = characteristic.getDescriptor(UUID.fromString(it)) ?: run {
                        logger.debug("Read: $key descriptor not found")
                        return null
                    }

                    val request = k0_2(12, descriptor)
                    request.h(s)
                    request.p = callback
                    request.g = ChannelRequestCallback(key, this, 3)
                    request.h = ChannelStatusCallback(key, this, 3)
                    return request
                }?: kotlin.run{

                    val request = k0_2(10, characteristic)
                    request.h(s)
                    request.p = callback
                    request.g = ChannelResultCallback(key, this, 1)
                    request.h = ChannelRequestCallback(key, this, 4)
                    return request
                }

            }else{

                return null
            }
        }

        /**
         * Requests bonding on the main thread after the given delay.
         */
        fun scheduleBonding(l: Long) {

            // Uses a handle separate from bondingJob, so scheduleBonding() and startBonding()
            // never cancel each other.
            delayJob?.cancel()
            delayJob = launch {
                delay(l)
                withContext(Dispatchers.Main) {

                    val request: o0_2 = r0_2(4)
                    request.f(s)
                    request.a.c(request)
                }
                delayJob = null
            }
        }
    }

    private val appContext: Context = context
    private var manager : InternalBLEManager? = null
    private var connection : BleDeviceData? = null

    private var bonded = false
    private var connecting = false

    /**
     * Receiver that delivers the pairing request broadcasts.
     */
    private var pairingReceiver: BroadcastReceiver? = null
    private val pairingActions: Collection<String> = listOf("android.bluetooth.device.action.PAIRING_REQUEST")

    /**
     * The listener of the callback that will be executed every
     * time a new data is received.
     */
    private var connectionListener: Connection.ConnectionListener? = null

    /**
     * Invoked when the connected device requests pairing.
     */
    private var onPairingRequested: ((BleDeviceData) -> Unit)? = null
    private var onConnected: ((BleDeviceData) -> Unit)? = null

    private var channelListener : DeviceCallback? = null


    /**
     * Manages the connection state.
     */
    private val connectionCallback = object : ti.b_2{

        override fun a(device: BluetoothDevice) {
        }

        override fun b(device: BluetoothDevice, reason: Int) {

            // bonded is set only by e(); without that call the disconnect is reported as remote.
            val newState = when(bonded){

                true -> ConnectionState.DISCONNECTED_MANUALLY
                false -> ConnectionState.DISCONNECTED_REMOTELY
            }

            // State is reset before the listener is told, so a listener that calls connect() is
            // not blocked by connecting and gets a new manager.
            connecting = false
            bonded = false
            connection = null

            manager?.let {

                // Unregistering a receiver that is not registered throws; that case is ignored.
                try{ it.r.unregisterReceiver(it.v) }catch (e: Exception){
                    // The receiver may not be registered
                }
                it.s.v()
            }


            // Dropping the manager makes the next connect() build and register a fresh one.
            manager = null

            unregister()

            connectionListener?.onState(newState)
        }

        override fun c(device: BluetoothDevice, reason: Int) {

            // Clearing connecting lets a later connect() retry.
            connecting = false
            connectionListener?.onState(ConnectionState.FAILED_MAX_ATTEMPTS_REACHED)
        }

        override fun d(device: BluetoothDevice) {

            connecting = true
            connectionListener?.onState(ConnectionState.CONNECTING)
        }

        override fun e(device: BluetoothDevice) {
            bonded = true
        }

        override fun f(device: BluetoothDevice) {
            connecting = false
        }

    }

    private val bondingCallback = object : ti.a_2{

        // Disconnects the device.
        override fun b(device: BluetoothDevice) {

            disconnect()
        }

        // Sends the same request as startBonding(), but immediately and only while a manager
        // exists.
        override fun c(device: BluetoothDevice) {
            manager?.let {
                val request: o0_2 = r0_2(4)
                request.f(it.s)
                request.a.c(request)
            }
        }

        override fun a(device: BluetoothDevice) {
            // Runs on IO. connection is read after the delay, so a disconnect in between (which
            // nulls it) skips the reconnect.
            launch {
                delay(1500L)
                connection?.let { connect(it) }
            }
        }
    }

    private val dataCallback: (String, ByteArray) -> Unit = { id, data ->

        connectionListener?.onPacket(id, data)
    }

    private val operationCallback: (String, String) -> Unit = { id, operation ->

        connectionListener?.onText(id, operation)
    }

    /**
     * Listen to rssi updates once connected.
     */
    private val rssiCallback : ri.h_2 = SecondaryRssiListener(this)

    /**
     * CONNECTED is reported even when no connection is stored; onConnected runs only when one is.
     */
    private val connectionReadyCallback: (BluetoothDevice) -> Unit = {

        connection?.let{onConnected?.invoke(it)}

        connectionListener?.onState(ConnectionState.CONNECTED)
    }


    private val pairingCallback: (BluetoothDevice) -> Unit = {

        connection?.let{onPairingRequested?.invoke(it)}
    }


    override fun getContext(): Context {

        return appContext
    }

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

    override fun onReceive(context: Context, intent: Intent) {

        // Pairing broadcasts are ignored while no device is connected.
        val device = connection ?: return
        if (intent.action == "android.bluetooth.device.action.PAIRING_REQUEST") {

            // The Int.MIN_VALUE default never equals 0, so a broadcast without a variant is
            // ignored.
            val variant = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", Int.MIN_VALUE)
            // A broadcast without a device extra is ignored.
            val requestingDevice = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE") ?: return

            // Only a PIN pairing request for the connected device is handled here
            if (variant == 0 && requestingDevice.address == device.bluetoothDevice.address) {

                pairingCallback(device.bluetoothDevice)
                // Aborting keeps lower-priority receivers of this ordered broadcast from getting
                // it.
                pairingReceiver?.abortBroadcast()
            }
        }
    }

    /**
     * Without a manager there is nothing to close, so the manual disconnect state is reported
     * directly.
     */
    override fun disconnect() {
        val bleManager = manager
        if (bleManager != null) {
            val request = e0_2(3)
            request.h(bleManager.s)
            request.i = CallbackAdapter(this, 18)
            request.a()
        } else {
            connectionListener?.onState(ConnectionState.DISCONNECTED_MANUALLY)
        }
    }

    override fun getState(): IoConfig {

        return connectionSettings
    }

    override fun getBleManagerInfo(): p0_2?{

        manager?.let {

            // Info is only built while s.n and s.o are both true.
            if(it.s.n && it.s.o){
                val info = p0_2()
                info.a = it.s
                if (info.b == null) {
                    info.b = it.s as c_2.b_2
                }
                return info
            }else return null
        }
        return null
    }

    /**
     * True only if the channel's characteristic was found during discovery. Read channels also
     * need their named descriptor; write and subscription channels ignore any descriptor.
     */
    override fun isBonded(config: String): Boolean {

        manager?.let {

            if (it.s.n && it.s.o) {

                val channel = BleChannel.parse(config) ?: return false

                return when (channel.operation) {

                    IoMode.Read -> it.readCharacteristics[channel.serviceUuid]
                        ?.get(channel.characteristicUuid)
                        ?.let { characteristic ->
                            val descriptorUuid = channel.descriptorUuid
                            descriptorUuid == null || characteristic.getDescriptor(UUID.fromString(descriptorUuid)) != null
                        } ?: false

                    IoMode.Write -> it.writeCharacteristics[channel.serviceUuid]
                        ?.get(channel.characteristicUuid) != null

                    IoMode.Subscription -> it.notifyCharacteristics[channel.serviceUuid]
                        ?.get(channel.characteristicUuid) != null
                }
            }
        }
        return false
    }

    override fun getNotifyRequest(channel: String, enabled: Boolean): z0_2? {

        return manager?.createNotifyRequest(channel, enabled)
    }

    /**
     * Unlike getNotifyRequest(), this queues the request at once; nothing happens when it cannot
     * be built.
     */
    override fun setBonded(channel: String, enabled: Boolean){

        val b = manager?.createNotifyRequest(channel, enabled)
        b?.let { b.a.c(b) }
    }

    override fun getWriteRequest(channel: String, data: ByteArray, chunkSize: Int): z0_2? {

        return manager?.createWriteRequest(channel, data, chunkSize)
    }

    override fun getReadRequest(channel: String): k0_2? {

        return manager?.createReadRequest(channel)
    }

    override fun write(data: ByteArray, chunkSize: kotlin.Int) {
    }
    /**
     * Queues a write for the channel; ignored when there is no manager or no matching
     * characteristic.
     */
    override fun store(channel: kotlin.String, data: kotlin.ByteArray, chunkSize: kotlin.Int) {

        manager?.let {

            val _manager: InternalBLEManager = it
            val b = _manager.createWriteRequest(
                channel,
                data,
                chunkSize
            )
            b?.let { b.a.c(b) }
        }
    }
    /**
     * Queues a read for the channel; ignored when there is no manager or no matching
     * characteristic.
     */
    override fun remove(channel: kotlin.String) {

        manager?.let {

            val _manager: InternalBLEManager = it
            val b = _manager.createReadRequest(channel)
            b?.let { b.a.c(b) }
        }
    }
    /**
     * connect() uses register(1000) when it creates a manager; this call supplies any other value.
     */
    override fun setPriority(priority: Int) {
        register(priority)
    }
    override fun connect(device: BleDeviceData) {

        // Calls made while a connection attempt is in progress are dropped.
        if(connecting) return
        val bluetoothDevice = device.bluetoothDevice ?: return
        // Stored before the manager exists, so the connection, pairing and reconnect callbacks can
        // see the device.
        this.connection = device

        val bleManager = manager ?: run {

            // register() runs only when a new manager is created, not when an existing one is
            // reused.
            register(1000)
            InternalBLEManager(appContext, connectionSettings, connectionReadyCallback, dataCallback,
                rssiCallback, operationCallback).apply {
                // Both callbacks are attached before the connect request is sent, so the first
                // state changes reach this class.
                this.u = this@BLENordicMultiChannelConnection.connectionCallback
                this.t = this@BLENordicMultiChannelConnection.bondingCallback
            }.also { manager = it }
        }

        val request = bleManager.a(bluetoothDevice)
        request.s = 3
        request.a()
    }
    override fun setOnConnected(l: (BleDeviceData) -> Unit) {
        this.onConnected = l
    }
    override fun setOnDisconnected(l: (BleDeviceData) -> Unit) {
        this.onPairingRequested = l
    }

}
