/*
 * Abstract Room database that exposes the app's data access objects; Room's generated subclass
 * implements every accessor, so code gets a DAO by calling its accessor on a built instance.
 */
package com.dalvono.merlin.db;

import app.data.dao.ModuleDao;
import app.data.dao.ModuleSessionRecordDao;
import app.data.dao.ParameterSettingDao;
import app.data.dao.ParameterSummaryDao;
import app.data.dao.ParameterThresholdDao;
import app.data.dao.ProfileDao;
import app.data.dao.SessionDao;
import app.data.dao.SessionTagDao;
import app.data.dao.TagDao;

import androidx.room.RoomDatabase;

/**
 * A subclass supplies every DAO. The accessor names are the ones AppDatabaseSchema_Impl overrides
 * and the callers use (sessionDao(), moduleDao(), ...).
 */
public abstract class AppDatabaseSchema extends RoomDatabase {
    /**
     * Abstract and parameterless, so Room writes the body in the generated subclass; another DAO
     * would need another method of this shape.
     */
    public abstract ProfileDao profileDao();

    public abstract ModuleDao moduleDao();

    public abstract TagDao tagDao();

    public abstract SessionTagDao sessionTagDao();

    public abstract SessionDao sessionDao();

    public abstract ParameterSettingDao parameterSettingDao();

    public abstract ParameterSummaryDao parameterSummaryDao();

    public abstract ParameterThresholdDao parameterThresholdDao();

    public abstract ModuleSessionRecordDao moduleSessionRecordDao();
}
