package app.comm

internal class CommunicationStateListener(private val session: ServiceSessionCore) {
	suspend fun run() {
		// Collects the flow held in the state's value when run starts; a later replacement is not
		// picked up.
		session.sessionData.communicationStateFlow.value.collect(
			CommunicationStateHandler(
				session
			)
		)
	}
}
