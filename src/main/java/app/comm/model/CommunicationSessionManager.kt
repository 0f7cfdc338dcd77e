/*
 * Keeps one communication model and one session-data object per session id in concurrent maps,
 * creating them on demand and removing them together. Service-mode changes published through the
 * companion's BehaviorSubject reach every model currently in the map through subscriptions made in
 * init. Changes to the set of models are announced by emitModels, which launches a coroutine on a
 * cached thread pool that pushes the map's values into the shared models flow. replaceSession
 * moves a session onto a new session id: it snapshots the old model into a DeviceSessionData,
 * drops both entries, then rebuilds the model and the store entry according to the transport type.
 */
package app.comm.model

import app.collection.update.DataStore
import app.comm.ServiceLogger
import app.log.LogFormatter
import ble.link.CommThreadFactory
import com.dalvono.swallow.core.common.util.bleModule
import com.dalvono.swallow.core.common.util.socketModule
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.common.util.usbModule
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState.Asic
import com.dalvono.swallow.core.models.communication.CommunicationState.BondingRequired
import com.dalvono.swallow.core.models.communication.CommunicationState.ModuleIDState
import com.dalvono.swallow.core.models.communication.CommunicationState.ModuleState
import com.dalvono.swallow.core.models.communication.CommunicationStateType
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.Module
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.ServiceMode
import com.dalvono.swallow.core.models.persistence.DeviceSessionData
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

open class CommunicationSessionManager {

    /**
     * Holds the logger and service-mode state in a single object shared by every manager instance;
     * the companion only exposes it.
     */
    private object Holder {
        val log = taggedLog("CommM")

        var serviceMode = ServiceMode.UNKNOWN

        /**
         * Created without an initial value, so nothing is replayed until the serviceMode setter
         * first changes the mode, and UNKNOWN itself is never pushed to the models.
         */
        val serviceModeSubject = BehaviorSubject.create<ServiceMode>()

        val flagSubject = BehaviorSubject.create<Boolean>()
    }

    companion object {
        val log get() = Holder.log

        /** Service mode changes, read by the service core (restart or stop communication). */
        @JvmStatic
        val serviceModeSubject: BehaviorSubject<ServiceMode> get() = Holder.serviceModeSubject

        @JvmStatic
        var serviceMode: ServiceMode
            get() = Holder.serviceMode
            set(value) {
                // Setting the same mode returns early, so subscribers see only real transitions;
                // for example, setting UNKNOWN at startup emits nothing.
                if (Holder.serviceMode == value) {
                    return;
                }

                log.debug("ServiceMode changing from ${Holder.serviceMode} to $value")
                Holder.serviceMode = value
                // The Holder field is written before onNext, so a subscriber that reads
                // serviceMode inside its callback already sees the new value.
                Holder.serviceModeSubject.onNext(Holder.serviceMode)
            }

        @JvmStatic
        var started: Boolean = false
    }

    /**
     * Keyed by session id; as a JvmField the map is reachable directly, and changes made through
     * it do not trigger emitModels.
     */
    @JvmField
    val communicationModels = ConcurrentHashMap<String, BaseCommunicationModel>()
    private val sessionDataMap = ConcurrentHashMap<String, SessionData>()

    /**
     * With no replay and no buffer, each emission goes only to collectors active at that moment;
     * when there are none, the value is dropped.
     */
    private val modelsFlow = MutableSharedFlow<Collection<BaseCommunicationModel>>()

    /**
     * Resolved from the Koin global context on first use, so Koin must be started before
     * replaceSession reaches the store.
     */
    val store: DataStore by lazy { GlobalContext.get().get() }

    val moduleRepository: ServiceLogger by lazy { GlobalContext.get().get() }

    /**
     * Pushes the new mode to each model in the map at that moment; a model added later does not
     * receive earlier modes through this path.
     */
    private fun onServiceModeChanged(mode: ServiceMode) {
        communicationModels.values.forEach { model -> model.setServiceMode(mode) }
    }

    /**
     * Driven by flagSubject; the flag value is not passed on, and each model is only asked to
     * submit a service mode change.
     */
    private fun onServiceModeChanged(flag: Boolean) {
        communicationModels.values.forEach { model -> model.submitServiceModeChange() }
    }

    /**
     * Has an empty body, and nothing in this class calls it.
     */
    open fun onModuleChanged(module: Module?, session: CommunicationSession) {

    }

    /**
     * Removes the model and the session data under the same id, and emits only if a model was
     * actually removed, so removing an unknown session stays silent.
     */
    fun removeSession(session: CommunicationSession) {
        val key = session.sessionId

        val model = communicationModels.remove(key)

        val emit = model != null

        // reset runs after the model has left the map, so lookups made during reset no longer find
        // it.
        model?.reset()

        sessionDataMap.remove(key)

        if(emit) {
            emitModels()
        }
    }

    fun findModel(sessionId: String): BaseCommunicationModel? {
        return communicationModels[sessionId]
    }

    fun getOrCreateModel(
        session: CommunicationSession,
        moduleID: ModuleID,
        emit: Boolean = true
    ) : BaseCommunicationModel {
        // moduleID only chooses the model type when one is created; an existing model is returned
        // whatever moduleID is passed.
        val key = session.sessionId

        var model = communicationModels[key]

        // Only a lookup that found no model announces the change
        val created = model == null

        if(model == null) {
            // HUB gets a hub model, ISPO2 and ISPO2_RX get a USB model, and every other id gets a
            // sensor model.
            model = when (moduleID) {
                ModuleID.HUB ->
                    HubCommunicationModel(session)
                ModuleID.ISPO2,
                ModuleID.ISPO2_RX ->
                    UsbCommunicationModel(session)
                else ->
                    SensorCommunicationModel(session)
            }

            // If another thread stored a model first, putIfAbsent returns that one, so both
            // callers end up with the same instance.
            model = communicationModels.putIfAbsent(key, model) ?: model
        }

        // Passing emit as false lets a caller such as replaceSession fold several changes into a
        // single emission.
        if(created && emit) {
            emitModels()
        }

        return model
    }

    /**
     * Returns the live values view of the concurrent map rather than a copy, so later additions
     * and removals show through it.
     */
    fun getAllModels(): kotlin.collections.Collection<BaseCommunicationModel> {
        return communicationModels.values
    }

    /**
     * Uses the same lookup-then-putIfAbsent pattern as getOrCreateModel, so concurrent callers
     * share a single CommunicationSessionLogger per id.
     */
    fun getSessionData(session: CommunicationSession): SessionData {
        val key = session.sessionId

        var sessionData = sessionDataMap[key]

        if(sessionData == null) {
             sessionData = CommunicationSessionLogger(session.sessionId)

            sessionData = sessionDataMap.putIfAbsent(key, sessionData) ?: sessionData
        }

        return sessionData
    }

    fun replaceSession(session: CommunicationSession, newSession: CommunicationSession) {
        // Clears anything already stored under the new id, so the later getOrCreateModel builds a
        // fresh model instead of returning an old one.
        removeSession(newSession)

        var deviceSession : DeviceSessionData? = null;

        // The old model is read before the old session is removed, because its state fills the
        // snapshot.
        val model = findModel(session.sessionId)

        if(model != null) {
            val moduleId = model.moduleId

            // The label is read for the new id; when it is null, nothing is carried over and no
            // new model is created.
            val label = store.getSessionLabel(newSession.sessionId)

            if(label != null) {
                // The label is kept as the pin and written back under the new session id.
                // pin is final, so the label goes in through the constructor; the other fields keep
                // the no-argument constructor's defaults until set below.
                deviceSession = DeviceSessionData("", "", ModuleID.HUB, -1, -1, -1, ByteArray(0), false, null, label, HashMap(), false, false).apply {
                    sessionId = newSession.sessionId
                    name = newSession.name
                    this.moduleID = moduleId

                    when(moduleId.connectionType) {
                        ble.TransportType.USB -> {
                            (model as? UsbCommunicationModel)?.usbDevice?.let {
                                companyId = it.vendorId
                                productType = moduleId.productType.ordinal
                                productVariant = moduleId.productVariant.ordinal
                                serialNumber = it.serialNumber?.toByteArray() ?: ByteArray(0)
                            }
                        }
                        ble.TransportType.BLE -> {
                            // Fields come from the model's session data; missing data falls back
                            // to 0, -1, -1 and an empty serial.
                            val data = model.sessionData

                            companyId = data?.companyId ?: 0
                            productType = data?.productType?.ordinal ?: -1
                            productVariant = data?.productVariant?.ordinal ?: -1
                            serialNumber = data?.serialNumber?.bytes ?: ByteArray(0)
                        }
                        else -> {
                            companyId = 0
                            productType = moduleId.productType.ordinal
                            productVariant = moduleId.productVariant.ordinal
                            serialNumber = ByteArray(0)
                        }
                    }

                    // The model writes its own state into extraData, which is restored onto the
                    // new model in the USB branch below.
                    model.saveState(extraData)

                    shouldAutoConnect = model.sessionActive

                    // Only a hub contributes its paired sensor MAC; every other module id leaves
                    // the proxy address null.
                    proxyAddress = model.module.takeIf { moduleId == ModuleID.HUB }?.pairedSensorMac

                    isAsic = (model.getState(CommunicationStateType.AsicState.INSTANCE) as? Asic)?.value ?: false

                    // Falls back to the module id's requiresBonding when the model holds no
                    // BondingRequired state.
                    bondingRequired = (model.getState(CommunicationStateType.BondingRequired.INSTANCE) as? BondingRequired)?.value ?: moduleId.requiresBonding
                }
            }
        }

        // The old session is dropped only after the snapshot is complete, so its model is reset
        // here.
        removeSession(session)

        if(deviceSession != null) {
            // Created with emit false, so the replacement is announced by the emitModels call at
            // the end.
            val newModel = getOrCreateModel(newSession, deviceSession.moduleID, false)

            newModel.updateState(ModuleIDState(deviceSession.moduleID))

            if(deviceSession.moduleID.connectionType == ble.TransportType.BLE) {
                // The snapshot's device data receives the stored bluetooth device as its MAC
                // address before it is attached to the new model.
                val sessionData = deviceSession.deviceData.apply {
                    macAddress = deviceSession.bluetoothDevice;
                }

                newModel.sessionData = sessionData

                newModel.updateState(Asic(deviceSession.isAsic))
                newModel.updateState(BondingRequired(deviceSession.bondingRequired))

                // For a hub, the paired sensor MAC saved earlier is put back on the rebuilt
                // module; if bleModule returns null, the ModuleState carries null.
                val module = bleModule(deviceSession.moduleID, sessionData)?.apply {
                    if(deviceSession.moduleID == ModuleID.HUB) {
                        pairedSensorMac = deviceSession.proxyAddress
                    }
                }

                newModel.updateState(ModuleState(module))

                store.createSession(
                    newSession.sessionId,
                    deviceSession.moduleID,
                    sessionData.serialNumber.toString()
                )

                // The label is rewritten under the new id only when it is non-empty.
                if(deviceSession.pin?.isNotEmpty() == true) {
                    store.setSessionLabel(newSession.sessionId, deviceSession.pin!!);
                }

            } else if(deviceSession.moduleID.connectionType == ble.TransportType.USB) {
                // Restored before the UsbInfo lookup, so state brought back here is visible to it;
                // without UsbInfo, neither a module nor a store session is created.
                newModel.restoreState(deviceSession.extraData)

                // AppUtils.getUsbInfo(newModel), inlined: the model's UsbInfo state or null.
                val usbInfo = newModel.getState(CommunicationStateType.UsbInfo.INSTANCE) as? CommunicationState.UsbInfo

                if(null != usbInfo) {
                    val module = usbModule(
                        deviceSession.moduleID,
                        usbInfo.productId,
                        usbInfo.vendorId,
                        usbInfo.manufactureName,
                        usbInfo.serialNumber
                    );

                    newModel.updateState(ModuleState(module))

                    store.createSession(newSession.sessionId, deviceSession.moduleID, usbInfo.serialNumber);
                }
            } else if(deviceSession.moduleID.connectionType == ble.TransportType.SOCKET) {
                // A socket module is built from the module id alone, and its store session gets an
                // empty serial.
                val module = socketModule(deviceSession.moduleID)

                newModel.updateState(ModuleState(module))

                store.createSession(newSession.sessionId, deviceSession.moduleID, "");
            }
        }

        // Always emits here, in addition to any emissions from the two removeSession calls.
        emitModels()
    }

    /**
     * Each call launches its own coroutine on the pool, so emissions can reach collectors out of
     * order, and each carries the live values view rather than a copy.
     */
    fun emitModels() {
        scope.launch {
            modelsFlow.emit(communicationModels.values)
        }
    }

    /**
     * Returns false at the first model whose module matches and skips models with no module; for a
     * hub, a match on either its identifier or its paired sensor MAC counts.
     */
    fun isIdentifierUnused(identifier: String?) : Boolean {
        for(communicationModel in communicationModels.values) {
            // Re-reads the model by its session id, so a model removed during the loop is skipped.
            val model = communicationModels[communicationModel.session.sessionId] ?: continue

            val module = model.module ?: continue

            var empty: Boolean = false

            when(module.moduleType) {
                ModuleID.HUB ->
                    empty = module.identifier == identifier || module.pairedSensorMac == identifier

                else ->
                    empty = module.identifier == identifier
            }

            if(empty) {
                return false
            }
        }

        return true;
    }

    /**
     * Exceptions thrown in coroutines launched on scope are only logged as a string.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(

        CoroutineExceptionHandler

    ), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {

            log.error(exception.toString())

        }

    }

    /**
     * A cached pool creates threads from CommThreadFactory.EVENT as needed and reuses idle ones.
     */
    private val executor = Executors.newCachedThreadPool(CommThreadFactory.EVENT)

    val scope = object : CoroutineScope {
        override val coroutineContext: CoroutineContext =
            executor.asCoroutineDispatcher() + exceptionHandler
    };

    val models: SharedFlow<Collection<BaseCommunicationModel>> = modelsFlow.asSharedFlow()

    /**
     * Neither chain sets a scheduler, so both callbacks run on the thread that calls onNext, such
     * as the thread setting serviceMode.
     */
    init {
        Holder.serviceModeSubject
            .doOnNext { mode -> onServiceModeChanged(mode) }
            .subscribe()

        Holder.flagSubject
            .doOnNext { flag -> onServiceModeChanged(flag) }
            .subscribe()
    }
}
