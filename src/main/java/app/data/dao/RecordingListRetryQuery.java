/*
 * Runs a prepared Room query on SessionDaoImpl's database and maps every returned row into a
 * Session, collecting them in a List in cursor order. The mapping is the same as in
 * RecordingListQuery, so only the query passed in decides which sessions come back. The statement
 * is released to Room only when this callable is finalized.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.model.Session;
import converters.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RecordingListRetryQuery implements Callable {
    public final SessionDaoImpl dao;
    public final RoomSQLiteQuery roomQuery;

    public RecordingListRetryQuery(SessionDaoImpl sessionDaoImpl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = sessionDaoImpl;
        this.roomQuery = roomSQLiteQuery;
    }

    @Override
    public void finalize() {
        this.roomQuery.release();
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        Cursor _cursor = DBUtil.query(this.dao.database, this.roomQuery, false, null);
        try {
            // Column indexes are resolved by name once, and a column absent from the query makes
            // getColumnIndexOrThrow throw.
            int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            int _cursorIndexOfStopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_time");
            int _cursorIndexOfSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size_bytes");
            // The list starts at the row count, and zero rows give an empty list, never null.
            List<Session> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Converters rebuilds the UUID from its text and the report type from its integer.
                // interval, profile_id and the time and size fields are taken as stored.
                Session _item = new Session(Converters.toUuid(_cursor.getString(_cursorIndexOfUuid)), _cursor.getLong(_cursorIndexOfProfileId), Converters.toReportType(_cursor.getInt(_cursorIndexOfType)), _cursor.getInt(_cursorIndexOfInterval), _cursor.getLong(_cursorIndexOfStartTime), _cursor.getLong(_cursorIndexOfStopTime), _cursor.getLong(_cursorIndexOfSizeBytes));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
