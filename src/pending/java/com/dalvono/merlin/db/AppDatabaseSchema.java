package com.dalvono.merlin.db;

import app.data.dao.ModuleDao2;
import app.data.dao.ModuleSessionRecordDao;
import app.data.dao.ParameterSettingDao;
import app.data.dao.ParameterSummaryDao;
import app.data.dao.ParameterThresholdDao;
import app.data.dao.ProfileDao;
import app.data.dao.SessionDao;
import app.data.dao.SessionTagDao;
import app.data.dao.TagDao;

import persistence.BaseDatabase;

/**
 * A subclass supplies every DAO. Choose an accessor by its return type; for example, TagDao comes
 * from getUserDao.
 */
public abstract class AppDatabaseSchema extends BaseDatabase {
    public abstract ProfileDao getDeviceDao();

    public abstract ModuleDao2 getReadingDao();

    public abstract TagDao getUserDao();

    public abstract SessionTagDao getTrendDao();

    public abstract SessionDao getSessionDao();

    public abstract ParameterSettingDao getMeasurementDao();

    public abstract ParameterSummaryDao getModuleDao();

    public abstract ParameterThresholdDao getPageDao();

    public abstract ModuleSessionRecordDao getAppSettingsDao();
}
