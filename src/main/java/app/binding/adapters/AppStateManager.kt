/*
 * Keeps the current Bluetooth and location on/off states and passes on each change. A broadcast
 * receiver, registered in the constructor, turns system broadcasts into onEvent or onResult. Those
 * methods store the state, pass it to every registered listener and refresh
 * BleAvailabilityMonitor, and then updateFeatureStates reports both states to ExceptionRepository.
 * The constructor reads both states from the system and reports them once, without notifying
 * listeners.
 */
package app.binding.adapters

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import app.availability.BleAvailabilityMonitor
import app.events.EventId
import app.events.ExceptionRepository
import app.log.LogFormatter
import app.share.ShareUtils
import java.util.concurrent.CopyOnWriteArrayList

class AppStateManager(private val application: Application) : MerlinEventListener {
    private val log = ShareUtils.createLogger("AppStateManager")
    private var bluetoothState = TransitionState.OFF
    private var locationState = ToggleState.OFF

    private val stateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (null == intent) return
            when (intent.action) {
                LocationManager.PROVIDERS_CHANGED_ACTION -> {
                    log.logger.debug(LogFormatter.format("Location provider state has changed!"))
                    locationState = readLocationState()
                    onEvent(locationState)
                }
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // A missing extra yields ERROR, which, like any other unlisted value, matches
                    // no branch, so the old state is kept and onResult sends it again.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        BluetoothAdapter.STATE_OFF -> bluetoothState = TransitionState.OFF
                        BluetoothAdapter.STATE_ON -> bluetoothState = TransitionState.ON
                        BluetoothAdapter.STATE_TURNING_ON -> bluetoothState =
                            TransitionState.TURNING_ON
                        BluetoothAdapter.STATE_TURNING_OFF -> bluetoothState =
                            TransitionState.TURNING_OFF
                    }
                    onResult(bluetoothState)
                }
                else -> return
            }
            // This is reached only for the two handled actions.
            updateFeatureStates()
        }
    }

    private val listeners = CopyOnWriteArrayList<MerlinEventListener>()

    init {
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        application.registerReceiver(stateReceiver, filter)
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // A null adapter, as on devices without Bluetooth, starts as OFF; the constructor only
        // ever sets ON or OFF, never a turning state.
        bluetoothState =
            if (null != bluetoothAdapter && bluetoothAdapter.isEnabled) TransitionState.ON else TransitionState.OFF
        locationState = readLocationState()
        updateFeatureStates()
    }

    private fun readLocationState(): ToggleState {
        val locationManager =
            application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Before API 28, location counts as ON when either the GPS or the network provider is on,
        // so GPS off with network on gives ON.
        val enabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationManager.isLocationEnabled
        } else {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
        return if (enabled) ToggleState.ON else ToggleState.OFF
    }

    /**
     * When this is called from outside rather than by the receiver, ExceptionRepository is not
     * updated, because only the receiver path calls updateFeatureStates.
     */
    override fun onEvent(state: ToggleState) {
        locationState = state
        for (l in listeners) l.onEvent(state)
        BleAvailabilityMonitor.refreshLocationAndBluetoothStates()
    }

    override fun onResult(state: TransitionState) {
        bluetoothState = state
        for (l in listeners) l.onResult(state)
        BleAvailabilityMonitor.refreshLocationAndBluetoothStates()
    }


    /**
     * A report of true marks the feature as off. Turning states report nothing, so going from ON
     * to OFF leaves the false from ON in place until STATE_OFF arrives.
     */
    private fun updateFeatureStates() {
        when (bluetoothState) {
            TransitionState.OFF -> {
                ExceptionRepository.INSTANCE.report(
                    EventId.BLUETOOTH,
                    true
                )
            }
            TransitionState.ON -> ExceptionRepository.INSTANCE.report(EventId.BLUETOOTH, false)
            else -> {
            }
        }
        when (locationState) {
            ToggleState.OFF -> ExceptionRepository.INSTANCE.report(EventId.LOCATION, true)
            ToggleState.ON -> ExceptionRepository.INSTANCE.report(EventId.LOCATION, false)
        }
    }
}
