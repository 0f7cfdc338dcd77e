package app.data.dao;

import android.database.Cursor;

import app.model.Demographics;

import java.util.concurrent.Callable;

/**
 * Reads the first row into a Demographics object. It returns null when there are no rows, and any
 * later rows are ignored.
 */
public class ProfileQuery implements Callable {
    public final ProfileDaoImpl dao;
    public final y3.j_2 query;

    public ProfileQuery(ProfileDaoImpl profileDaoImpl, y3.j_2 query) {
        this.dao = profileDaoImpl;
        this.query = query;
    }

    @Override
    public void finalize() {
        this.query.i();
    }

    @Override
    public Object call() {
        // Both stay null unless a first row exists and the matching column is non-NULL.
        Demographics demographics = null;
        Float height = null;
        Cursor cursor = a4.b_2.b(this.dao.database, this.query, false, null);
        try {
            int columnIndexOrThrow = bb.a_2.d(cursor, "profile_id");
            int columnIndexOrThrow2 = bb.a_2.d(cursor, "age_in_months");
            int columnIndexOrThrow3 = bb.a_2.d(cursor, "weight");
            int columnIndexOrThrow4 = bb.a_2.d(cursor, "weight_unit");
            int columnIndexOrThrow5 = bb.a_2.d(cursor, "height");
            int columnIndexOrThrow6 = bb.a_2.d(cursor, "height_unit");
            int columnIndexOrThrow7 = bb.a_2.d(cursor, "wrist_orientation");
            int columnIndexOrThrow8 = bb.a_2.d(cursor, "gender");
            if (cursor.moveToFirst()) {
                demographics = new Demographics();
                // profile_id is read with no NULL check, unlike the optional numeric columns
                // below.
                demographics.profileId = cursor.getLong(columnIndexOrThrow);
                // Age, weight and height are checked for SQL NULL first, so a missing value stays
                // null instead of turning into a number.
                demographics.ageInMonths = cursor.isNull(columnIndexOrThrow2) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow2));
                demographics.weight = !cursor.isNull(columnIndexOrThrow3) ? Float.valueOf(cursor.getFloat(columnIndexOrThrow3)) : null;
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
            // Closed in finally, on both the null path and the filled path.
            cursor.close();
        }
    }
}
