/*
 * Holds the Room database that ProfileQuery reads through this DAO's database field; the class
 * declares no query methods of its own.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ModuleSessionRecordDaoImpl implements ModuleSessionRecordDao {
    public final RoomDatabase database;

    public ModuleSessionRecordDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        new AtomicBoolean(false);
    }
}
