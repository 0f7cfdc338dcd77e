package app.data.dao;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the database handle that ProfileQuery reads through dao.database.
 */
public final class ProfileDaoImpl implements ModuleSessionRecordDao {
    public final y3.h_2 database;

    public ProfileDaoImpl(y3.h_2 roomDatabase) {
        this.database = roomDatabase;
        new AtomicBoolean(false);
    }
}
