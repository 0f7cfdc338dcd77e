/*
 * Runs a prepared Room query inside a transaction on SessionTagDaoImpl's database and maps each
 * row's `id` column into a Tag, returning them as a List. The query is released back to Room only
 * when this callable is finalized.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.model.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SessionTagIdListQuery implements Callable {
    public final SessionTagDaoImpl dao;
    public final RoomSQLiteQuery roomQuery;

    public SessionTagIdListQuery(SessionTagDaoImpl sessionTagDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = sessionTagDao;
        this.roomQuery = roomSQLiteQuery;
    }

    @Override
    public void finalize() {
        this.roomQuery.release();
    }

    @Override
    public Object call() {
        // The cursor is opened and read inside this transaction.
        this.dao.__db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.dao.__db, this.roomQuery, false, null);
            try {
                int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                List<Tag> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    Tag _item = new Tag(_cursor.getString(_cursorIndexOfId));
                    _result.add(_item);
                }
                // Marked successful only after every row has been read. If mapping throws, this
                // line is skipped and endTransaction ends the transaction without success.
                this.dao.__db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
            }
        } finally {
            // Runs on every path, after the cursor has been closed, so the transaction never stays
            // open.
            this.dao.__db.endTransaction();
        }
    }
}
