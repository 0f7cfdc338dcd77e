package app.repository

import app.event.DeviceConfigurationEvent
import app.model.Module
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Device configuration of the STK (module type 5) and its firmware bundle state
 * (CommEventBusSubscription): the last configuration event, and the versions kept per module in
 * the device preferences (DeviceConfigSaver). The update check (UpdateAvailableCollector) always
 * clears updateAvailable.
 */
object STKBundleManager {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The last DeviceConfigurationEvent received, whatever module is selected. */
    val deviceConfiguration = MutableStateFlow<DeviceConfigurationEvent?>(null)

    @JvmField
    val updateAvailable = MutableStateFlow(false)

    /** Merges the configuration's versions into the module's CONFIG_<serial> preference. */
    fun handleDeviceConfigurationEvent(module: Module, configuration: DeviceConfigurationEvent) {
        scope.launch { DeviceConfigSaver(module, configuration, null).invoke(this, null) }
    }
}
