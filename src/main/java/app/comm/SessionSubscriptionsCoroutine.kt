package app.comm

import app.comm.model.BaseCommunicationModel
import kotlinx.coroutines.flow.FlowCollector

/**
 *  Session subscription coroutine, keeps one session core per session id of the collected session models.
 */
class SessionSubscriptionsCoroutine internal constructor(private val core: CoreCommunicationService.ServiceCore) {
    /**
     * Runs the coroutine
     */
    suspend fun run() {
        // get the session manager
        val supplier = core.sessionsHolder.value

        // subscribe to the session model changes
        supplier.models.collect(object : FlowCollector<Collection<BaseCommunicationModel>> {
            // Each emission is the full set of models. Cores whose id is missing from it are
            // closed, and ids without a core get one, so the map follows the latest set.
            override suspend fun emit(it: Collection<BaseCommunicationModel>) {
                // map the models by session id
                val sessionIds = it.associateTo(HashMap<String, BaseCommunicationModel>()) {
                    // If two models share a session id, the later one in the collection wins.
                    session -> session.session.sessionId to session
                }

                // compute the session cores to close and the sessions to add
                val killKeys = core.sessionCores.keys.subtract(sessionIds.keys)
                // killKeys holds no id from sessionIds, so this is every current id. Ids that
                // already have a core are skipped below.
                val createKeys = sessionIds.keys.subtract(killKeys)
                killKeys.forEach {
                    // close and remove the session core
                    val sessionCore = core.sessionCores[it] ?: return@forEach
                    sessionCore.close()
                    core.sessionCores.remove(it)
                }
                createKeys.forEach {
                    // make sure there is no session core for this session ID
                    // create it if it does not exist
                    if (core.sessionCores[it] == null) {
                        // create the core
                        val sessionModel = sessionIds[it] ?: return@forEach
                        core.sessionCores[it] = core.createSessionCore(sessionModel)
                    }
                }

                // sessions updated, update the notification
                core.updateNotification()
            }
        })
    }
}
