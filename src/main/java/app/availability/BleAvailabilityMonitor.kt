/*
 * Tracks whether BLE scanning can run by merging hardware support, the Bluetooth and GPS switches
 * and permission grants into one Boolean flow. Each MutableStateFlow is seeded from the system
 * when the object is first touched and changes only when refreshLocationAndBluetoothStates or
 * refreshPermissionStates is called. Unsupported hardware pins its branch to false through
 * flatMapLatest, hardwareAvailable ANDs the Bluetooth and location branches, and
 * bleFeatureAvailable ANDs that with the selected permission while copying each result into
 * bleFeatureState.
 */
package app.availability

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.app.ActivityCompat
import app.share.ShareUtils
import com.dalvono.merlin.DalvonoMerlinApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

@SuppressLint("MissingPermission")
object BleAvailabilityMonitor {

    val logger by lazy { ShareUtils.createLogger("BLEAvailMonitor") }

    private val context: Context
        get() = DalvonoMerlinApplication.instance

    /**
     * Cold flow: the feature query runs on each collection and emits once, so a collector never
     * sees it change.
     */
    private val bleSupportedFlow = flow<Boolean> {
        emit(context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
    }

    private val bluetoothEnabled = MutableStateFlow(isBluetoothEnabled())
    private val bleAvailable by lazy {
        // Without BLE support this is a constant false and later Bluetooth toggles are ignored;
        // with support the switch state passes straight through.
        bleSupportedFlow.flatMapLatest {
            if (it) bluetoothEnabled else MutableStateFlow(it)
        }
    }

    /**
     * Holds the raw Bluetooth switch value until bleFeatureAvailable is collected, because only
     * that collector writes the combined result here.
     */
    private val bleFeatureState = MutableStateFlow(isBluetoothEnabled())
    val bleFeatureStateFlow by lazy { bleFeatureState.asStateFlow() }
    val bleFeatureAvailable by lazy {
        // Example: Bluetooth on, GPS on, fallback false and background location denied gives true
        // && false, so false is emitted and stored.
        combine(hardwareAvailable, scanPermissionAvailable) { hardwareAvailable, permissionGranted ->
            val isAvailable = hardwareAvailable && permissionGranted
            bleFeatureState.value = isAvailable
            isAvailable
        }
    }

    private val locationSupportedFlow = flow<Boolean> {
        emit(context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS))
    }

    private val locationEnabled = MutableStateFlow(isLocationEnabled())
    private val locationAvailable by lazy {
        // From Android 12 the GPS switch is not consulted, so this branch is constant true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MutableStateFlow(true)
        } else {
            locationSupportedFlow.flatMapLatest {
                if (it) locationEnabled else MutableStateFlow(it)
            }
        }
    }

    private val scanPermissionGranted = MutableStateFlow(hasScanPermission())
    private val locationPermissionGranted = MutableStateFlow(hasBackgroundLocationPermission())
    @JvmField
    val scanPermissionFallback = MutableStateFlow(false)
    private val hardwareAvailable by lazy { combine(bleAvailable, locationAvailable) { bluetoothEnabled, locationEnabled ->
        bluetoothEnabled && locationEnabled
    } }
    private val scanPermissionAvailable by lazy { scanPermissionFallback.flatMapLatest { if (it) {
            scanPermissionGranted
        } else {
            locationPermissionGranted
        }
    } }

    val bluetoothEnabledFlow by lazy { BluetoothEnabledFlow(bluetoothEnabled) }

    // Below Android 10 there is no separate background location permission.
    private fun hasBackgroundLocationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            hasScanPermission()
        } else {
            ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun isBluetoothEnabled(): Boolean {
        // A device with no adapter reports false instead of failing.
        return BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false
    }

    private fun isLocationEnabled(): Boolean {
        // Only the GPS provider counts; network location being on does not make this true.
        return (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun hasScanPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED).also {
                logger.debug("permission.BLUETOOTH_SCAN = $it")
            }
        } else {
            val fineLocationGranted = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val bluetoothGranted = ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
            logger.debug("permission.ACCESS_FINE_LOCATION = $fineLocationGranted, permission.BLUETOOTH = $bluetoothGranted")
            // Below Android 12 both grants are required, so either one missing gives false.
            fineLocationGranted && bluetoothGranted
        }
    }

    /**
     * No system listener updates these flows, so changes are seen only through these calls.
     */
    fun refreshLocationAndBluetoothStates() {
        locationEnabled.value = isLocationEnabled()
        bluetoothEnabled.value = isBluetoothEnabled()
    }

    fun refreshPermissionStates() {
        scanPermissionGranted.value = hasScanPermission()
        locationPermissionGranted.value = hasBackgroundLocationPermission()
    }
}
