package app.data.dao;

import android.database.Cursor;

import app.model.Session;
import converters.Converters;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Maps every row of the query to a Session, keeping cursor order. An empty result gives an empty
 * list, never null.
 */
public class SessionListQuery implements Callable {
    public final SessionDaoImpl dao;
    public final y3.j_2 query;

    public SessionListQuery(SessionDaoImpl sessionDaoImpl, y3.j_2 query) {
        this.dao = sessionDaoImpl;
        this.query = query;
    }

    /**
     * query.i() runs only at finalization, not at the end of call(), so call() can run again on
     * the same query.
     */
    @Override
    public void finalize() {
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
            // Pre-sized to the row count, so the list does not grow while it fills.
            ArrayList<Session> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new Session(Converters.toUuid(cursor.getString(columnIndexOrThrow)), cursor.getLong(columnIndexOrThrow2), Converters.toReportType(cursor.getInt(columnIndexOrThrow3)), cursor.getInt(columnIndexOrThrow4), cursor.getLong(columnIndexOrThrow5), cursor.getLong(columnIndexOrThrow6), cursor.getLong(columnIndexOrThrow7)));
            }
            return arrayList;
        } finally {
            // Closed in finally, so the cursor is released even if a lookup or conversion throws.
            cursor.close();
        }
    }
}
