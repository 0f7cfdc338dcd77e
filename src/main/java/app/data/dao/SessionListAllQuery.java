/*
 * Runs a Room query and maps every row to a Session, returning them in cursor order as an
 * ArrayList. The list is empty when the query has no rows. Column positions are resolved by name
 * once, before the loop, and a missing column fails the whole call. The cursor closes in the
 * finally block whether mapping succeeds or throws.
 */
package app.data.dao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import app.model.Session;
import converters.Converters;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class SessionListAllQuery implements Callable {
    public final SessionDaoImpl dao;
    public final RoomSQLiteQuery query;

    public SessionListAllQuery(SessionDaoImpl sessionDaoImpl, RoomSQLiteQuery query) {
        this.dao = sessionDaoImpl;
        this.query = query;
    }

    @Override
    public void finalize() {
        // The query is released only at finalization, so it stays bound and reusable across calls
        // until then.
        this.query.release();
    }

    @Override
    public Object call() {
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "profile_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "interval");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "stop_time");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "size_bytes");
            // getCount presizes the list to the row count, so the list does not grow while rows
            // are added.
            ArrayList<Session> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The uuid and type are read back through Converters.toUuid and toReportType,
                // matching how SessionDaoImpl stores them.
                arrayList.add(new Session(Converters.toUuid(cursor.getString(columnIndexOrThrow)), cursor.getLong(columnIndexOrThrow2), Converters.toReportType(cursor.getInt(columnIndexOrThrow3)), cursor.getInt(columnIndexOrThrow4), cursor.getLong(columnIndexOrThrow5), cursor.getLong(columnIndexOrThrow6), cursor.getLong(columnIndexOrThrow7)));
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }
}
