/*
 * Writes Session rows to the sessions table and bulk-loads related rows keyed by session uuid.
 * insertSession and updateSession each run one adapter statement inside its own transaction. The
 * three fill methods take a map from session uuid to a list. Each queries parameter_summaries or
 * sessions_tags for all keys at once with an IN clause and appends one object per matching row to
 * that key's list. SessionDetailsQuery and SessionSummariesQuery first build the map from their
 * own rows, then read the filled lists back. Maps of more than 999 keys are split and handled
 * through recursive calls.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.util.CursorUtil;
import androidx.collection.ArrayMap;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import app.data.ParameterType;
import app.model.ParameterSummary;
import app.model.Session;
import converters.Converters;
import session.ParameterAverage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SessionDaoImpl implements SessionDao {
    public final RoomDatabase database;
    /**
     * Binds all seven session columns in table order; used by insertSession.
     */
    public final EntityInsertionAdapter<Session> insertAdapter;
    /**
     * Binds the same seven columns, plus the uuid again for the WHERE clause; used by
     * updateSession.
     */
    public final EntityDeletionOrUpdateAdapter<Session> updateAdapter;

    public SessionDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                Session session = (Session) obj;
                // The UUID is stored as text through Converters.fromUuid, and a null result binds
                // NULL in the uuid column.
                String uuid = Converters.fromUuid(session.sessionUUID);
                if (uuid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, uuid);
                }
                long profileId = session.profileId;
                supportSQLiteStatement.bindLong(2, profileId);
                // The session type is stored as the integer Converters.fromReportType returns.
                // Rows are read back with Converters.toReportType, so the two conversions must
                // stay inverse.
                long type = Converters.fromReportType(session.sessionType);
                supportSQLiteStatement.bindLong(3, type);
                long interval = session.interval;
                supportSQLiteStatement.bindLong(4, interval);
                long startTime = session.startTime;
                supportSQLiteStatement.bindLong(5, startTime);
                long stopTime = session.stopTime;
                supportSQLiteStatement.bindLong(6, stopTime);
                long sizeBytes = session.sizeBytes;
                supportSQLiteStatement.bindLong(7, sizeBytes);
            }

            @Override
            public String createQuery() {
                // A row that conflicts on a key replaces the existing row instead of making the
                // insert fail.
                return "INSERT OR REPLACE INTO `sessions` (`uuid`,`profile_id`,`type`,`interval`,`start_time`,`stop_time`,`size_bytes`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                Session session = (Session) obj;
                String uuid = Converters.fromUuid(session.sessionUUID);
                if (uuid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, uuid);
                }
                long profileId = session.profileId;
                supportSQLiteStatement.bindLong(2, profileId);
                long type = Converters.fromReportType(session.sessionType);
                supportSQLiteStatement.bindLong(3, type);
                long interval = session.interval;
                supportSQLiteStatement.bindLong(4, interval);
                long startTime = session.startTime;
                supportSQLiteStatement.bindLong(5, startTime);
                long stopTime = session.stopTime;
                supportSQLiteStatement.bindLong(6, stopTime);
                long sizeBytes = session.sizeBytes;
                supportSQLiteStatement.bindLong(7, sizeBytes);
                // The eighth placeholder repeats the session's own uuid, so the update targets
                // that session's row and leaves its uuid unchanged.
                String whereUuid = Converters.fromUuid(session.sessionUUID);
                if (whereUuid == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, whereUuid);
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `sessions` SET `uuid` = ?,`profile_id` = ?,`type` = ?,`interval` = ?,`start_time` = ?,`stop_time` = ?,`size_bytes` = ? WHERE `uuid` = ?";
            }
        };
    }

    /**
     * Appends a ParameterSummary to a key's list for each parameter_summaries row whose
     * session_uuid is a key of sessionMap. Nothing is returned: results are visible only through
     * the lists the caller passed in. An empty map returns at once without querying.
     */
    public final void fillParameterSummaries(ArrayMap<String, ArrayList<ParameterSummary>> sessionMap) {
        Set<String> keySet = sessionMap.keySet();
        if (!keySet.isEmpty()) {
            // Large key sets are processed in batches of 999.
            if (sessionMap.size() > 999) {
                // Each batch holds the caller's own list objects, so rows found by a recursive
                // call land in the caller's lists. Example: 2500 keys give calls with 999, 999 and
                // then 502 keys. With exactly 1998 keys the loop ends with batchCount 0, so no
                // third call is made.
                ArrayMap<String, ArrayList<ParameterSummary>> batch = new ArrayMap<>(999);
                int size = sessionMap.size();
                int i = 0;
                int batchCount = 0;
                while (i < size) {
                    batch.put(sessionMap.keyAt(i), sessionMap.valueAt(i));
                    i++;
                    batchCount++;
                    if (batchCount == 999) {
                        // A batch of exactly 999 is not above the limit, so the recursive call
                        // goes straight to the query path below.
                        fillParameterSummaries(batch);
                        batch = new ArrayMap<>(999);
                        batchCount = 0;
                    }
                }
                if (batchCount > 0) {
                    fillParameterSummaries(batch);
                    return;
                }
                return;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT `session_uuid`,`parameter_id`,`average`,`min`,`max`,`last` FROM `parameter_summaries` WHERE `session_uuid` IN (");
            int keyCount = keySet.size();
            // appendPlaceholders writes keyCount comma-separated question marks, so three keys
            // give IN (?,?,?). The acquired query is sized for exactly those keyCount arguments.
            StringUtil.appendPlaceholders(builder, keyCount);
            builder.append(")");
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), keyCount + 0);
            Iterator it = keySet.iterator();
            // SQL placeholders are 1-based, so binding starts at index 1 and follows key-set
            // order.
            int index = 1;
            while (it.hasNext()) {
                String str = (String) it.next();
                if (str == null) {
                    query.bindNull(index);
                } else {
                    query.bindString(index, str);
                }
                index++;
            }
            Cursor cursor = DBUtil.query(this.database, query, false, null);
            try {
                int keyIndex = CursorUtil.getColumnIndex(cursor, "session_uuid");
                // If the result has no session_uuid column, no row can be matched to a list, and
                // the cursor is closed without adding anything.
                if (keyIndex != -1) {
                    int uuidIndex = CursorUtil.getColumnIndex(cursor, "session_uuid");
                    int parameterIdIndex = CursorUtil.getColumnIndex(cursor, "parameter_id");
                    int averageIndex = CursorUtil.getColumnIndex(cursor, "average");
                    int minIndex = CursorUtil.getColumnIndex(cursor, "min");
                    int maxIndex = CursorUtil.getColumnIndex(cursor, "max");
                    int lastIndex = CursorUtil.getColumnIndex(cursor, "last");
                    while (cursor.moveToNext()) {
                        // Rows with a NULL session_uuid, or with a uuid that is not a key of the
                        // map, are skipped.
                        if (!cursor.isNull(keyIndex)) {
                            ArrayList<ParameterSummary> arrayList = sessionMap.get(cursor.getString(keyIndex));
                            if (arrayList != null) {
                                UUID uuid = null;
                                if (uuidIndex != -1) {
                                    uuid = Converters.toUuid(cursor.getString(uuidIndex));
                                }
                                // A column missing from the result gives null for the UUID or
                                // parameter type, and 0.0f for any of the four numeric values.
                                ParameterType parameterType = parameterIdIndex == -1 ? null : Converters.toParameterType(cursor.getInt(parameterIdIndex));
                                float last = 0.0f;
                                float average = averageIndex == -1 ? 0.0f : cursor.getFloat(averageIndex);
                                float min = minIndex == -1 ? 0.0f : cursor.getFloat(minIndex);
                                float max = maxIndex == -1 ? 0.0f : cursor.getFloat(maxIndex);
                                if (lastIndex != -1) {
                                    last = cursor.getFloat(lastIndex);
                                }
                                arrayList.add(new ParameterSummary(uuid, parameterType, average, min, max, last));
                            }
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Uses the same key handling and batching as fillParameterSummaries, but reads only
     * parameter_id and average and appends one ParameterAverage per matching row.
     * SessionDetailsQuery relies on it to attach averages.
     */
    public final void fillSummaries(ArrayMap<String, ArrayList<ParameterAverage>> sessionMap) {
        Set<String> keySet = sessionMap.keySet();
        if (!keySet.isEmpty()) {
            // Large key sets are processed in batches of 999.
            if (sessionMap.size() > 999) {
                // Example: 1000 keys give one call with 999 keys and one with 1. The shared list
                // objects receive the results of both calls.
                ArrayMap<String, ArrayList<ParameterAverage>> batch = new ArrayMap<>(999);
                int size = sessionMap.size();
                int i = 0;
                int batchCount = 0;
                while (i < size) {
                    batch.put(sessionMap.keyAt(i), sessionMap.valueAt(i));
                    i++;
                    batchCount++;
                    if (batchCount == 999) {
                        fillSummaries(batch);
                        batch = new ArrayMap<>(999);
                        batchCount = 0;
                    }
                }
                if (batchCount > 0) {
                    fillSummaries(batch);
                    return;
                }
                return;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT `parameter_id`,`average`,`session_uuid` FROM `parameter_summaries` WHERE `session_uuid` IN (");
            int keyCount = keySet.size();
            StringUtil.appendPlaceholders(builder, keyCount);
            builder.append(")");
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), keyCount + 0);
            Iterator it = keySet.iterator();
            int index = 1;
            while (it.hasNext()) {
                String str = (String) it.next();
                if (str == null) {
                    query.bindNull(index);
                } else {
                    query.bindString(index, str);
                }
                index++;
            }
            Cursor cursor = DBUtil.query(this.database, query, false, null);
            try {
                int keyIndex = CursorUtil.getColumnIndex(cursor, "session_uuid");
                // Without a session_uuid column no row can be matched, so nothing is added.
                if (keyIndex != -1) {
                    int parameterIdIndex = CursorUtil.getColumnIndex(cursor, "parameter_id");
                    int averageIndex = CursorUtil.getColumnIndex(cursor, "average");
                    while (cursor.moveToNext()) {
                        if (!cursor.isNull(keyIndex)) {
                            ArrayList<ParameterAverage> arrayList = sessionMap.get(cursor.getString(keyIndex));
                            if (arrayList != null) {
                                ParameterType parameterType = parameterIdIndex == -1 ? null : Converters.toParameterType(cursor.getInt(parameterIdIndex));
                                // A missing average column records 0.0f instead of failing.
                                arrayList.add(new ParameterAverage(parameterType, averageIndex == -1 ? 0.0f : cursor.getFloat(averageIndex)));
                            }
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Appends each tag_id from sessions_tags to the list of the session_uuid it belongs to. It
     * uses the same empty-map early return and 999-key batching as the other fill methods.
     */
    public final void fillTags(ArrayMap<String, ArrayList<String>> sessionMap) {
        Set<String> keySet = sessionMap.keySet();
        if (!keySet.isEmpty()) {
            // Large key sets are processed in batches of 999.
            if (sessionMap.size() > 999) {
                ArrayMap<String, ArrayList<String>> batch = new ArrayMap<>(999);
                int size = sessionMap.size();
                int i = 0;
                int batchCount = 0;
                while (i < size) {
                    batch.put(sessionMap.keyAt(i), sessionMap.valueAt(i));
                    i++;
                    batchCount++;
                    if (batchCount == 999) {
                        fillTags(batch);
                        batch = new ArrayMap<>(999);
                        batchCount = 0;
                    }
                }
                if (batchCount > 0) {
                    fillTags(batch);
                    return;
                }
                return;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT `tag_id`,`session_uuid` FROM `sessions_tags` WHERE `session_uuid` IN (");
            int keyCount = keySet.size();
            StringUtil.appendPlaceholders(builder, keyCount);
            builder.append(")");
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), keyCount + 0);
            Iterator it = keySet.iterator();
            int index = 1;
            while (it.hasNext()) {
                String str = (String) it.next();
                if (str == null) {
                    query.bindNull(index);
                } else {
                    query.bindString(index, str);
                }
                index++;
            }
            Cursor cursor = DBUtil.query(this.database, query, false, null);
            try {
                int keyIndex = CursorUtil.getColumnIndex(cursor, "session_uuid");
                if (keyIndex != -1) {
                    while (cursor.moveToNext()) {
                        if (!cursor.isNull(keyIndex)) {
                            ArrayList<String> arrayList = sessionMap.get(cursor.getString(keyIndex));
                            if (arrayList != null) {
                                // Column 0 is tag_id, the first column named in the SELECT; it is
                                // read by position rather than by name.
                                arrayList.add(cursor.getString(0));
                            }
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Inserts or replaces one session inside its own transaction and returns the row id that
     * insertAndReturnId reports.
     */
    public long insertSession(Session session) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long id = this.insertAdapter.insertAndReturnId(session);
            // The transaction must be marked successful before endTransaction for the insert to
            // commit. If insertAndReturnId throws, the endTransaction in finally rolls it back
            // instead.
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Updates the row whose uuid matches the session and returns the number of rows changed, which
     * is 0 when no row has that uuid. The change commits only if handle returns normally.
     */
    public int updateSession(Session session) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int count = this.updateAdapter.handle(session) + 0;
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }
}
