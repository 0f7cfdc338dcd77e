package app.data

import android.content.Context
import androidx.room.Room
import com.dalvono.merlin.db.AppDatabaseSchema

/**
 * The one holder of the Room database (callers also name it app.db/app.database.DatabaseProvider,
 * DatabaseHolder and AppDatabaseHolder). The application creates it at start with
 * createDatabase(this, "merlin2.db"); until then reading [instance] fails like an unset lateinit
 * property, as the Java callers expect.
 */
object DatabaseProvider {
    lateinit var instance: AppDatabaseSchema

    @JvmStatic
    fun createDatabase(context: Context, name: String): AppDatabaseSchema {
        val database = Room.databaseBuilder(context.applicationContext, AppDatabaseSchema::class.java, name).build()
        instance = database
        return database
    }
}
