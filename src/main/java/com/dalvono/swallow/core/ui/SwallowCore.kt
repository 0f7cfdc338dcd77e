/*
 * Holds process-wide setup and device-state plumbing for the library. initialize copies app
 * details from the ServiceConfig, applies optional options, and registers the provider's
 * components with Koin. Bluetooth and location changes come in through the two on...StateChange
 * methods and are fanned out to registered listeners. The app getters return empty strings until
 * initialize has finished.
 */
package com.dalvono.swallow.core.ui

import android.content.Context
import app.comm.CommManager
import app.comm.CommunicationFactory
import app.comm.ConnectionFactory
import app.comm.ServiceConfig
import app.comm.ServiceLogger
import app.comm.model.CommunicationSessionManager
import app.repository.ModelStore
import app.collection.update.DataStore
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.ota.OTAPreConditionsChecker
import device.ble.PowerState
import device.ble.SwitchState
import device.session.AndroidServices
import device.session.DeviceSessionManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.logger.PrintLogger
import org.koin.dsl.module

public object SwallowCore {

    /**
     * Set only as the last step of initialize, so it stays false if anything before that throws.
     */
    public var isInitialized : Boolean = false
        private set

    /////////////////////
    // State Management
    /////////////////////

    var shouldShowWaterMark = false

    /**
     * A plain list: listeners are called in the order they were added, and adding one twice means
     * it is notified twice.
     */
    private var stateChangeListeners = mutableListOf<StateChangeListener>()
    private var bluetoothState = PowerState.OFF
    private var locationState = SwitchState.OFF
    public var waterMarkText = ""

    /**
     * Starts as every supported module and is replaced only when initialize gets options.
     */
    private val supportedOnBoardingDevices = ModuleID.allSupportedModules().toMutableList()

    /**
     * Returns the same mutable list, not a copy, so callers see later changes made by initialize.
     */
    val allowedOnBoardingDevices get() = supportedOnBoardingDevices

    /**
     * Stores the new state, then calls every listener synchronously on the caller's thread.
     */
    public fun onBluetoothStateChange(state: PowerState) {
        bluetoothState = state
        stateChangeListeners.forEach { listener ->
            listener.onBluetoothStateChange(state)
        }
    }

    public fun onLocationStateChange(state: SwitchState) {
        locationState = state
        stateChangeListeners.forEach { listener ->
            listener.onLocationStateChange(state)
        }
    }

    public fun registerStateChangeListener(listener: StateChangeListener) {
        stateChangeListeners.add(listener)
    }

    public fun unregisterStateChangeListener(listener: StateChangeListener) {
        // MutableList.remove drops only the first matching entry.
        stateChangeListeners.remove(listener)
    }

    /**
     * These are read only through the getters below, which check isInitialized first so that an
     * unset lateinit is never accessed.
     */
    private lateinit var storedAppID: String
    private lateinit var storedAppName: String
    private lateinit var storedAppRootDir: String
    private lateinit var storedVersion: String

    val appID: String
        get() = if (isInitialized) storedAppID else ""

    val appName: String
        get() = if (isInitialized) storedAppName else ""

    val appRootDir: String
        get() = if (isInitialized) storedAppRootDir else ""

    val version: String
        get() = if (isInitialized) storedVersion else ""

    public fun initialize(
        appContext: Context,
        provider: ServiceConfig,
        options: SwallowCoreOptions? = null
    ) {

        storedAppID = provider.getServiceKey()
        storedVersion = provider.getBuildTag()
        storedAppName = provider.getVersion()
        storedAppRootDir = appContext.filesDir.path

        // With null options, the defaults stay: no watermark, empty text, and all supported
        // modules.
        if (options != null) {
            // A resource id of 0 or less means no text. A positive id is resolved with getString.
            waterMarkText = if(options.waterMarkTextResource > 0) appContext.getString(options.waterMarkTextResource) else ""
            shouldShowWaterMark = options.showWaterMark
            // The list is cleared before adding, so an empty devicesOfInterest leaves no allowed
            // devices.
            supportedOnBoardingDevices.apply {
                clear()
                addAll(options.devicesOfInterest)
            }
        }

        // Each single calls its provider getter once, on first resolution. The factory calls
        // getServiceClass again on every lookup under its qualifier.
        val swallowModule = module {
            single<CommunicationFactory> { provider.getAlertHandler() }
            single<CommunicationSessionManager> { provider.getSessionStore() }
            single<ConnectionFactory> { provider.getConnectionFactory() }
            single<DataStore> { provider.getSettings() }
            single<CommManager> { provider.getNotifier() }
            single<DeviceSessionManager<*>> { provider.getEventSink() }
            single<ServiceLogger> { provider.getLogSink() }
            factory(SwallowCoreKt.getAppServiceQualifier()) { provider.getServiceClass() }
            single { AndroidServices(appContext) }
            single<OTAPreConditionsChecker> { provider.getOtaChecker() }
            // Injected by BaseCommunicationModel.
            single<ModelStore> { ModelStore }
        }

        // load the swallow module
        if (GlobalContext.getKoinApplicationOrNull() == null) {
            // First call: Koin is started with logging off and the app context attached.
            synchronized(GlobalContext) {
                startKoin {
                    logger(PrintLogger(Level.NONE))
                    androidContext(appContext)
                    modules(swallowModule)
                }
            }
        } else {
            synchronized(GlobalContext) {
                // Later calls add the module to the running Koin app, passing true so that these
                // definitions can replace ones from an earlier call.
                GlobalContext.get().loadModules(listOf(swallowModule), true)
            }
        }

        isInitialized = true
    }
}
