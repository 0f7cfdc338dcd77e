package app.data

import androidx.room.Room
import com.dalvono.merlin.DalvonoMerlinApplication
import com.dalvono.merlin.db.AppDatabaseSchema
import com.dalvono.merlin.db.AppDatabaseSchema_Impl

/**
 * The one holder of the Room database (callers also name it app.db/app.database.DatabaseProvider,
 * DatabaseHolder and AppDatabaseHolder). The application calls createDatabase("merlin2.db") at
 * start; until then reading [instance] fails like an unset lateinit property, as the callers expect.
 */
object DatabaseProvider {
    lateinit var instance: AppDatabaseSchema

    @JvmStatic
    fun createDatabase(name: String): AppDatabaseSchema {
        val database = Room.databaseBuilder(
            DalvonoMerlinApplication.getInstance().applicationContext,
            AppDatabaseSchema_Impl::class.java, name
        ).build()
        instance = database
        return database
    }
}
