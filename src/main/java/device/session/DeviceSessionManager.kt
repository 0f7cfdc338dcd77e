/*
 * Saves device communication sessions as Gson JSON in one SharedPreferences key and rebuilds
 * communication models from that JSON. loadSessions reads the stored DeviceSession and creates a
 * model for each session id the CommunicationSessionManager does not know yet. It attaches a
 * module that fits the session's transport, registers the session with DataStore, and emits once
 * on the main thread. saveActiveSessions turns every current model into a subclass-built D,
 * filters the list, and writes it back over the old JSON. Both methods update the shared
 * sessionsById cache inside synchronized blocks, and subclasses supply the data class, the
 * validity check, the auto-connect policy and a restore hook.
 */
package device.session

import android.content.Context
import android.content.SharedPreferences
import app.collection.update.DataStore
import app.comm.model.BaseCommunicationModel
import app.comm.model.CommunicationSessionManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvono.swallow.core.common.util.bleModule
import com.dalvono.swallow.core.common.util.socketModule
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.common.util.usbModule
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.CommunicationStateType
import ble.TransportType as ConnectionType
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.persistence.DeviceSession
import com.dalvono.swallow.core.models.persistence.DeviceSessionData
import kotlin.coroutines.CoroutineContext
import time.TimeRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

/**
 * Acts as its own CoroutineScope, so each launch in loadSessions and saveActiveSessions runs in
 * the background rather than on the caller's thread.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
internal abstract class DeviceSessionManager<D>(context: Context) : CoroutineScope where
	    D : DeviceSessionData {

	fun loadSessions() {
		launch {
			var sessions: DeviceSession<D>? = null

			// If the key is absent, the null result falls through to an empty DeviceSession at the
			// next step, so a first run restores nothing.
			prefs.getString("DEVICE_SESSION_KEY", null)?.let {
				sessions = deserializeSession(it)
			}

			if (sessions == null) {
				sessions = DeviceSession()
			}

			val communicationModels = mutableListOf<BaseCommunicationModel>()

			sessions?.data?.forEach {
				val session = it.session

				// A session id that already has a model is not rebuilt, but it still gets the
				// auto-connect reset and the cache write below.
				if (!getCommunicationManager().communicationModels.containsKey(session.sessionId)) {
					// emit = false stops each model from notifying on its own; one emitModels call
					// follows once the loop is done.
					val model = getCommunicationManager().getOrCreateModel(
							session = session,
							moduleID = it.moduleID,
							emit = false
					)

					model.updateState(CommunicationState.ModuleIDState(it.moduleID))
					model.updateState(CommunicationState.Asic(it.isAsic))

					when (it.moduleID.connectionType) {
						// ble.TransportType also has MQTT, a transport no stored device session has.
						ConnectionType.MQTT -> {}
						ConnectionType.SOCKET -> {
							val module = socketModule(it.moduleID)
							model.updateState(
									CommunicationState.ModuleState(module)
							)
						}

						ConnectionType.BLE -> {
							val sessionData = it.deviceData
							// Copies the stored Bluetooth address into the device data so the BLE
							// module is built for the saved device.
							sessionData.macAddress = it.bluetoothDevice

							model.sessionData = sessionData

							bleModule(it.moduleID, sessionData).let { module ->
								if (it.moduleID == ModuleID.HUB) {
									module.pairedSensorMac = it.proxyAddress
								}

								model.updateState(
										CommunicationState.ModuleState(module)
								)

								deviceRegistryLazy.value.createSession(
										session.sessionId,
										it.moduleID,
										sessionData.serialNumber.toString()
								)

								model.restoreState(it.extraData)
							}
						}

						ConnectionType.USB -> {
							// UsbInfo is read only after restoreState. If no UsbInfo state exists
							// after the restore, no module is attached and no DataStore session is
							// created.
							model.restoreState(it.extraData)

							(model.getState(CommunicationStateType.UsbInfo.INSTANCE) as? CommunicationState.UsbInfo)?.let { info ->
								val module = usbModule(
										it.moduleID,
										productId = info.productId,
										vendorId = info.vendorId,
										manufacturer = info.manufactureName,
										serialNumber = info.serialNumber
								)
								// For the two ISPO2 ids, the USB serial number becomes the module
								// identifier.
								if ((it.moduleID == ModuleID.ISPO2 || it.moduleID == ModuleID.ISPO2_RX) && module != null) {
									module.identifier = info.serialNumber
								}

								model.updateState(
										CommunicationState.ModuleState(module)
								)
								deviceRegistryLazy.value.createSession(
										session.sessionId,
										it.moduleID,
										info.serialNumber
								)
							}
						}
					}

					restoreDevice(it)

					communicationModels.add(model)
				}

				// With auto-connect disabled, every stored session is marked not to auto-connect.
				// This changes only the in-memory object; the stored JSON changes on the next
				// save.
				if (!isAutoConnectEnabled()) {
					it.shouldAutoConnect = false
				}

				synchronized(sessionsById) {
					sessionsById[session.sessionId] = it
				}
			}

			withContext(Dispatchers.Main) {
				// Only re-emit when models were restored
				val loadedIds = communicationModels.map { it.session.sessionId }.toSet()
				if (loadedIds.isEmpty()) {
					return@withContext
				}

				getCommunicationManager().emitModels()
			}
		}
	}

	// When session is given, that session is forced to auto-connect and removed from
	// skippedSessionIds. Every other session then takes its flag from the sessionsById cache.
	fun saveActiveSessions(session: CommunicationSession? = null) {
		launch {
			val deviceSessionData = mutableListOf<D>()

			getCommunicationManager().getAllModels().forEach {
				val communicationSession = it.session
				val moduleId = it.moduleId

				// createData builds the subclass's record, and the shared identity fields are then
				// overwritten from the live model.
				val sessionData = createData(it).apply {
					sessionId = communicationSession.sessionId
					name = communicationSession.name
					moduleID = moduleId
				}

				when (moduleId.connectionType) {
					// ble.TransportType also has MQTT, a transport no stored device session has.
					ConnectionType.MQTT -> {}
					ConnectionType.SOCKET -> {
						// Socket sessions have no company or serial, so both are zero or empty and
						// the product fields come from ModuleID ordinals.
						sessionData.companyId = 0
						sessionData.productType = moduleId.productType.ordinal
						sessionData.productVariant = moduleId.productVariant.ordinal
						sessionData.serialNumber = ByteArray(0)
					}

					ConnectionType.USB -> {
						val session = getCommunicationManager().getOrCreateModel(
								session = communicationSession,
								moduleID = moduleId,
								emit = false
						)

						// AppUtils.getUsbInfo(session), inlined: the model's UsbInfo state or null.
						(session.getState(CommunicationStateType.UsbInfo.INSTANCE) as? CommunicationState.UsbInfo)?.let { info ->
							val module = usbModule(
									moduleId,
									productId = info.productId,
									vendorId = info.vendorId,
									manufacturer = info.manufactureName,
									serialNumber = info.serialNumber
							)
							// Product fields are set only when UsbInfo exists. Otherwise they keep
							// whatever createData gave them, which decides the productType filter
							// below.
							sessionData.productType = moduleId.productType.ordinal
							sessionData.productVariant = moduleId.productVariant.ordinal

							if ((moduleId == ModuleID.ISPO2 || moduleId == ModuleID.ISPO2_RX) && module != null) {
								module.identifier = info.serialNumber
							}

							session.updateState(
									CommunicationState.ModuleState(module)
							)

							deviceRegistryLazy.value.createSession(
									communicationSession.sessionId,
									moduleId,
									info.serialNumber
							)
						}
					}

					ConnectionType.BLE -> {
						val data = it.sessionData
						sessionData.companyId = data?.companyId ?: 0
						// -1 marks BLE data that is missing, and such an entry is dropped by the
						// productType check before persisting.
						sessionData.productType = data?.productType?.ordinal ?: -1
						sessionData.productVariant = data?.productVariant?.ordinal ?: -1
						sessionData.serialNumber = data?.serialNumber?.bytes ?: ByteArray(0)
					}
				}

				// The starting value is whether the session is active now; the session argument
				// can override it below.
				sessionData.shouldAutoConnect = it.sessionActive

				val proxyAddress = when (moduleId) {
					ModuleID.HUB -> it.module?.let { module ->
						module.pairedSensorMac
					}
					else -> null
				}
				sessionData.proxyAddress = proxyAddress

				sessionData.isAsic = (it.getState(CommunicationStateType.AsicState.INSTANCE) as? CommunicationState.Asic)?.value ?: false

				// saveState fills extraData, which loadSessions later hands back to restoreState.
				it.saveState(sessionData.extraData)

				// Example: saving with session A over models A and B gives A true. B takes the
				// cached sessionsById value if one exists, otherwise it keeps its sessionActive
				// value.
				session?.let {
					if (session.sessionId == communicationSession.sessionId) {
						sessionData.shouldAutoConnect = true
						skippedSessionIds.remove(communicationSession.sessionId)
					} else {
						val oldData = synchronized(sessionsById) { sessionsById[communicationSession.sessionId] }
						oldData?.let {
							sessionData.shouldAutoConnect = it.shouldAutoConnect
						}
					}
				}

				// An entry is kept only if it is not skipped, is valid, and has a known
				// productType. A dropped entry leaves its older sessionsById value in place.
				if (!skippedSessionIds.contains(sessionData.sessionId)) {
					if (isSessionValid(sessionData)) {
						if (sessionData.productType != -1) {
							deviceSessionData.add(sessionData)
							synchronized(sessionsById) {
								sessionsById[communicationSession.sessionId] = sessionData
							}
							LOG.debug("Device Session Data ${sessionData.sessionId}, ${sessionData.name}, should auto connect: ${sessionData.shouldAutoConnect} ")
						}
					}
				}
			}

			// The whole list replaces the previous JSON, so any session filtered out here
			// disappears from storage.
			val deviceSession = DeviceSession<D>(deviceSessionData)

			val serializedSession = Gson().toJson(deviceSession)
			prefs.edit().putString("DEVICE_SESSION_KEY", serializedSession).apply()
		}
	}

	@Suppress("UNCHECKED_CAST")
	open fun deserializeSession(json: String): DeviceSession<D> {
		val listType = TypeToken.getParameterized(DeviceSession::class.java, getDataClass()).type
		val deviceSession = Gson().fromJson<Any>(json, listType) as DeviceSession<D>
		return deviceSession
	}

	abstract fun isSessionValid(data: D): Boolean

	abstract fun isAutoConnectEnabled(): Boolean

	abstract fun getDataClass(): Class<D>

	abstract fun createData(it: BaseCommunicationModel): D

	abstract fun restoreDevice(data: D)

	/**
	 * Keeps the session's interrupted data-collection range (seconds since 2000), that
	 * BaseCommunicationModel closes on reconnect, under a key per session id.
	 */
	fun updateDeviceSessionKey(session: CommunicationSession, time: TimeRange) {
		// Stored as "start,end"; a range from 100 to 160 becomes "100,160" under the key plus the
		// session id.
		prefs.edit().putString("DEVICE_SESSION_RANGE_" + session.sessionId, "${time.start},${time.end}").apply()
	}

	@JvmField
	val sessionsById: HashMap<String, D> = HashMap()

	internal val prefs : SharedPreferences =
		context.getSharedPreferences("SWALLOW_CORE_DEVICE_SESSION_PREFERENCE", Context.MODE_PRIVATE)

	// Both lazies resolve from Koin on first use, so Koin must be started before load or save
	// touches them.
	private val communicationManagerLazy = lazy { GlobalContext.get().get<CommunicationSessionManager>() }
	private val deviceRegistryLazy = lazy { GlobalContext.get().get<DataStore>() }

	@JvmField
	val skippedSessionIds = mutableSetOf<String>()

	companion object {


		// Declared in the companion so it can read the private communicationManagerLazy through
		// any manager instance.
		internal fun DeviceSessionManager<*>.getCommunicationManager(): CommunicationSessionManager {
			return this.communicationManagerLazy.value
		}


		private val LOG = taggedLog(DeviceSessionManager::class.java.simpleName)
	}

	// Returns Dispatchers.Default on every read, so all coroutines launched here share that pool.
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Default
}
