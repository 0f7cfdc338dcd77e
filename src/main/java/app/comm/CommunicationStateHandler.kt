/*
 * Collects one session's communication state updates. Hand-off states are forwarded, with a
 * notification refresh, only in live-monitoring mode on a hub module. Required-tag states are
 * compared with the session's current tags under the shared service lock, and stale connections
 * are removed before new ones are added.
 */
package app.comm

import app.comm.model.CommunicationSessionManager
import app.comm.CoreCommunicationService.ServiceSessionCore
import com.dalvono.swallow.core.models.communication.CommunicationStateType
import device.ble.StreamingConfig.SENSOR_MODE
import app.log.LogFormatter
import com.dalvono.swallow.core.models.communication.CommunicationState
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.ServiceMode
import kotlinx.coroutines.flow.FlowCollector

internal class CommunicationStateHandler(private val session: ServiceSessionCore) :

	FlowCollector<Pair<CommunicationStateType, CommunicationState>> {

	override suspend fun emit(value: Pair<CommunicationStateType, CommunicationState>) {

		// Only the state half of the pair is read, and states of any other kind are ignored.
		when (val state = value.second) {

			is CommunicationState.HandOffState -> {
				if (CommunicationSessionManager.serviceMode == ServiceMode.LIVE_MONITORING) {
					if (session.session.moduleId == ModuleID.HUB) {
						session.onHandOffState(state.state)

						session.coreRef.get()?.updateNotification()
					}
				}
			}

			is CommunicationState.RequiredConnectionTagState -> {

				val requiredTags = state.state

				synchronized(CoreCommunicationService.lock) {
					val currentTags = session.tags
					// For current tags {A, B} and required {B, C}, removed is {A} and added is
					// {C}. Equal sets change nothing.
					val removed = currentTags.subtract(
						requiredTags
					)
					val added =
						requiredTags.subtract(
							currentTags
						)

					CoreCommunicationService.log.debug("Required Connection Tags changed to $requiredTags, Removed Connections = $removed, Added Connections = $added, Session = ${session.session.session}")

					for (s in removed) {
						// Sensor advertising is stopped before its connection is removed.
						if (s == SENSOR_MODE) {
							session.stopSensorAdvertising()
						}
						session.removeConnection(s)
					}

					val core = session.coreRef.get()

					// Removals above still take effect when the core is gone. Only the additions
					// are skipped.
					if (core == null) {
						CoreCommunicationService.log.warn(LogFormatter.format("Core was released. Could not start communication"))
					} else if (core.canStartCommunication(session.session.session)) {
						for (connection in added) {
							session.addConnection(connection)
						}
					}
				}
			}
		}
	}
}
