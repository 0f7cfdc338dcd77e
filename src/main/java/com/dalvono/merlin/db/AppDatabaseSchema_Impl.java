/*
 * Defines the concrete Room database over ten tables: it creates the SQLite schema for a new file,
 * checks an existing file against the expected schema, and hands out one lazily built DAO per
 * entity group. Room calls createInvalidationTracker and createOpenHelper while the database
 * object is set up. The open helper's delegate then runs createAllTables for a new file,
 * onValidateSchema to compare the live schema with the expected one, and onOpen each time a
 * connection is opened. onOpen stores the connection in the inherited mDatabase, turns on foreign
 * keys and starts the invalidation tracker before user callbacks run. Each DAO getter passes this
 * instance to its DAO and builds that DAO at most once; clearAllTables empties the same ten tables
 * inside one transaction.
 */
package com.dalvono.merlin.db;

import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.content.Context;

import app.data.dao.ModuleDaoImpl;
import app.data.dao.ModuleDao;
import app.data.dao.ModuleSessionRecordDao;
import app.data.dao.ParameterSettingDao;
import app.data.dao.ParameterSettingDaoImpl;
import app.data.dao.ParameterSummaryDao;
import app.data.dao.ParameterSummaryDaoImpl;
import app.data.dao.ParameterThresholdDao;
import app.data.dao.ParameterThresholdDaoImpl;
import app.data.dao.ProfileDao;
import app.data.dao.ModuleSessionRecordDaoImpl;
import app.data.dao.ProfileDaoImpl;
import app.data.dao.SessionDao;
import app.data.dao.SessionDaoImpl;
import app.data.dao.SessionTagDao;
import app.data.dao.SessionTagDaoImpl;
import app.data.dao.TagDao;
import app.data.dao.TagDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;


/**
 * Final subclass that supplies the schema, open-helper delegate and DAO instances the abstract
 * AppDatabaseSchema declares; the inherited mCallbacks and mDatabase fields are read and written
 * by the delegate below.
 */
public final class AppDatabaseSchema_Impl extends AppDatabaseSchema {

    /**
     * Every DAO field is volatile so the unlocked null check in its getter sees a fully built
     * instance that another thread wrote inside the synchronized block; null means that DAO has
     * not been asked for yet.
     */
    public volatile ModuleSessionRecordDao moduleSessionRecordDao;

    public volatile ProfileDao profileDao;

    public volatile ModuleDao moduleDao;

    public volatile TagDao tagDao;

    public volatile SessionDao sessionDao;

    public volatile SessionTagDao sessionTagDao;

    public volatile ParameterSettingDao parameterSettingDao;

    public volatile ParameterSummaryDao parameterSummaryDao;

    public volatile ParameterThresholdDao parameterThresholdDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because no table here is an FTS table with shadow tables and no
        // database views are declared, so the tracker watches only the plain tables named below.
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        // These ten names match the tables made in createAllTables; observers can only register
        // for tables in this list, so a new table must be added here as well as to the schema.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "profiles","modules","module_session_records","parameter_settings","parameter_summaries","parameter_thresholds","sessions","sessions_tags","tags","demographics");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The argument 2 is the schema version; RoomOpenHelper compares it with the version stored
        // in the file to choose between creating, migrating or simply opening.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // id is a nullable INTEGER PRIMARY KEY AUTOINCREMENT, so inserting null lets
                // SQLite assign the next rowid, and AUTOINCREMENT keeps the id of a deleted
                // profile from being handed out again.
                db.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`first_name` TEXT NOT NULL, `last_name` TEXT NOT NULL, `date_of_birth` INTEGER NOT NULL, `photo_path` TEXT, `gender` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `is_editable` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `modules` (`module_type` TEXT NOT NULL, `model_type` TEXT NOT NULL, `manufacturer_name` TEXT NOT NULL, `firmware_version` TEXT NOT NULL, `serial_number` TEXT NOT NULL, `supported_parameters` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                // ON DELETE CASCADE removes a module's record row when that module is deleted, but
                // only while foreign key enforcement is on, which onOpen turns on for every
                // connection.
                db.execSQL("CREATE TABLE IF NOT EXISTS `module_session_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `module_id` INTEGER NOT NULL, `last_downloaded_session_record_id` INTEGER NOT NULL, FOREIGN KEY(`module_id`) REFERENCES `modules`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The unique index allows at most one record row per module_id; a second row with
                // the same module_id violates it.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_module_session_records_module_id` ON `module_session_records` (`module_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `parameter_settings` (`parameter_id` INTEGER NOT NULL, `live_visible` INTEGER NOT NULL, `trend_scale_min` REAL NOT NULL, `trend_scale_max` REAL NOT NULL, PRIMARY KEY(`parameter_id`))");
                // Keyed by (session_uuid, parameter_id), so a session holds one summary per
                // parameter: rows ('abc', 3) and ('abc', 4) can coexist, but a second ('abc', 3)
                // conflicts. Deleting the session cascades to its summaries.
                db.execSQL("CREATE TABLE IF NOT EXISTS `parameter_summaries` (`session_uuid` TEXT NOT NULL, `parameter_id` INTEGER NOT NULL, `average` REAL NOT NULL, `min` REAL NOT NULL, `max` REAL NOT NULL, `last` REAL NOT NULL, PRIMARY KEY(`session_uuid`, `parameter_id`), FOREIGN KEY(`session_uuid`) REFERENCES `sessions`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_parameter_summaries_session_uuid_parameter_id` ON `parameter_summaries` (`session_uuid`, `parameter_id`)");
                // One threshold row per profile and parameter; deleting the profile removes its
                // thresholds through the cascade.
                db.execSQL("CREATE TABLE IF NOT EXISTS `parameter_thresholds` (`profile_id` INTEGER NOT NULL, `parameter_id` INTEGER NOT NULL, `threshold_enabled` INTEGER NOT NULL, `threshold_min` REAL NOT NULL, `threshold_max` REAL NOT NULL, PRIMARY KEY(`profile_id`, `parameter_id`), FOREIGN KEY(`profile_id`) REFERENCES `profiles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Sessions are keyed by their text uuid rather than a rowid; deleting a profile
                // cascades here, and from here on to parameter_summaries and sessions_tags.
                db.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`uuid` TEXT NOT NULL, `profile_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `stop_time` INTEGER NOT NULL, `size_bytes` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`profile_id`) REFERENCES `profiles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Non-unique index, so many sessions may share a profile_id while lookups and
                // cascades by profile stay indexed.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_sessions_profile_id` ON `sessions` (`profile_id`)");
                // Join table: each row links one session to one tag, the pair is the key so a link
                // appears once, and deleting either side removes the link through its own cascade.
                db.execSQL("CREATE TABLE IF NOT EXISTS `sessions_tags` (`session_uuid` TEXT NOT NULL, `tag_id` TEXT NOT NULL, PRIMARY KEY(`session_uuid`, `tag_id`), FOREIGN KEY(`session_uuid`) REFERENCES `sessions`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`tag_id`) REFERENCES `tags`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_sessions_tags_session_uuid` ON `sessions_tags` (`session_uuid`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_sessions_tags_tag_id` ON `sessions_tags` (`tag_id`)");
                // COLLATE NOCASE makes 'Run' and 'run' the same primary key for ASCII letters, so
                // a second spelling of an existing tag conflicts instead of adding a new row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`id` TEXT NOT NULL COLLATE NOCASE, PRIMARY KEY(`id`))");
                // profile_id is both this table's key and a reference to profiles(id), so a
                // profile has at most one demographics row, which goes away with the profile.
                db.execSQL("CREATE TABLE IF NOT EXISTS `demographics` (`profile_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `age_in_months` INTEGER, `weight` REAL, `weight_unit` TEXT, `height` REAL, `height_unit` TEXT, `wrist_orientation` TEXT, `gender` TEXT, FOREIGN KEY(`profile_id`) REFERENCES `profiles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_demographics_profile_id` ON `demographics` (`profile_id`)");
                // Room reads identity_hash from this table on later opens and compares it with the
                // identity hash passed to RoomOpenHelper below; the value written by the next
                // statement has to stay equal to that argument.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4768fcaea47e5a920362d3a0c6618ef0')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `profiles`");
                db.execSQL("DROP TABLE IF EXISTS `modules`");
                db.execSQL("DROP TABLE IF EXISTS `module_session_records`");
                db.execSQL("DROP TABLE IF EXISTS `parameter_settings`");
                db.execSQL("DROP TABLE IF EXISTS `parameter_summaries`");
                db.execSQL("DROP TABLE IF EXISTS `parameter_thresholds`");
                db.execSQL("DROP TABLE IF EXISTS `sessions`");
                db.execSQL("DROP TABLE IF EXISTS `sessions_tags`");
                db.execSQL("DROP TABLE IF EXISTS `tags`");
                db.execSQL("DROP TABLE IF EXISTS `demographics`");
                // mCallbacks holds the callbacks added to the database builder and is null when
                // none were added, hence the guard before the loop.
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabaseSchema_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // Registered callbacks must be non-null; they do no work here.
                        Objects.requireNonNull(_callbacks.get(_i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabaseSchema_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stored first so the inherited database methods already use this connection while
                // the steps and callbacks below run.
                AppDatabaseSchema_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up the invalidation tracker on this connection before any callback runs, so
                // callbacks find the tracker ready.
                AppDatabaseSchema_Impl.this.internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabaseSchema_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // Callbacks run last, after foreign keys are on, so any writes they make
                        // obey the cascades and references.
                        _callbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS synchronization triggers from the database before migration
                // statements run, so those statements do not fire them.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsProfiles = new HashMap<String, TableInfo.Column>(7);
                // Column arguments are name, declared type, not-null flag, position in the primary
                // key (0 means not part of it), default value and how it was declared; first_name
                // here is TEXT, NOT NULL, not a key column, with no default.
                _columnsProfiles.put("first_name", new TableInfo.Column("first_name", "TEXT", true, 0, null, 1));
                _columnsProfiles.put("last_name", new TableInfo.Column("last_name", "TEXT", true, 0, null, 1));
                _columnsProfiles.put("date_of_birth", new TableInfo.Column("date_of_birth", "INTEGER", true, 0, null, 1));
                _columnsProfiles.put("photo_path", new TableInfo.Column("photo_path", "TEXT", false, 0, null, 1));
                _columnsProfiles.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
                // id is marked nullable with key position 1 because its CREATE statement declares
                // INTEGER PRIMARY KEY without NOT NULL; marking it not-null here would never match
                // the live table.
                _columnsProfiles.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsProfiles.put("is_editable", new TableInfo.Column("is_editable", "INTEGER", true, 0, null, 1));
                // Empty sets still take part in the comparison, so a foreign key or index on the
                // live profiles table that is not listed here makes validation fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysProfiles = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesProfiles = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoProfiles = new TableInfo("profiles", _columnsProfiles, _foreignKeysProfiles, _indicesProfiles);
                final TableInfo _existingProfiles = TableInfo.read(_db, "profiles");
                // equals compares name, columns, foreign keys and indices; a table missing from
                // the file reads back with no columns and fails here.
                if (!_infoProfiles.equals(_existingProfiles)) {
                    return new RoomOpenHelper.ValidationResult(false, "profiles(com.dalvono.merlin.db.entity.Profile).\n"
                            + " Expected:\n" + _infoProfiles + "\n"
                            + " Found:\n" + _existingProfiles);
                }
                final HashMap<String, TableInfo.Column> _columnsModules = new HashMap<String, TableInfo.Column>(7);
                _columnsModules.put("module_type", new TableInfo.Column("module_type", "TEXT", true, 0, null, 1));
                _columnsModules.put("model_type", new TableInfo.Column("model_type", "TEXT", true, 0, null, 1));
                _columnsModules.put("manufacturer_name", new TableInfo.Column("manufacturer_name", "TEXT", true, 0, null, 1));
                _columnsModules.put("firmware_version", new TableInfo.Column("firmware_version", "TEXT", true, 0, null, 1));
                _columnsModules.put("serial_number", new TableInfo.Column("serial_number", "TEXT", true, 0, null, 1));
                _columnsModules.put("supported_parameters", new TableInfo.Column("supported_parameters", "TEXT", true, 0, null, 1));
                // Same pattern as profiles: the AUTOINCREMENT id is nullable with key position 1,
                // every other modules column is TEXT NOT NULL.
                _columnsModules.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysModules = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesModules = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoModules = new TableInfo("modules", _columnsModules, _foreignKeysModules, _indicesModules);
                final TableInfo _existingModules = TableInfo.read(_db, "modules");
                if (!_infoModules.equals(_existingModules)) {
                    return new RoomOpenHelper.ValidationResult(false, "modules(com.dalvono.merlin.db.entity.Module).\n"
                            + " Expected:\n" + _infoModules + "\n"
                            + " Found:\n" + _existingModules);
                }
                final HashMap<String, TableInfo.Column> _columnsModuleSessionRecords = new HashMap<String, TableInfo.Column>(3);
                _columnsModuleSessionRecords.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsModuleSessionRecords.put("module_id", new TableInfo.Column("module_id", "INTEGER", true, 0, null, 1));
                _columnsModuleSessionRecords.put("last_downloaded_session_record_id", new TableInfo.Column("last_downloaded_session_record_id", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysModuleSessionRecords = new HashSet<TableInfo.ForeignKey>(1);
                // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action,
                // local columns and referenced columns, matching FOREIGN KEY(module_id) REFERENCES
                // modules(id) ON DELETE CASCADE in the CREATE statement.
                _foreignKeysModuleSessionRecords.add(new TableInfo.ForeignKey("modules", "CASCADE", "NO ACTION", Arrays.<String>asList("module_id"), Arrays.<String>asList("id")));
                final HashSet<TableInfo.Index> _indicesModuleSessionRecords = new HashSet<TableInfo.Index>(1);
                // Index arguments are name, unique flag and columns; true matches the UNIQUE INDEX
                // created on module_id.
                _indicesModuleSessionRecords.add(new TableInfo.Index("index_module_session_records_module_id", true, Arrays.<String>asList("module_id")));
                final TableInfo _infoModuleSessionRecords = new TableInfo("module_session_records", _columnsModuleSessionRecords, _foreignKeysModuleSessionRecords, _indicesModuleSessionRecords);
                final TableInfo _existingModuleSessionRecords = TableInfo.read(_db, "module_session_records");
                if (!_infoModuleSessionRecords.equals(_existingModuleSessionRecords)) {
                    return new RoomOpenHelper.ValidationResult(false, "module_session_records(com.dalvono.merlin.db.entity.ModuleSessionRecord).\n"
                            + " Expected:\n" + _infoModuleSessionRecords + "\n"
                            + " Found:\n" + _existingModuleSessionRecords);
                }
                final HashMap<String, TableInfo.Column> _columnsParameterSettings = new HashMap<String, TableInfo.Column>(4);
                // parameter_id is not-null with key position 1 because it is declared NOT NULL and
                // made the key through a separate PRIMARY KEY clause, unlike the AUTOINCREMENT ids
                // above.
                _columnsParameterSettings.put("parameter_id", new TableInfo.Column("parameter_id", "INTEGER", true, 1, null, 1));
                _columnsParameterSettings.put("live_visible", new TableInfo.Column("live_visible", "INTEGER", true, 0, null, 1));
                _columnsParameterSettings.put("trend_scale_min", new TableInfo.Column("trend_scale_min", "REAL", true, 0, null, 1));
                _columnsParameterSettings.put("trend_scale_max", new TableInfo.Column("trend_scale_max", "REAL", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysParameterSettings = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesParameterSettings = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoParameterSettings = new TableInfo("parameter_settings", _columnsParameterSettings, _foreignKeysParameterSettings, _indicesParameterSettings);
                final TableInfo _existingParameterSettings = TableInfo.read(_db, "parameter_settings");
                if (!_infoParameterSettings.equals(_existingParameterSettings)) {
                    return new RoomOpenHelper.ValidationResult(false, "parameter_settings(com.dalvono.merlin.db.entity.ParameterSetting).\n"
                            + " Expected:\n" + _infoParameterSettings + "\n"
                            + " Found:\n" + _existingParameterSettings);
                }
                final HashMap<String, TableInfo.Column> _columnsParameterSummaries = new HashMap<String, TableInfo.Column>(6);
                // Positions 1 and 2 record the order inside the composite key: session_uuid first,
                // parameter_id second, as in PRIMARY KEY(session_uuid, parameter_id); swapping
                // them would fail validation.
                _columnsParameterSummaries.put("session_uuid", new TableInfo.Column("session_uuid", "TEXT", true, 1, null, 1));
                _columnsParameterSummaries.put("parameter_id", new TableInfo.Column("parameter_id", "INTEGER", true, 2, null, 1));
                _columnsParameterSummaries.put("average", new TableInfo.Column("average", "REAL", true, 0, null, 1));
                _columnsParameterSummaries.put("min", new TableInfo.Column("min", "REAL", true, 0, null, 1));
                _columnsParameterSummaries.put("max", new TableInfo.Column("max", "REAL", true, 0, null, 1));
                _columnsParameterSummaries.put("last", new TableInfo.Column("last", "REAL", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysParameterSummaries = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysParameterSummaries.add(new TableInfo.ForeignKey("sessions", "CASCADE", "NO ACTION", Arrays.<String>asList("session_uuid"), Arrays.<String>asList("uuid")));
                final HashSet<TableInfo.Index> _indicesParameterSummaries = new HashSet<TableInfo.Index>(1);
                // The unique index lists the same two columns in the same order as the CREATE
                // INDEX statement; name, flag and column order all have to agree.
                _indicesParameterSummaries.add(new TableInfo.Index("index_parameter_summaries_session_uuid_parameter_id", true, Arrays.<String>asList("session_uuid", "parameter_id")));
                final TableInfo _infoParameterSummaries = new TableInfo("parameter_summaries", _columnsParameterSummaries, _foreignKeysParameterSummaries, _indicesParameterSummaries);
                final TableInfo _existingParameterSummaries = TableInfo.read(_db, "parameter_summaries");
                if (!_infoParameterSummaries.equals(_existingParameterSummaries)) {
                    return new RoomOpenHelper.ValidationResult(false, "parameter_summaries(com.dalvono.merlin.db.entity.ParameterSummary).\n"
                            + " Expected:\n" + _infoParameterSummaries + "\n"
                            + " Found:\n" + _existingParameterSummaries);
                }
                final HashMap<String, TableInfo.Column> _columnsParameterThresholds = new HashMap<String, TableInfo.Column>(5);
                // Composite key again: profile_id is position 1 and parameter_id position 2,
                // mirroring PRIMARY KEY(profile_id, parameter_id).
                _columnsParameterThresholds.put("profile_id", new TableInfo.Column("profile_id", "INTEGER", true, 1, null, 1));
                _columnsParameterThresholds.put("parameter_id", new TableInfo.Column("parameter_id", "INTEGER", true, 2, null, 1));
                _columnsParameterThresholds.put("threshold_enabled", new TableInfo.Column("threshold_enabled", "INTEGER", true, 0, null, 1));
                _columnsParameterThresholds.put("threshold_min", new TableInfo.Column("threshold_min", "REAL", true, 0, null, 1));
                _columnsParameterThresholds.put("threshold_max", new TableInfo.Column("threshold_max", "REAL", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysParameterThresholds = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysParameterThresholds.add(new TableInfo.ForeignKey("profiles", "CASCADE", "NO ACTION", Arrays.<String>asList("profile_id"), Arrays.<String>asList("id")));
                final HashSet<TableInfo.Index> _indicesParameterThresholds = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoParameterThresholds = new TableInfo("parameter_thresholds", _columnsParameterThresholds, _foreignKeysParameterThresholds, _indicesParameterThresholds);
                final TableInfo _existingParameterThresholds = TableInfo.read(_db, "parameter_thresholds");
                if (!_infoParameterThresholds.equals(_existingParameterThresholds)) {
                    return new RoomOpenHelper.ValidationResult(false, "parameter_thresholds(com.dalvono.merlin.db.entity.ParameterThreshold).\n"
                            + " Expected:\n" + _infoParameterThresholds + "\n"
                            + " Found:\n" + _existingParameterThresholds);
                }
                final HashMap<String, TableInfo.Column> _columnsSessions = new HashMap<String, TableInfo.Column>(7);
                // uuid is TEXT NOT NULL with key position 1, the single-column key of sessions.
                _columnsSessions.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsSessions.put("profile_id", new TableInfo.Column("profile_id", "INTEGER", true, 0, null, 1));
                _columnsSessions.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsSessions.put("interval", new TableInfo.Column("interval", "INTEGER", true, 0, null, 1));
                _columnsSessions.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
                _columnsSessions.put("stop_time", new TableInfo.Column("stop_time", "INTEGER", true, 0, null, 1));
                _columnsSessions.put("size_bytes", new TableInfo.Column("size_bytes", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSessions = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysSessions.add(new TableInfo.ForeignKey("profiles", "CASCADE", "NO ACTION", Arrays.<String>asList("profile_id"), Arrays.<String>asList("id")));
                final HashSet<TableInfo.Index> _indicesSessions = new HashSet<TableInfo.Index>(1);
                // false matches the non-unique index on profile_id, so many sessions per profile
                // remain allowed.
                _indicesSessions.add(new TableInfo.Index("index_sessions_profile_id", false, Arrays.<String>asList("profile_id")));
                final TableInfo _infoSessions = new TableInfo("sessions", _columnsSessions, _foreignKeysSessions, _indicesSessions);
                final TableInfo _existingSessions = TableInfo.read(_db, "sessions");
                if (!_infoSessions.equals(_existingSessions)) {
                    return new RoomOpenHelper.ValidationResult(false, "sessions(com.dalvono.merlin.db.entity.Session).\n"
                            + " Expected:\n" + _infoSessions + "\n"
                            + " Found:\n" + _existingSessions);
                }
                final HashMap<String, TableInfo.Column> _columnsSessionsTags = new HashMap<String, TableInfo.Column>(2);
                _columnsSessionsTags.put("session_uuid", new TableInfo.Column("session_uuid", "TEXT", true, 1, null, 1));
                _columnsSessionsTags.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 2, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSessionsTags = new HashSet<TableInfo.ForeignKey>(2);
                // Two foreign keys are expected, one per side of the link, both with ON DELETE
                // CASCADE and ON UPDATE NO ACTION.
                _foreignKeysSessionsTags.add(new TableInfo.ForeignKey("sessions", "CASCADE", "NO ACTION", Arrays.<String>asList("session_uuid"), Arrays.<String>asList("uuid")));
                _foreignKeysSessionsTags.add(new TableInfo.ForeignKey("tags", "CASCADE", "NO ACTION", Arrays.<String>asList("tag_id"), Arrays.<String>asList("id")));
                final HashSet<TableInfo.Index> _indicesSessionsTags = new HashSet<TableInfo.Index>(2);
                // Two separate single-column indices, one for each foreign key column, matching
                // the two CREATE INDEX statements.
                _indicesSessionsTags.add(new TableInfo.Index("index_sessions_tags_session_uuid", false, Arrays.<String>asList("session_uuid")));
                _indicesSessionsTags.add(new TableInfo.Index("index_sessions_tags_tag_id", false, Arrays.<String>asList("tag_id")));
                final TableInfo _infoSessionsTags = new TableInfo("sessions_tags", _columnsSessionsTags, _foreignKeysSessionsTags, _indicesSessionsTags);
                final TableInfo _existingSessionsTags = TableInfo.read(_db, "sessions_tags");
                if (!_infoSessionsTags.equals(_existingSessionsTags)) {
                    return new RoomOpenHelper.ValidationResult(false, "sessions_tags(com.dalvono.merlin.db.entity.SessionTag).\n"
                            + " Expected:\n" + _infoSessionsTags + "\n"
                            + " Found:\n" + _existingSessionsTags);
                }
                final HashMap<String, TableInfo.Column> _columnsTags = new HashMap<String, TableInfo.Column>(1);
                // The single key column; TableInfo.Column carries no collation here, so the NOCASE
                // collation is only declared in createAllTables.
                _columnsTags.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTags = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTags = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTags = new TableInfo("tags", _columnsTags, _foreignKeysTags, _indicesTags);
                final TableInfo _existingTags = TableInfo.read(_db, "tags");
                if (!_infoTags.equals(_existingTags)) {
                    return new RoomOpenHelper.ValidationResult(false, "tags(com.dalvono.merlin.db.entity.Tag).\n"
                            + " Expected:\n" + _infoTags + "\n"
                            + " Found:\n" + _existingTags);
                }
                final HashMap<String, TableInfo.Column> _columnsDemographics = new HashMap<String, TableInfo.Column>(8);
                // Not-null is true here, unlike the other AUTOINCREMENT ids, because the CREATE
                // statement adds NOT NULL to profile_id.
                _columnsDemographics.put("profile_id", new TableInfo.Column("profile_id", "INTEGER", true, 1, null, 1));
                // Every demographics column other than profile_id is nullable, so a row can exist
                // with only profile_id set.
                _columnsDemographics.put("age_in_months", new TableInfo.Column("age_in_months", "INTEGER", false, 0, null, 1));
                _columnsDemographics.put("weight", new TableInfo.Column("weight", "REAL", false, 0, null, 1));
                _columnsDemographics.put("weight_unit", new TableInfo.Column("weight_unit", "TEXT", false, 0, null, 1));
                _columnsDemographics.put("height", new TableInfo.Column("height", "REAL", false, 0, null, 1));
                _columnsDemographics.put("height_unit", new TableInfo.Column("height_unit", "TEXT", false, 0, null, 1));
                _columnsDemographics.put("wrist_orientation", new TableInfo.Column("wrist_orientation", "TEXT", false, 0, null, 1));
                _columnsDemographics.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDemographics = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysDemographics.add(new TableInfo.ForeignKey("profiles", "CASCADE", "NO ACTION", Arrays.<String>asList("profile_id"), Arrays.<String>asList("id")));
                final HashSet<TableInfo.Index> _indicesDemographics = new HashSet<TableInfo.Index>(1);
                // Non-unique index on profile_id, matching the CREATE INDEX statement even though
                // the key already makes profile_id unique.
                _indicesDemographics.add(new TableInfo.Index("index_demographics_profile_id", false, Arrays.<String>asList("profile_id")));
                final TableInfo _infoDemographics = new TableInfo("demographics", _columnsDemographics, _foreignKeysDemographics, _indicesDemographics);
                final TableInfo _existingDemographics = TableInfo.read(_db, "demographics");
                if (!_infoDemographics.equals(_existingDemographics)) {
                    return new RoomOpenHelper.ValidationResult(false, "demographics(com.dalvono.merlin.db.entity.Demographics).\n"
                            + " Expected:\n" + _infoDemographics + "\n"
                            + " Found:\n" + _existingDemographics);
                }
                // Reached only when all ten tables matched their expected shape.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "4768fcaea47e5a920362d3a0c6618ef0", "567c11e3e5fbf4a1d5f9ed5138f1d0a0");
        // The platform helper needs a context to find or create the database file, so a missing
        // context fails here before any helper is built.
        final Context context = configuration.context;
        final String name = configuration.name;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // name is passed as given; a null name gives an in-memory database. The two false flags
        // are forwarded unchanged to the factory.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(context, name, _openCallback, false, false);
        // The factory builds the helper; RoomOpenHelper's callbacks run later, when a readable or
        // writable database is first requested.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public ModuleDao moduleDao() {
        if (moduleDao != null) {
            return moduleDao;
        } else {
            synchronized (this) {
                if(moduleDao == null) {
                    moduleDao = new ModuleDaoImpl(this);
                }
                // Returning inside the lock reads the field after any write made in this block, so
                // the caller never gets null.
                return moduleDao;
            }
        }
    }

    @Override
    public ModuleSessionRecordDao moduleSessionRecordDao() {
        if (moduleSessionRecordDao != null) {
            return moduleSessionRecordDao;
        } else {
            synchronized (this) {
                if(moduleSessionRecordDao == null) {
                    // Each DAO receives this database instance and so shares its open helper,
                    // transactions and invalidation tracker.
                    moduleSessionRecordDao = new ModuleSessionRecordDaoImpl(this);
                }
                return moduleSessionRecordDao;
            }
        }
    }

    @Override
    public ParameterSettingDao parameterSettingDao() {
        if (parameterSettingDao != null) {
            return parameterSettingDao;
        } else {
            synchronized (this) {
                if(parameterSettingDao == null) {
                    parameterSettingDao = new ParameterSettingDaoImpl(this);
                }
                return parameterSettingDao;
            }
        }
    }

    @Override
    public ParameterSummaryDao parameterSummaryDao() {
        if (parameterSummaryDao != null) {
            return parameterSummaryDao;
        } else {
            synchronized (this) {
                if(parameterSummaryDao == null) {
                    parameterSummaryDao = new ParameterSummaryDaoImpl(this);
                }
                return parameterSummaryDao;
            }
        }
    }

    @Override
    public ParameterThresholdDao parameterThresholdDao() {
        if (parameterThresholdDao != null) {
            return parameterThresholdDao;
        } else {
            synchronized (this) {
                if(parameterThresholdDao == null) {
                    parameterThresholdDao = new ParameterThresholdDaoImpl(this);
                }
                return parameterThresholdDao;
            }
        }
    }

    @Override
    public ProfileDao profileDao() {
        if (profileDao != null) {
            return profileDao;
        } else {
            synchronized (this) {
                if(profileDao == null) {
                    // Built only on first call; later calls from any thread get this same
                    // instance.
                    profileDao = new ProfileDaoImpl(this);
                }
                return profileDao;
            }
        }
    }

    @Override
    public SessionDao sessionDao() {
        if (sessionDao != null) {
            return sessionDao;
        } else {
            synchronized (this) {
                if(sessionDao == null) {
                    sessionDao = new SessionDaoImpl(this);
                }
                return sessionDao;
            }
        }
    }

    @Override
    public SessionTagDao sessionTagDao() {
        if (sessionTagDao != null) {
            return sessionTagDao;
        } else {
            synchronized (this) {
                if(sessionTagDao == null) {
                    sessionTagDao = new SessionTagDaoImpl(this);
                }
                return sessionTagDao;
            }
        }
    }

    @Override
    public TagDao tagDao() {
        if (tagDao != null) {
            return tagDao;
        } else {
            synchronized (this) {
                if(tagDao == null) {
                    tagDao = new TagDaoImpl(this);
                }
                return tagDao;
            }
        }
    }

    /**
     * Empties every table (required by RoomDatabase; the generated body was not kept). Foreign keys
     * are switched off meanwhile so the order of the deletes does not matter.
     */
    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since deleting every row of every table can take a
        // long time.
        super.assertNotMainThread();
        // Opens the database if needed, which runs the open helper's callbacks, including onOpen,
        // before the deletes.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The RoomDatabase transaction methods are used rather than the raw connection's, so
            // the invalidation tracker hears about the deletes when the transaction ends.
            super.beginTransaction();
            _db.execSQL("PRAGMA foreign_keys = FALSE");
            // The same ten tables as in the tracker and the schema; a table added elsewhere has to
            // be added here too or its rows survive a clear.
            for (String table : new String[]{"profiles", "modules", "module_session_records", "parameter_settings", "parameter_summaries", "parameter_thresholds", "sessions", "sessions_tags", "tags", "demographics"}) {
                // DELETE without WHERE removes every row but does not reset the AUTOINCREMENT
                // counters SQLite keeps in sqlite_sequence, so new ids continue from the old
                // highest values.
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            // Without this call endTransaction rolls back every delete.
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not a delete threw: the transaction is ended (committed only if
            // marked successful) and foreign key enforcement is switched back on for later work on
            // this connection.
            super.endTransaction();
            _db.execSQL("PRAGMA foreign_keys = TRUE");
        }
    }
}
