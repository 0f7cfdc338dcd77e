/*
 * Loads sessions with their parameter summaries inside one transaction. A first pass over the rows
 * maps each distinct non-null uuid to an empty list. SessionDaoImpl.fillParameterSummaries then
 * fills those lists from parameter_summaries. A second pass over the same cursor wraps each row's
 * Session together with the list for its uuid. The transaction lets both queries see the same
 * database state.
 */
package app.data.dao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.collection.ArrayMap;

import android.database.Cursor;

import app.model.ParameterSummary;
import app.model.Session;
import converters.Converters;
import session.SessionWithParameterSummaries;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class SessionSummariesQuery implements Callable {
    public final SessionDaoImpl dao;
    public final RoomSQLiteQuery query;

    public SessionSummariesQuery(SessionDaoImpl sessionDaoImpl, RoomSQLiteQuery query) {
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
            // The true flag lets Room hand back an in-memory copy of the result, which the two
            // passes below walk in full.
            Cursor cursor = DBUtil.query(this.dao.database, this.query, true, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "profile_id");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "interval");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "stop_time");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "size_bytes");
                ArrayMap<String, ArrayList<ParameterSummary>> summariesBySession = new ArrayMap<>();
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(columnIndexOrThrow)) {
                        String uuid = cursor.getString(columnIndexOrThrow);
                        // A uuid seen twice keeps its first list, so both of its rows later
                        // receive the same list object.
                        if (summariesBySession.get(uuid) == null) {
                            summariesBySession.put(uuid, new ArrayList<>());
                        }
                    }
                }
                // Without rewinding to -1, the second loop's first moveToNext would find no row
                // and the result would be empty.
                cursor.moveToPosition(-1);
                // This call must run before the second pass, which only reads the lists it fills.
                this.dao.fillParameterSummaries(summariesBySession);
                ArrayList<SessionWithParameterSummaries> arrayList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    Session session;
                    ArrayList<ParameterSummary> summaries;
                    // An all-NULL row still produces an entry, with a null session and an empty
                    // summary list.
                    if (cursor.isNull(columnIndexOrThrow) && cursor.isNull(columnIndexOrThrow2) && cursor.isNull(columnIndexOrThrow3) && cursor.isNull(columnIndexOrThrow4) && cursor.isNull(columnIndexOrThrow5) && cursor.isNull(columnIndexOrThrow6) && cursor.isNull(columnIndexOrThrow7)) {
                        session = null;
                    } else {
                        session = new Session(Converters.toUuid(cursor.getString(columnIndexOrThrow)), cursor.getLong(columnIndexOrThrow2), Converters.toReportType(cursor.getInt(columnIndexOrThrow3)), cursor.getInt(columnIndexOrThrow4), cursor.getLong(columnIndexOrThrow5), cursor.getLong(columnIndexOrThrow6), cursor.getLong(columnIndexOrThrow7));
                    }
                    if (!cursor.isNull(columnIndexOrThrow)) {
                        summaries = summariesBySession.get(cursor.getString(columnIndexOrThrow));
                    } else {
                        summaries = null;
                    }
                    // Missing lists are replaced with empty lists, so parameterSummaries is never
                    // null.
                    if (summaries == null) {
                        summaries = new ArrayList<>();
                    }
                    SessionWithParameterSummaries sessionWithParameterSummaries = new SessionWithParameterSummaries();
                    sessionWithParameterSummaries.session = session;
                    sessionWithParameterSummaries.parameterSummaries = summaries;
                    arrayList.add(sessionWithParameterSummaries);
                }
                // The transaction is marked successful before returning. endTransaction in the
                // outer finally then commits, or rolls back if anything above threw. It runs after
                // the cursor has been closed.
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
