/*
 * Loads sessions with their parameter averages and tags inside one transaction. A first pass over
 * the session rows collects each distinct non-null uuid into two maps of empty lists.
 * SessionDaoImpl.fillSummaries and fillTags then fill those lists from their own queries. A second
 * pass over the same cursor pairs each row's Session with the lists for its uuid. The single
 * transaction keeps all three queries reading the same database state.
 */
package app.data.dao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.collection.ArrayMap;

import android.database.Cursor;

import app.model.Session;
import converters.Converters;
import session.ParameterAverage;
import session.SessionWithParameterAveragesAndTags;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class SessionDetailsQuery implements Callable {
    public final SessionDaoImpl dao;
    public final RoomSQLiteQuery query;

    public SessionDetailsQuery(SessionDaoImpl sessionDaoImpl, RoomSQLiteQuery query) {
        this.dao = sessionDaoImpl;
        this.query = query;
    }

    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public Object call() {
        this.dao.database.beginTransaction();
        try {
            // The true flag lets Room hand back an in-memory copy of the result; the rows are read
            // twice below.
            Cursor cursor = DBUtil.query(this.dao.database, this.query, true, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "profile_id");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "interval");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "stop_time");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "size_bytes");
                ArrayMap<String, ArrayList<ParameterAverage>> averagesBySession = new ArrayMap<>();
                ArrayMap<String, ArrayList<String>> tagsBySession = new ArrayMap<>();
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(columnIndexOrThrow)) {
                        String uuid = cursor.getString(columnIndexOrThrow);
                        // Duplicate uuids keep a single list. Rows A, B, A give the keys {A, B},
                        // and both A rows later share one list object.
                        if (averagesBySession.get(uuid) == null) {
                            averagesBySession.put(uuid, new ArrayList<>());
                        }
                    }
                    if (!cursor.isNull(columnIndexOrThrow)) {
                        String uuid = cursor.getString(columnIndexOrThrow);
                        if (tagsBySession.get(uuid) == null) {
                            tagsBySession.put(uuid, new ArrayList<>());
                        }
                    }
                }
                // Rewinds to before the first row so the second moveToNext loop starts at row one;
                // without this that loop would find no rows.
                cursor.moveToPosition(-1);
                // Both fill calls must finish before the second pass, because that pass only reads
                // the lists they filled.
                this.dao.fillSummaries(averagesBySession);
                this.dao.fillTags(tagsBySession);
                ArrayList<SessionWithParameterAveragesAndTags> arrayList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    Session session;
                    ArrayList<ParameterAverage> averages;
                    ArrayList<String> tags;
                    // A row whose seven columns are all NULL yields a null session but still gets
                    // an entry in the result, with empty lists.
                    if (cursor.isNull(columnIndexOrThrow) && cursor.isNull(columnIndexOrThrow2) && cursor.isNull(columnIndexOrThrow3) && cursor.isNull(columnIndexOrThrow4) && cursor.isNull(columnIndexOrThrow5) && cursor.isNull(columnIndexOrThrow6) && cursor.isNull(columnIndexOrThrow7)) {
                        session = null;
                    } else {
                        session = new Session(Converters.toUuid(cursor.getString(columnIndexOrThrow)), cursor.getLong(columnIndexOrThrow2), Converters.toReportType(cursor.getInt(columnIndexOrThrow3)), cursor.getInt(columnIndexOrThrow4), cursor.getLong(columnIndexOrThrow5), cursor.getLong(columnIndexOrThrow6), cursor.getLong(columnIndexOrThrow7));
                    }
                    if (!cursor.isNull(columnIndexOrThrow)) {
                        averages = averagesBySession.get(cursor.getString(columnIndexOrThrow));
                    } else {
                        averages = null;
                    }
                    // Rows with a NULL uuid, or with a uuid that has no list, get a fresh empty
                    // list, so parameterAverages and tags are never null.
                    if (averages == null) {
                        averages = new ArrayList<>();
                    }
                    if (!cursor.isNull(columnIndexOrThrow)) {
                        tags = tagsBySession.get(cursor.getString(columnIndexOrThrow));
                    } else {
                        tags = null;
                    }
                    if (tags == null) {
                        tags = new ArrayList<>();
                    }
                    SessionWithParameterAveragesAndTags sessionWithParameterAverages = new SessionWithParameterAveragesAndTags();
                    sessionWithParameterAverages.session = session;
                    sessionWithParameterAverages.parameterAverages = averages;
                    sessionWithParameterAverages.tags = tags;
                    arrayList.add(sessionWithParameterAverages);
                }
                // The transaction is marked successful before returning. endTransaction in the
                // outer finally then commits, or rolls back if anything earlier threw. The cursor
                // is closed in the inner finally before that happens.
                this.dao.database.setTransactionSuccessful();
                return arrayList;
            } finally {
                cursor.close();
            }
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
