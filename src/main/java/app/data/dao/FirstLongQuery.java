/*
 * Runs a Room query against the database of a ModuleDaoImpl and returns the first column of the
 * first row as a Long. It returns null when the query has no rows or when that value is SQL NULL.
 */
package app.data.dao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import java.util.concurrent.Callable;

public class FirstLongQuery implements Callable {
    public final ModuleDaoImpl dao;
    public final RoomSQLiteQuery query;

    public FirstLongQuery(ModuleDaoImpl moduleDao, RoomSQLiteQuery query) {
        this.dao = moduleDao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // The query is released only when this object is finalized, so call() can run more than
        // once before then.
        this.query.release();
    }

    @Override
    public Object call() {
        Long result = null;
        Cursor cursor = DBUtil.query(this.dao.__db, this.query, false, null);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                result = Long.valueOf(cursor.getLong(0));
            }
            return result;
        } finally {
            cursor.close();
        }
    }
}
