package app.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.repository.DefaultTagsCallable
import com.dalvono.merlin.db.AppDatabaseSchema
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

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
        val database = Room.databaseBuilder(context.applicationContext, AppDatabaseSchema::class.java, name)
            .addCallback(object : RoomDatabase.Callback() {
                // A new install's database gets the built-in tags, once; off this open, whose DAOs wait for it to end.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    Single.fromCallable(DefaultTagsCallable.INSTANCE).subscribeOn(Schedulers.io()).subscribe()
                }
            }).build()
        instance = database
        return database
    }
}
