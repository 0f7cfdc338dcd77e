package protocol

/**
 * Lost type, written from its one caller: BaseCommunicationModel.sendCommand hands a command (as
 * text lists) for the model's session to the sender that Koin binds (`by inject()`).
 */
interface ProtocolSender {
    fun send(sessionId: String, list: List<String>, command: List<String>)
}
