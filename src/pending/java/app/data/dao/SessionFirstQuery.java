package app.data.dao;

import android.database.Cursor;

import app.model.Session;
import converters.Converters;

import java.util.concurrent.Callable;

/**
 * Reads only the first row as a Session and ignores any later rows.
 */
public class SessionFirstQuery implements Callable {
    public final SessionDaoImpl dao;
    public final y3.j_2 query;

    public SessionFirstQuery(SessionDaoImpl sessionDaoImpl, y3.j_2 query) {
        this.dao = sessionDaoImpl;
        this.query = query;
    }

    @Override
    public void finalize() {
        // query.i() runs only at finalization, so repeated call() invocations reuse the same
        // query.
        this.query.i();
    }

    @Override
    public Object call() {
        Cursor cursor = a4.b_2.b(this.dao.database, this.query, false, null);
        try {
            int columnIndexOrThrow = bb.a_2.d(cursor, "uuid");
            int columnIndexOrThrow2 = bb.a_2.d(cursor, "profile_id");
            int columnIndexOrThrow3 = bb.a_2.d(cursor, "type");
            int columnIndexOrThrow4 = bb.a_2.d(cursor, "interval");
            int columnIndexOrThrow5 = bb.a_2.d(cursor, "start_time");
            int columnIndexOrThrow6 = bb.a_2.d(cursor, "stop_time");
            int columnIndexOrThrow7 = bb.a_2.d(cursor, "size_bytes");
            // Gives null when the query returns no rows, so callers must handle an absent session.
            return cursor.moveToFirst() ? new Session(Converters.toUuid(cursor.getString(columnIndexOrThrow)), cursor.getLong(columnIndexOrThrow2), Converters.toReportType(cursor.getInt(columnIndexOrThrow3)), cursor.getInt(columnIndexOrThrow4), cursor.getLong(columnIndexOrThrow5), cursor.getLong(columnIndexOrThrow6), cursor.getLong(columnIndexOrThrow7)) : null;
        } finally {
            cursor.close();
        }
    }
}
