/*
 * Runs a prepared Room query through SessionDaoImpl's database field and turns every result row
 * into a Session, returning them as a List in cursor order. Each row must carry the seven session
 * columns, which are found by name once before the loop. The query is released back to Room only
 * when this callable is finalized, so the same instance may be run again.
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

public class RecordingListQuery implements Callable {
    public final SessionDaoImpl dao;
    public final RoomSQLiteQuery roomQuery;

    public RecordingListQuery(SessionDaoImpl sessionDaoImpl, RoomSQLiteQuery roomSQLiteQuery) {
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
            // Any column missing from the query makes getColumnIndexOrThrow throw before any row
            // is read.
            int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            int _cursorIndexOfStopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_time");
            int _cursorIndexOfSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size_bytes");
            // Sized from getCount, and an empty result gives an empty list rather than null.
            List<Session> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The uuid is stored as text and the type as an integer, and Converters turns each
                // back into its object. The remaining fields are read as plain numbers in the
                // order the Session constructor takes them.
                Session _item = new Session(Converters.toUuid(_cursor.getString(_cursorIndexOfUuid)), _cursor.getLong(_cursorIndexOfProfileId), Converters.toReportType(_cursor.getInt(_cursorIndexOfType)), _cursor.getInt(_cursorIndexOfInterval), _cursor.getLong(_cursorIndexOfStartTime), _cursor.getLong(_cursorIndexOfStopTime), _cursor.getLong(_cursorIndexOfSizeBytes));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
