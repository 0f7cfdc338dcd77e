package com.dalvono.merlin.db;

import a4.e_2;

import android.content.Context;

import app.data.dao.ModuleDao;
import dao.ModuleDaoImpl;
import app.data.dao.ModuleSessionRecordDao;
import dao.ModuleSessionRecordDaoImpl;
import app.data.dao.ParameterSettingDao;
import dao.ParameterSettingDaoImpl;
import app.data.dao.ParameterSummaryDao;
import app.data.dao.ParameterSummaryDaoImpl;
import app.data.dao.ParameterThresholdDao;
import app.data.dao.ParameterThresholdDaoImpl;
import app.data.dao.ProfileDao;
import app.data.dao.ProfileDaoImpl;
import app.data.dao.SessionDao;
import app.data.dao.SessionDaoImpl;
import app.data.dao.SessionTagDao;
import dao.SessionTagDaoImpl;
import app.data.dao.TagDao;
import dao.TagDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import y3.f_2;
import y3.h_2;
import y3.i_2;

/**
 * Concrete database class: it creates and checks the ten-table schema and hands out one lazily
 * built DAO per type, all tied to this instance.
 */
public final class AppDatabaseSchema_Impl extends AppDatabaseSchema {

    /**
     * Volatile is what makes the double-checked getters below work: a thread that reads a non-null
     * DAO outside the lock also sees it fully constructed.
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

    /**
     * Lists the tables this database owns. The list must name every table created in a(),
     * including demographics, which has no DAO getter here.
     */
    @Override
    public f_2 e() {
        // Both maps are empty: the schema declares no shadow tables and no views.
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        return new f_2(this, shadowTablesMap, viewTables, "profiles","modules","module_session_records","parameter_settings","parameter_summaries","parameter_thresholds","sessions","sessions_tags","tags","demographics");
    }

    /**
     * Builds the open helper from the configuration, passing in the callback that creates, drops
     * and checks the schema.
     */
    @Override
    public b4.b_2 f(y3.a_2 configuration) {
        // The first hash string passed with this callback is the same value a() writes into
        // room_master_table. The two are written out separately, so changing one without the other
        // makes the stored and expected values disagree.
        final i_2 _openCallback = new i_2(configuration, new i_2.a_2(2) {
            // Creates every table and index on a fresh database. IF NOT EXISTS keeps a repeated
            // run from failing. parameter_summaries may reference sessions before sessions exists,
            // because SQLite checks foreign keys only when rows are written. Each index follows
            // its table. Tag ids use COLLATE NOCASE, so ids differing only in letter case are
            // duplicates of one key. The unique index allows at most one module_session_records
            // row per module. demographics is keyed by profile_id, so a profile has at most one
            // demographics row. The master row always uses the same id, so INSERT OR REPLACE
            // leaves exactly one row.
            @Override
            public void a(b4.a_2 db) {
                ((c4.a_2)db).r.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`first_name` TEXT NOT NULL, `last_name` TEXT NOT NULL, `date_of_birth` INTEGER NOT NULL, `photo_path` TEXT, `gender` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `is_editable` INTEGER NOT NULL)");
                ((c4.a_2)db).r.execSQL("CREATE TABLE IF NOT EXISTS `modules` (`module_type` TEXT NOT NULL, `model_type` TEXT NOT NULL, `manufacturer_name` TEXT NOT NULL, `firmware_version` TEXT NOT NULL, `serial_number` TEXT NOT NULL, `supported_parameters` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                ((c4.a_2)db).r.execSQL("CREATE TABLE IF NOT EXISTS `module_session_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `module_id` INTEGER NOT NULL, `last_downloaded_session_record_id` INTEGER NOT NULL, FOREIGN KEY(`module_id`) REFERENCES `modules`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                ((c4.a_2)db).r.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_module_session_records_module_id` ON `module_session_records` (`module_id`)");
                ((c4.a_2)db).r.execSQL("CREATE TABLE IF NOT EXISTS `parameter_settings` (`parameter_id` INTEGER NOT NULL, `live_visible` INTEGER NOT NULL, `trend_scale_min` REAL NOT NULL, `trend_scale_max` REAL NOT NULL, PRIMARY KEY(`parameter_id`))");
                ((c4.a_2)db).r.execSQL("CREATE TABLE IF NOT EXISTS `parameter_summaries` (`session_uuid` TEXT NOT NULL, `parameter_id` INTEGER NOT NULL, `average` REAL NOT NULL, `min` REAL NOT NULL, `max` REAL NOT NULL, `last` REAL NOT NULL, PRIMARY KEY(`session_uuid`, `parameter_id`), FOREIGN KEY(`session_uuid`) REFERENCES `sessions`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                ((c4.a_2)db).r.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_parameter_summaries_session_uuid_parameter_id` ON `parameter_summaries` (`session_uuid`, `parameter_id`)");
                ((c4.a_2)db).r.execSQL("CREATE TABLE IF NOT EXISTS `parameter_thresholds` (`profile_id` INTEGER NOT NULL, `parameter_id` INTEGER NOT NULL, `threshold_enabled` INTEGER NOT NULL, `threshold_min` REAL NOT NULL, `threshold_max` REAL NOT NULL, PRIMARY KEY(`profile_id`, `parameter_id`), FOREIGN KEY(`profile_id`) REFERENCES `profiles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                ((c4.a_2)db).r.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`uuid` TEXT NOT NULL, `profile_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `stop_time` INTEGER NOT NULL, `size_bytes` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`profile_id`) REFERENCES `profiles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                ((c4.a_2)db).r.execSQL("CREATE INDEX IF NOT EXISTS `index_sessions_profile_id` ON `sessions` (`profile_id`)");
                ((c4.a_2)db).r.execSQL("CREATE TABLE IF NOT EXISTS `sessions_tags` (`session_uuid` TEXT NOT NULL, `tag_id` TEXT NOT NULL, PRIMARY KEY(`session_uuid`, `tag_id`), FOREIGN KEY(`session_uuid`) REFERENCES `sessions`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`tag_id`) REFERENCES `tags`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                ((c4.a_2)db).r.execSQL("CREATE INDEX IF NOT EXISTS `index_sessions_tags_session_uuid` ON `sessions_tags` (`session_uuid`)");
                ((c4.a_2)db).r.execSQL("CREATE INDEX IF NOT EXISTS `index_sessions_tags_tag_id` ON `sessions_tags` (`tag_id`)");
                ((c4.a_2)db).r.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`id` TEXT NOT NULL COLLATE NOCASE, PRIMARY KEY(`id`))");
                ((c4.a_2)db).r.execSQL("CREATE TABLE IF NOT EXISTS `demographics` (`profile_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `age_in_months` INTEGER, `weight` REAL, `weight_unit` TEXT, `height` REAL, `height_unit` TEXT, `wrist_orientation` TEXT, `gender` TEXT, FOREIGN KEY(`profile_id`) REFERENCES `profiles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                ((c4.a_2)db).r.execSQL("CREATE INDEX IF NOT EXISTS `index_demographics_profile_id` ON `demographics` (`profile_id`)");
                ((c4.a_2)db).r.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((c4.a_2)db).r.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4768fcaea47e5a920362d3a0c6618ef0')");
            }

            // Drops every table. IF EXISTS means a table that is already gone does not stop the
            // rest.
            @Override
            public void b(b4.a_2 db) {
                ((c4.a_2)db).r.execSQL("DROP TABLE IF EXISTS `profiles`");
                ((c4.a_2)db).r.execSQL("DROP TABLE IF EXISTS `modules`");
                ((c4.a_2)db).r.execSQL("DROP TABLE IF EXISTS `module_session_records`");
                ((c4.a_2)db).r.execSQL("DROP TABLE IF EXISTS `parameter_settings`");
                ((c4.a_2)db).r.execSQL("DROP TABLE IF EXISTS `parameter_summaries`");
                ((c4.a_2)db).r.execSQL("DROP TABLE IF EXISTS `parameter_thresholds`");
                ((c4.a_2)db).r.execSQL("DROP TABLE IF EXISTS `sessions`");
                ((c4.a_2)db).r.execSQL("DROP TABLE IF EXISTS `sessions_tags`");
                ((c4.a_2)db).r.execSQL("DROP TABLE IF EXISTS `tags`");
                ((c4.a_2)db).r.execSQL("DROP TABLE IF EXISTS `demographics`");
                // A null callback list is skipped. The same guard appears in c() and d().
                final List<h_2.b_2> _callbacks = AppDatabaseSchema_Impl.this.h;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        // Registered callbacks must be non-null; they do no work here.
                        Objects.requireNonNull(_callbacks.get(_i));
                    }
                }
            }

            // Passes the database to a(db) of each registered callback, in list order.
            @Override
            public void c(b4.a_2 db) {
                final List<h_2.b_2> _callbacks = AppDatabaseSchema_Impl.this.h;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).a(db);
                    }
                }
            }

            @Override
            public void d(b4.a_2 db) {
                AppDatabaseSchema_Impl.this.a = db;
                ((c4.a_2)db).r.execSQL("PRAGMA foreign_keys = ON");
                AppDatabaseSchema_Impl.this.i(db);
                final List<h_2.b_2> _callbacks = AppDatabaseSchema_Impl.this.h;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).b(db);
                    }
                }
            }

            // Nothing runs at this step.
            @Override
            public void e(b4.a_2 _db) {
            }

            @Override
            public void f(b4.a_2 _db) {
                a4.b_2.a(_db);
            }

            // Compares each expected table description with what the open database reports, in a
            // fixed order. The first mismatch returns failure with both descriptions, and later
            // tables are not checked. Each description here has to stay in step with the CREATE
            // statement of the same table in a().
            @Override
            public i_2.b_2 g(b4.a_2 _db) {
                // In every column descriptor, the boolean is true exactly where a() declares the
                // column NOT NULL. The number is the column's place in the PRIMARY KEY, or 0 when
                // the column is outside it.
                final HashMap<String, e_2.a_2> _columnsProfiles = new HashMap<String, e_2.a_2>(7);
                _columnsProfiles.put("first_name", new e_2.a_2("first_name", "TEXT", true, 0, null, 1));
                _columnsProfiles.put("last_name", new e_2.a_2("last_name", "TEXT", true, 0, null, 1));
                _columnsProfiles.put("date_of_birth", new e_2.a_2("date_of_birth", "INTEGER", true, 0, null, 1));
                _columnsProfiles.put("photo_path", new e_2.a_2("photo_path", "TEXT", false, 0, null, 1));
                _columnsProfiles.put("gender", new e_2.a_2("gender", "TEXT", true, 0, null, 1));
                // This is false even though id is the primary key, because the CREATE statement
                // does not say NOT NULL for it.
                _columnsProfiles.put("id", new e_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsProfiles.put("is_editable", new e_2.a_2("is_editable", "INTEGER", true, 0, null, 1));
                final HashSet<e_2.b_2> _foreignKeysProfiles = new HashSet<e_2.b_2>(0);
                final HashSet<e_2.d_2> _indicesProfiles = new HashSet<e_2.d_2>(0);
                final e_2 _infoProfiles = new e_2("profiles", _columnsProfiles, _foreignKeysProfiles, _indicesProfiles);
                final e_2 _existingProfiles = e_2.a(_db, "profiles");
                // On mismatch, the message names the table and shows expected and found side by
                // side.
                if (!_infoProfiles.equals(_existingProfiles)) {
                    return new i_2.b_2(false, "profiles(com.dalvono.merlin.db.entity.Profile).\n"
                            + " Expected:\n" + _infoProfiles + "\n"
                            + " Found:\n" + _existingProfiles);
                }
                final HashMap<String, e_2.a_2> _columnsModules = new HashMap<String, e_2.a_2>(7);
                _columnsModules.put("module_type", new e_2.a_2("module_type", "TEXT", true, 0, null, 1));
                _columnsModules.put("model_type", new e_2.a_2("model_type", "TEXT", true, 0, null, 1));
                _columnsModules.put("manufacturer_name", new e_2.a_2("manufacturer_name", "TEXT", true, 0, null, 1));
                _columnsModules.put("firmware_version", new e_2.a_2("firmware_version", "TEXT", true, 0, null, 1));
                _columnsModules.put("serial_number", new e_2.a_2("serial_number", "TEXT", true, 0, null, 1));
                _columnsModules.put("supported_parameters", new e_2.a_2("supported_parameters", "TEXT", true, 0, null, 1));
                _columnsModules.put("id", new e_2.a_2("id", "INTEGER", false, 1, null, 1));
                final HashSet<e_2.b_2> _foreignKeysModules = new HashSet<e_2.b_2>(0);
                final HashSet<e_2.d_2> _indicesModules = new HashSet<e_2.d_2>(0);
                final e_2 _infoModules = new e_2("modules", _columnsModules, _foreignKeysModules, _indicesModules);
                final e_2 _existingModules = e_2.a(_db, "modules");
                if (!_infoModules.equals(_existingModules)) {
                    return new i_2.b_2(false, "modules(com.dalvono.merlin.db.entity.Module).\n"
                            + " Expected:\n" + _infoModules + "\n"
                            + " Found:\n" + _existingModules);
                }
                final HashMap<String, e_2.a_2> _columnsModuleSessionRecords = new HashMap<String, e_2.a_2>(3);
                _columnsModuleSessionRecords.put("id", new e_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsModuleSessionRecords.put("module_id", new e_2.a_2("module_id", "INTEGER", true, 0, null, 1));
                _columnsModuleSessionRecords.put("last_downloaded_session_record_id", new e_2.a_2("last_downloaded_session_record_id", "INTEGER", true, 0, null, 1));
                final HashSet<e_2.b_2> _foreignKeysModuleSessionRecords = new HashSet<e_2.b_2>(1);
                // The foreign key descriptor lists the parent table, then the delete action, then
                // the update action, then child and parent columns. This matches ON DELETE CASCADE
                // ON UPDATE NO ACTION in the CREATE statement.
                _foreignKeysModuleSessionRecords.add(new e_2.b_2("modules", "CASCADE", "NO ACTION", Arrays.<String>asList("module_id"), Arrays.<String>asList("id")));
                final HashSet<e_2.d_2> _indicesModuleSessionRecords = new HashSet<e_2.d_2>(1);
                // True here because the index is created as UNIQUE in a().
                _indicesModuleSessionRecords.add(new e_2.d_2("index_module_session_records_module_id", true, Arrays.<String>asList("module_id")));
                final e_2 _infoModuleSessionRecords = new e_2("module_session_records", _columnsModuleSessionRecords, _foreignKeysModuleSessionRecords, _indicesModuleSessionRecords);
                final e_2 _existingModuleSessionRecords = e_2.a(_db, "module_session_records");
                if (!_infoModuleSessionRecords.equals(_existingModuleSessionRecords)) {
                    return new i_2.b_2(false, "module_session_records(com.dalvono.merlin.db.entity.ModuleSessionRecord).\n"
                            + " Expected:\n" + _infoModuleSessionRecords + "\n"
                            + " Found:\n" + _existingModuleSessionRecords);
                }
                final HashMap<String, e_2.a_2> _columnsParameterSettings = new HashMap<String, e_2.a_2>(4);
                _columnsParameterSettings.put("parameter_id", new e_2.a_2("parameter_id", "INTEGER", true, 1, null, 1));
                _columnsParameterSettings.put("live_visible", new e_2.a_2("live_visible", "INTEGER", true, 0, null, 1));
                _columnsParameterSettings.put("trend_scale_min", new e_2.a_2("trend_scale_min", "REAL", true, 0, null, 1));
                _columnsParameterSettings.put("trend_scale_max", new e_2.a_2("trend_scale_max", "REAL", true, 0, null, 1));
                final HashSet<e_2.b_2> _foreignKeysParameterSettings = new HashSet<e_2.b_2>(0);
                final HashSet<e_2.d_2> _indicesParameterSettings = new HashSet<e_2.d_2>(0);
                final e_2 _infoParameterSettings = new e_2("parameter_settings", _columnsParameterSettings, _foreignKeysParameterSettings, _indicesParameterSettings);
                final e_2 _existingParameterSettings = e_2.a(_db, "parameter_settings");
                if (!_infoParameterSettings.equals(_existingParameterSettings)) {
                    return new i_2.b_2(false, "parameter_settings(com.dalvono.merlin.db.entity.ParameterSetting).\n"
                            + " Expected:\n" + _infoParameterSettings + "\n"
                            + " Found:\n" + _existingParameterSettings);
                }
                final HashMap<String, e_2.a_2> _columnsParameterSummaries = new HashMap<String, e_2.a_2>(6);
                // Positions 1 and 2 follow the column order in PRIMARY KEY(`session_uuid`,
                // `parameter_id`), so reordering that key in a() means changing these numbers.
                _columnsParameterSummaries.put("session_uuid", new e_2.a_2("session_uuid", "TEXT", true, 1, null, 1));
                _columnsParameterSummaries.put("parameter_id", new e_2.a_2("parameter_id", "INTEGER", true, 2, null, 1));
                _columnsParameterSummaries.put("average", new e_2.a_2("average", "REAL", true, 0, null, 1));
                _columnsParameterSummaries.put("min", new e_2.a_2("min", "REAL", true, 0, null, 1));
                _columnsParameterSummaries.put("max", new e_2.a_2("max", "REAL", true, 0, null, 1));
                _columnsParameterSummaries.put("last", new e_2.a_2("last", "REAL", true, 0, null, 1));
                final HashSet<e_2.b_2> _foreignKeysParameterSummaries = new HashSet<e_2.b_2>(1);
                _foreignKeysParameterSummaries.add(new e_2.b_2("sessions", "CASCADE", "NO ACTION", Arrays.<String>asList("session_uuid"), Arrays.<String>asList("uuid")));
                final HashSet<e_2.d_2> _indicesParameterSummaries = new HashSet<e_2.d_2>(1);
                _indicesParameterSummaries.add(new e_2.d_2("index_parameter_summaries_session_uuid_parameter_id", true, Arrays.<String>asList("session_uuid", "parameter_id")));
                final e_2 _infoParameterSummaries = new e_2("parameter_summaries", _columnsParameterSummaries, _foreignKeysParameterSummaries, _indicesParameterSummaries);
                final e_2 _existingParameterSummaries = e_2.a(_db, "parameter_summaries");
                if (!_infoParameterSummaries.equals(_existingParameterSummaries)) {
                    return new i_2.b_2(false, "parameter_summaries(com.dalvono.merlin.db.entity.ParameterSummary).\n"
                            + " Expected:\n" + _infoParameterSummaries + "\n"
                            + " Found:\n" + _existingParameterSummaries);
                }
                final HashMap<String, e_2.a_2> _columnsParameterThresholds = new HashMap<String, e_2.a_2>(5);
                _columnsParameterThresholds.put("profile_id", new e_2.a_2("profile_id", "INTEGER", true, 1, null, 1));
                _columnsParameterThresholds.put("parameter_id", new e_2.a_2("parameter_id", "INTEGER", true, 2, null, 1));
                _columnsParameterThresholds.put("threshold_enabled", new e_2.a_2("threshold_enabled", "INTEGER", true, 0, null, 1));
                _columnsParameterThresholds.put("threshold_min", new e_2.a_2("threshold_min", "REAL", true, 0, null, 1));
                _columnsParameterThresholds.put("threshold_max", new e_2.a_2("threshold_max", "REAL", true, 0, null, 1));
                final HashSet<e_2.b_2> _foreignKeysParameterThresholds = new HashSet<e_2.b_2>(1);
                _foreignKeysParameterThresholds.add(new e_2.b_2("profiles", "CASCADE", "NO ACTION", Arrays.<String>asList("profile_id"), Arrays.<String>asList("id")));
                final HashSet<e_2.d_2> _indicesParameterThresholds = new HashSet<e_2.d_2>(0);
                final e_2 _infoParameterThresholds = new e_2("parameter_thresholds", _columnsParameterThresholds, _foreignKeysParameterThresholds, _indicesParameterThresholds);
                final e_2 _existingParameterThresholds = e_2.a(_db, "parameter_thresholds");
                if (!_infoParameterThresholds.equals(_existingParameterThresholds)) {
                    return new i_2.b_2(false, "parameter_thresholds(com.dalvono.merlin.db.entity.ParameterThreshold).\n"
                            + " Expected:\n" + _infoParameterThresholds + "\n"
                            + " Found:\n" + _existingParameterThresholds);
                }
                final HashMap<String, e_2.a_2> _columnsSessions = new HashMap<String, e_2.a_2>(7);
                _columnsSessions.put("uuid", new e_2.a_2("uuid", "TEXT", true, 1, null, 1));
                _columnsSessions.put("profile_id", new e_2.a_2("profile_id", "INTEGER", true, 0, null, 1));
                _columnsSessions.put("type", new e_2.a_2("type", "INTEGER", true, 0, null, 1));
                _columnsSessions.put("interval", new e_2.a_2("interval", "INTEGER", true, 0, null, 1));
                _columnsSessions.put("start_time", new e_2.a_2("start_time", "INTEGER", true, 0, null, 1));
                _columnsSessions.put("stop_time", new e_2.a_2("stop_time", "INTEGER", true, 0, null, 1));
                _columnsSessions.put("size_bytes", new e_2.a_2("size_bytes", "INTEGER", true, 0, null, 1));
                final HashSet<e_2.b_2> _foreignKeysSessions = new HashSet<e_2.b_2>(1);
                _foreignKeysSessions.add(new e_2.b_2("profiles", "CASCADE", "NO ACTION", Arrays.<String>asList("profile_id"), Arrays.<String>asList("id")));
                final HashSet<e_2.d_2> _indicesSessions = new HashSet<e_2.d_2>(1);
                // False here because index_sessions_profile_id is a plain, non-unique index.
                _indicesSessions.add(new e_2.d_2("index_sessions_profile_id", false, Arrays.<String>asList("profile_id")));
                final e_2 _infoSessions = new e_2("sessions", _columnsSessions, _foreignKeysSessions, _indicesSessions);
                final e_2 _existingSessions = e_2.a(_db, "sessions");
                if (!_infoSessions.equals(_existingSessions)) {
                    return new i_2.b_2(false, "sessions(com.dalvono.merlin.db.entity.Session).\n"
                            + " Expected:\n" + _infoSessions + "\n"
                            + " Found:\n" + _existingSessions);
                }
                final HashMap<String, e_2.a_2> _columnsSessionsTags = new HashMap<String, e_2.a_2>(2);
                _columnsSessionsTags.put("session_uuid", new e_2.a_2("session_uuid", "TEXT", true, 1, null, 1));
                _columnsSessionsTags.put("tag_id", new e_2.a_2("tag_id", "TEXT", true, 2, null, 1));
                // sessions_tags carries two cascading keys. Deleting either its session or its tag
                // removes the link row.
                final HashSet<e_2.b_2> _foreignKeysSessionsTags = new HashSet<e_2.b_2>(2);
                _foreignKeysSessionsTags.add(new e_2.b_2("sessions", "CASCADE", "NO ACTION", Arrays.<String>asList("session_uuid"), Arrays.<String>asList("uuid")));
                _foreignKeysSessionsTags.add(new e_2.b_2("tags", "CASCADE", "NO ACTION", Arrays.<String>asList("tag_id"), Arrays.<String>asList("id")));
                final HashSet<e_2.d_2> _indicesSessionsTags = new HashSet<e_2.d_2>(2);
                _indicesSessionsTags.add(new e_2.d_2("index_sessions_tags_session_uuid", false, Arrays.<String>asList("session_uuid")));
                _indicesSessionsTags.add(new e_2.d_2("index_sessions_tags_tag_id", false, Arrays.<String>asList("tag_id")));
                final e_2 _infoSessionsTags = new e_2("sessions_tags", _columnsSessionsTags, _foreignKeysSessionsTags, _indicesSessionsTags);
                final e_2 _existingSessionsTags = e_2.a(_db, "sessions_tags");
                if (!_infoSessionsTags.equals(_existingSessionsTags)) {
                    return new i_2.b_2(false, "sessions_tags(com.dalvono.merlin.db.entity.SessionTag).\n"
                            + " Expected:\n" + _infoSessionsTags + "\n"
                            + " Found:\n" + _existingSessionsTags);
                }
                final HashMap<String, e_2.a_2> _columnsTags = new HashMap<String, e_2.a_2>(1);
                _columnsTags.put("id", new e_2.a_2("id", "TEXT", true, 1, null, 1));
                final HashSet<e_2.b_2> _foreignKeysTags = new HashSet<e_2.b_2>(0);
                final HashSet<e_2.d_2> _indicesTags = new HashSet<e_2.d_2>(0);
                final e_2 _infoTags = new e_2("tags", _columnsTags, _foreignKeysTags, _indicesTags);
                final e_2 _existingTags = e_2.a(_db, "tags");
                if (!_infoTags.equals(_existingTags)) {
                    return new i_2.b_2(false, "tags(com.dalvono.merlin.db.entity.Tag).\n"
                            + " Expected:\n" + _infoTags + "\n"
                            + " Found:\n" + _existingTags);
                }
                final HashMap<String, e_2.a_2> _columnsDemographics = new HashMap<String, e_2.a_2>(8);
                // This is true, unlike the other autoincrement ids, because demographics declares
                // profile_id PRIMARY KEY AUTOINCREMENT NOT NULL.
                _columnsDemographics.put("profile_id", new e_2.a_2("profile_id", "INTEGER", true, 1, null, 1));
                _columnsDemographics.put("age_in_months", new e_2.a_2("age_in_months", "INTEGER", false, 0, null, 1));
                _columnsDemographics.put("weight", new e_2.a_2("weight", "REAL", false, 0, null, 1));
                _columnsDemographics.put("weight_unit", new e_2.a_2("weight_unit", "TEXT", false, 0, null, 1));
                _columnsDemographics.put("height", new e_2.a_2("height", "REAL", false, 0, null, 1));
                _columnsDemographics.put("height_unit", new e_2.a_2("height_unit", "TEXT", false, 0, null, 1));
                _columnsDemographics.put("wrist_orientation", new e_2.a_2("wrist_orientation", "TEXT", false, 0, null, 1));
                _columnsDemographics.put("gender", new e_2.a_2("gender", "TEXT", false, 0, null, 1));
                final HashSet<e_2.b_2> _foreignKeysDemographics = new HashSet<e_2.b_2>(1);
                _foreignKeysDemographics.add(new e_2.b_2("profiles", "CASCADE", "NO ACTION", Arrays.<String>asList("profile_id"), Arrays.<String>asList("id")));
                final HashSet<e_2.d_2> _indicesDemographics = new HashSet<e_2.d_2>(1);
                _indicesDemographics.add(new e_2.d_2("index_demographics_profile_id", false, Arrays.<String>asList("profile_id")));
                final e_2 _infoDemographics = new e_2("demographics", _columnsDemographics, _foreignKeysDemographics, _indicesDemographics);
                final e_2 _existingDemographics = e_2.a(_db, "demographics");
                if (!_infoDemographics.equals(_existingDemographics)) {
                    return new i_2.b_2(false, "demographics(com.dalvono.merlin.db.entity.Demographics).\n"
                            + " Expected:\n" + _infoDemographics + "\n"
                            + " Found:\n" + _existingDemographics);
                }
                // Reached only when all ten tables match their expected descriptions.
                return new i_2.b_2(true, null);
            }
        }, "4768fcaea47e5a920362d3a0c6618ef0", "567c11e3e5fbf4a1d5f9ed5138f1d0a0");
        final Context context = configuration.b;
        final String name = configuration.c;
        // A null context is rejected here, before any helper is built.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final b4.b_2.b_3 _sqliteConfig = new b4.b_2.b_3(context, name, _openCallback, false);
        // The configuration's factory builds the helper from the context, name and callback.
        final b4.b_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    /**
     * Double-checked lazy creation. The unlocked read keeps later calls cheap. The second null
     * check under the lock makes threads that race on the first call all get the same instance.
     */
    @Override
    public ModuleDao getModuleDao() {
        if (moduleDao != null) {
            return moduleDao;
        } else {
            synchronized (this) {
                // Rechecked under the lock, because another thread may have built the DAO between
                // the first check and acquiring the lock.
                if(moduleDao == null) {
                    moduleDao = new ModuleDaoImpl(this);
                }
                return moduleDao;
            }
        }
    }

    @Override
    public ModuleSessionRecordDao getModuleSessionRecordDao() {
        if (moduleSessionRecordDao != null) {
            return moduleSessionRecordDao;
        } else {
            synchronized (this) {
                if(moduleSessionRecordDao == null) {
                    moduleSessionRecordDao = new ModuleSessionRecordDaoImpl(this);
                }
                return moduleSessionRecordDao;
            }
        }
    }

    @Override
    public ParameterSettingDao getParameterSettingDao() {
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
    public ParameterSummaryDao getParameterSummaryDao() {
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
    public ParameterThresholdDao getParameterThresholdDao() {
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
    public ProfileDao getProfileDao() {
        if (profileDao != null) {
            return profileDao;
        } else {
            synchronized (this) {
                if(profileDao == null) {
                    profileDao = new ProfileDaoImpl(this);
                }
                return profileDao;
            }
        }
    }

    @Override
    public SessionDao getSessionDao() {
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
    public SessionTagDao getSessionTagDao() {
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
    public TagDao getTagDao() {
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
}
