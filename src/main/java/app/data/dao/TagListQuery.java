/*
 * Runs a prepared Room query on TagDaoImpl's database and maps each row's `id` column into a Tag,
 * returning them as a List in cursor order. The query is released back to Room only when this
 * callable is finalized, so it can be called again.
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

public class TagListQuery implements Callable {
    public final TagDaoImpl dao;
    public final RoomSQLiteQuery roomQuery;

    public TagListQuery(TagDaoImpl tagDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = tagDao;
        this.roomQuery = roomSQLiteQuery;
    }

    @Override
    public void finalize() {
        this.roomQuery.release();
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        Cursor _cursor = DBUtil.query(this.dao.__db, this.roomQuery, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // Sized from the row count, and an empty result gives an empty list, not null.
            List<Tag> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Tag _item = new Tag(_cursor.getString(_cursorIndexOfId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
