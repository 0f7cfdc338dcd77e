package repository

import androidx.room.RxRoom
import app.data.DatabaseProvider
import io.reactivex.Flowable

/**
 * Session change events (the class was lost; rebuilt from its caller SessionListFragment, which
 * reloads the session list on every event): one event on subscription and one after each change
 * of the stored sessions, their parameter summaries or their tag links.
 */
object SessionEvents {
    @JvmStatic
    val changes: Flowable<Any>
        get() = RxRoom.createFlowable(
            DatabaseProvider.instance, "sessions", "parameter_summaries", "sessions_tags"
        )
}
