/*
 * Runs a prepared Room query on the database shared with ModuleDaoImpl and returns the first
 * column of the first row as a Long. It returns null when the result has no rows or when that cell
 * is SQL NULL.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class FirstColumnLongQuery implements Callable {
    public final ModuleDaoImpl dao;
    public final RoomSQLiteQuery roomQuery;

    public FirstColumnLongQuery(ModuleDaoImpl moduleDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = moduleDao;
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
            // An empty result makes moveToFirst return false, so the caller gets null rather than
            // 0, and a NULL first cell also gives null.
            Long _result = (!_cursor.moveToFirst() || _cursor.isNull(0)) ? null : Long.valueOf(_cursor.getLong(0));
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
