package app.data.dao;

import android.database.Cursor;

import java.util.concurrent.Callable;

/**
 * Returns the first column of the first row as a Long.
 */
public class FirstLongQuery implements Callable {
    public final ModuleDao dao;
    public final y3.j_2 query;

    public FirstLongQuery(ModuleDao moduleDao, y3.j_2 query) {
        this.dao = moduleDao;
        this.query = query;
    }

    @Override
    public void finalize() {
        this.query.i();
    }

    @Override
    public Object call() {
        Long result = null;
        Cursor cursor = a4.b_2.b(this.dao.database, this.query, false, null);
        try {
            // Null when there are no rows or the value is SQL NULL, so a missing value never reads
            // as zero.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                result = Long.valueOf(cursor.getLong(0));
            }
            return result;
        } finally {
            cursor.close();
        }
    }
}
