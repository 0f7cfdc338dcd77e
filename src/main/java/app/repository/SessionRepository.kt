package app.repository

import androidx.room.InvalidationTracker
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import app.data.DatabaseProvider
import app.data.dao.FirstProfileCopyQuery
import app.data.dao.ModuleDaoImpl
import app.data.dao.ParameterThresholdDaoImpl
import app.data.dao.ParameterThresholdQuery
import app.data.ParameterType
import app.model.ParameterThreshold
import app.data.dao.ModuleListQuery
import app.data.dao.ProfileDaoImpl
import app.data.dao.ProfileListQuery
import app.data.dao.RecordingListQuery
import app.data.dao.SessionDaoImpl
import app.data.dao.SessionFirstQuery
import app.data.dao.SessionListQuery
import app.data.dao.SessionTagDaoImpl
import app.data.dao.SessionTagIdListQuery
import app.data.dao.SingleModuleCopyQuery
import app.log.TaggedLogger
import app.model.Module
import app.model.Profile
import app.model.Session
import app.model.SessionTag
import app.model.Tag
import app.model.card.ReportType
import converters.Converters
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.UUID

/**
 * The app's data access point (its source was lost; its bodies survive as the Callable lambda
 * classes of this package and app/monitor, which this object runs). Reads that the screens keep
 * open are Flowables re-run whenever Room reports a change of the named tables.
 */
object SessionRepository {
    @JvmField
    val LOG = TaggedLogger("SessionRepository")

    @JvmField
    val logger = LOG

    private val db get() = DatabaseProvider.instance

    /** Runs [query] now and again after each change of [tables] (RxRoom's createFlowable). */
    private fun <T : Any> observe(tables: Array<String>, query: () -> T?): Flowable<T> =
        Flowable.create({ emitter ->
            val observer = object : InvalidationTracker.Observer(tables) {
                override fun onInvalidated(tables: Set<String>) {
                    if (!emitter.isCancelled) query()?.let { emitter.onNext(it) }
                }
            }
            db.invalidationTracker.addObserver(observer)
            emitter.setCancellable { db.invalidationTracker.removeObserver(observer) }
            query()?.let { emitter.onNext(it) }
        }, BackpressureStrategy.LATEST)

    // ---- thresholds ----

    /**
     * The profile's threshold of each listed parameter (parameters without a row are left out),
     * read again after each change of parameter_thresholds: the live alarm limits (ModelStore).
     */
    fun thresholds(profileId: Long, parameters: Collection<ParameterType>): Flowable<List<ParameterThreshold>> =
        observe(arrayOf("parameter_thresholds")) {
            val dao = db.parameterThresholdDao() as ParameterThresholdDaoImpl
            parameters.mapNotNull { parameterId ->
                val query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM parameter_thresholds WHERE profile_id = ? AND parameter_id = ? LIMIT 1", 2
                )
                query.bindLong(1, profileId)
                query.bindLong(2, Converters.fromParameterType(parameterId))
                ParameterThresholdQuery(dao, query).call()
            }
        }

    // ---- profiles ----

    /** Every profile, updated as profiles change. */
    fun profiles(): Flowable<List<Profile>> {
        val dao = db.profileDao() as ProfileDaoImpl
        return observe(arrayOf("profiles")) {
            ProfileListQuery(dao, RoomSQLiteQuery.acquire("SELECT * FROM profiles", 0)).call()
        }
    }

    fun getProfile(profileId: Long): Maybe<Profile> = Maybe.fromCallable {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM profiles WHERE id = ?", 1)
        query.bindLong(1, profileId)
        FirstProfileCopyQuery(db.profileDao() as ProfileDaoImpl, query).call() as Profile?
    }

    /** The profile to switch to; the caller's consumer makes it the current one. */
    fun switchProfile(profileId: Long): Maybe<Profile> = getProfile(profileId)

    /** Inserts the profile with default thresholds (ProfileWriteCallable kind 1); its row id. */
    fun insertProfile(profile: Profile): Single<Long> = Single.fromCallable { ProfileWriteCallable(profile, 1).call() as Long }

    // ---- modules ----

    /** Inserts or replaces the module and returns its row id. */
    fun saveModule(module: Module): Single<Long> = Single.fromCallable {
        val dao = db.moduleDao() as ModuleDaoImpl
        dao.__db.assertNotSuspendingTransaction()
        dao.__db.beginTransaction()
        try {
            val id = dao.__insertionAdapterOfModule.insertAndReturnId(module)
            dao.__db.setTransactionSuccessful()
            id
        } finally {
            dao.__db.endTransaction()
        }
    }

    /** Every module, updated as modules change (DeviceListViewModel). */
    fun modules(): Flowable<List<Module>> {
        val dao = db.moduleDao() as ModuleDaoImpl
        return observe(arrayOf("modules")) {
            @Suppress("UNCHECKED_CAST")
            ModuleListQuery(dao, RoomSQLiteQuery.acquire("SELECT * FROM modules", 0)).call() as List<Module>
        }
    }

    /** The module with this id, if it is stored. */
    fun findModule(moduleId: Long): Maybe<Module> = Maybe.fromCallable {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM modules WHERE id=?", 1)
        query.bindLong(1, moduleId)
        SingleModuleCopyQuery(db.moduleDao() as ModuleDaoImpl, query).call() as Module?
    }

    /**
     * The module with this id, as an Observable of at most one module (SessionEventConsumer's
     * module selection: it becomes the selected module).
     */
    fun getSessionsForModule(moduleId: Long?): io.reactivex.rxjava3.core.Observable<Module> =
        io.reactivex.rxjava3.core.Maybe.fromCallable {
            val query = RoomSQLiteQuery.acquire("SELECT * FROM modules WHERE id=?", 1)
            if (moduleId == null) query.bindNull(1) else query.bindLong(1, moduleId)
            SingleModuleCopyQuery(db.moduleDao() as ModuleDaoImpl, query).call() as Module?
        }.toObservable()

    /**
     * The module with this id, for DeleteModuleClickListener, whose next step (flatMapMaybe)
     * deletes it; fails when there is no such module.
     */
    fun deleteModule(moduleId: Long): Single<Module> = findModule(moduleId).toSingle()

    // ---- sessions ----

    fun add(session: Session): Long = DataAccessCallable(session, 1).call() as Long

    /**
     * Inserts the session under its profile; with that profile not stored (none yet: the recording's
     * default id 1) nothing is inserted, as the foreign key would refuse it, and 0 comes back.
     */
    fun saveSession(session: Session): io.reactivex.rxjava3.core.Single<Long> =
        io.reactivex.rxjava3.core.Single.fromCallable {
            if (getProfile(session.profileId).blockingGet() == null) 0L else DataAccessCallable(session, 1).call() as Long
        }

    fun update(session: Session): Int = SessionCallable(session, 1).call() as Int

    /** Deletes the sessions (their summaries and tag links go with them); the rows deleted. */
    fun removeAll(sessionIds: Array<UUID>): Int = SessionCallable(sessionIds, 0).call() as Int

    fun getSessionsForProfile(profileId: Long): Flowable<List<Session>> {
        val dao = db.sessionDao() as SessionDaoImpl
        return observe(arrayOf("sessions")) {
            val query = RoomSQLiteQuery.acquire("SELECT * FROM sessions WHERE profile_id=?", 1)
            query.bindLong(1, profileId)
            @Suppress("UNCHECKED_CAST")
            SessionListQuery(dao, query).call() as List<Session>
        }
    }

    /** The latest session of [types] of the profile that has a stop time, if any. */
    fun lastCompletedSession(profileId: Long, types: Array<ReportType>): Maybe<Session> = Maybe.fromCallable {
        val sql = StringBuilder("SELECT * FROM sessions WHERE profile_id = ? AND stop_time > 0 AND type IN (")
        appendPlaceholders(sql, types.size)
        sql.append(") ORDER BY stop_time DESC LIMIT 1")
        val query = RoomSQLiteQuery.acquire(sql.toString(), types.size + 1)
        query.bindLong(1, profileId)
        types.forEachIndexed { i, type -> query.bindLong(i + 2, Converters.fromReportType(type)) }
        SessionFirstQuery(db.sessionDao() as SessionDaoImpl, query).call() as Session?
    }

    /** The profile's offline sessions not downloaded yet (OFFLINE_INCOMPLETE) that stop after [since]. */
    fun missingSessionsSince(profileId: Long, since: Long): Single<List<Session>> = Single.fromCallable {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM sessions WHERE profile_id = ? AND stop_time > ? AND type = ?", 3)
        query.bindLong(1, profileId)
        query.bindLong(2, since)
        query.bindLong(3, Converters.fromReportType(ReportType.OFFLINE_INCOMPLETE))
        @Suppress("UNCHECKED_CAST")
        RecordingListQuery(db.sessionDao() as SessionDaoImpl, query).call() as List<Session>
    }

    /** Uuids of the sessions carrying a tag that contains [query] (TagSearchCallable kind 0). */
    fun searchSessions(query: String): Array<UUID> = TagSearchCallable(query, 0).call() as Array<UUID>

    // ---- tags ----

    /** Tags whose id contains [query] (TagSearchCallable kind 1). */
    @Suppress("UNCHECKED_CAST")
    fun searchTags(query: String): List<Tag> = TagSearchCallable(query, 1).call() as List<Tag>

    fun insertTags(vararg tags: Tag): LongArray = db.tagDao().insertIds(*tags)

    fun deleteTag(tag: Tag) {
        DataAccessCallable(tag, 0).call()
    }

    fun addSessionTag(sessionUUID: UUID, tagId: String) {
        val dao = db.sessionTagDao() as SessionTagDaoImpl
        dao.__db.runInTransaction { dao.__insertionAdapterOfSessionTag.insert(SessionTag(sessionUUID, tagId)) }
    }

    fun removeSessionTag(sessionUUID: UUID, tagId: String): Int =
        SessionTagDeleteCallable(sessionUUID, tagId).call() as Int

    /** The tags of one session, updated as tags or links change. */
    fun observeSessionTags(sessionUUID: UUID): Flowable<List<Tag>> {
        val dao = db.sessionTagDao() as SessionTagDaoImpl
        return observe(arrayOf("tags", "sessions_tags")) {
            val query = RoomSQLiteQuery.acquire(
                "SELECT tags.* FROM tags INNER JOIN sessions_tags ON tags.id = sessions_tags.tag_id WHERE sessions_tags.session_uuid = ?", 1)
            query.bindString(1, Converters.fromUuid(sessionUUID))
            @Suppress("UNCHECKED_CAST")
            SessionTagIdListQuery(dao, query).call() as List<Tag>
        }
    }
}
