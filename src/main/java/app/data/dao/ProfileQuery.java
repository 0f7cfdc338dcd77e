/*
 * Reads the first row of a Room query, run against the database held by a
 * ModuleSessionRecordDaoImpl, into a Demographics object. It returns null when the query yields no
 * rows. Column positions are looked up by name before any row is read. getColumnIndexOrThrow fails
 * the call if any of the eight named columns is absent from the result.
 */
package app.data.dao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import app.model.Demographics;

import java.util.concurrent.Callable;

public class ProfileQuery implements Callable {
    public final ModuleSessionRecordDaoImpl dao;
    public final RoomSQLiteQuery query;

    public ProfileQuery(ModuleSessionRecordDaoImpl moduleSessionRecordDao, RoomSQLiteQuery query) {
        this.dao = moduleSessionRecordDao;
        this.query = query;
    }

    @Override
    public void finalize() {
        // The query is returned to Room's pool only at finalization, so call() can run more than
        // once while this object is reachable.
        this.query.release();
    }

    @Override
    public Object call() {
        Demographics demographics = null;
        Float height = null;
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "profile_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "age_in_months");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "weight");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "weight_unit");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "height_unit");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "wrist_orientation");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "gender");
            if (cursor.moveToFirst()) {
                demographics = new Demographics();
                demographics.profileId = cursor.getLong(columnIndexOrThrow);
                // Age, weight and height are nullable: a SQL NULL becomes a null boxed value
                // rather than 0.
                demographics.ageInMonths = cursor.isNull(columnIndexOrThrow2) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow2));
                demographics.weight = !cursor.isNull(columnIndexOrThrow3) ? Float.valueOf(cursor.getFloat(columnIndexOrThrow3)) : null;
                // The unit, orientation and gender columns are copied as raw strings, and
                // getString yields null for a NULL column.
                demographics.weightUnit = cursor.getString(columnIndexOrThrow4);
                if (!cursor.isNull(columnIndexOrThrow5)) {
                    height = Float.valueOf(cursor.getFloat(columnIndexOrThrow5));
                }
                demographics.height = height;
                demographics.heightUnit = cursor.getString(columnIndexOrThrow6);
                demographics.wristOrientation = cursor.getString(columnIndexOrThrow7);
                demographics.gender = cursor.getString(columnIndexOrThrow8);
            }
            return demographics;
        } finally {
            cursor.close();
        }
    }
}
