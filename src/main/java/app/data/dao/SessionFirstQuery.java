/*
 * Runs a Room query and maps only its first row to a Session, returning null when the query has no
 * rows. All seven column positions are looked up by name up front. A result missing any of these
 * columns therefore fails with an exception, even when it has no rows.
 */
package app.data.dao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import app.model.Session;
import converters.Converters;

import java.util.concurrent.Callable;

public class SessionFirstQuery implements Callable {
    public final SessionDaoImpl dao;
    public final RoomSQLiteQuery query;

    public SessionFirstQuery(SessionDaoImpl sessionDaoImpl, RoomSQLiteQuery query) {
        this.dao = sessionDaoImpl;
        this.query = query;
    }

    @Override
    public void finalize() {
        // Because the query is released only at finalization, it stays usable for repeated call()
        // invocations.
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
            // The uuid text becomes a UUID through Converters.toUuid, and the stored integer type
            // becomes a report type through Converters.toReportType. This reverses how
            // SessionDaoImpl binds them.
            return cursor.moveToFirst() ? new Session(Converters.toUuid(cursor.getString(columnIndexOrThrow)), cursor.getLong(columnIndexOrThrow2), Converters.toReportType(cursor.getInt(columnIndexOrThrow3)), cursor.getInt(columnIndexOrThrow4), cursor.getLong(columnIndexOrThrow5), cursor.getLong(columnIndexOrThrow6), cursor.getLong(columnIndexOrThrow7)) : null;
        } finally {
            cursor.close();
        }
    }
}
