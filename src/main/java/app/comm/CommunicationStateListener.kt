/*
 * Suspends while the session's state flow is fed into a handler, until the flow ends or the
 * coroutine is cancelled.
 */
package app.comm

import app.comm.CoreCommunicationService.ServiceSessionCore

internal class CommunicationStateListener(private val session: ServiceSessionCore) {
	suspend fun run() {
		session.session.stateFlowState.collect(
			CommunicationStateHandler(
				session
			)
		)
	}
}
