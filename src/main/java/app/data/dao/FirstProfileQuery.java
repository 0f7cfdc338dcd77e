/*
 * Runs a prepared Room query on the profile DAO's database and maps the first row to a Profile,
 * returning null when no row comes back. The same statement serves every call until finalization
 * releases it. On each call, column positions are resolved by name, one row is read field by
 * field, and the cursor is closed in a finally block.
 */
package app.data.dao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import converters.Converters;
import app.model.Profile;
import app.model.card.Gender;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class FirstProfileQuery implements Callable<Profile> {
  public final RoomSQLiteQuery statement;

  public final ProfileDaoImpl dao;

  public FirstProfileQuery(ProfileDaoImpl dao, RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public void finalize() {
    // After release the statement belongs to Room again and must not be reused.
    statement.release();
  }

  @Override
  public Profile call() {
    final Cursor cursor = DBUtil.query(dao.__db, this.statement, false, null);
    try {
      // A column absent from the result makes this throw rather than read a wrong index.
      final int _columnIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
      final int _columnIndexOfLastName = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
      final int _columnIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(cursor, "date_of_birth");
      final int _columnIndexOfPhotoPath = CursorUtil.getColumnIndexOrThrow(cursor, "photo_path");
      final int _columnIndexOfGender = CursorUtil.getColumnIndexOrThrow(cursor, "gender");
      final int _columnIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int _columnIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(cursor, "is_editable");
      final Profile _result;
      // moveToFirst is false for an empty result, which is what yields null below.
      if(cursor.moveToFirst()) {
        final String _tmpFirstName;
        _tmpFirstName = cursor.getString(_columnIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = cursor.getString(_columnIndexOfLastName);
        final long _tmpDateOfBirth;
        _tmpDateOfBirth = cursor.getLong(_columnIndexOfDateOfBirth);
        final String _tmpPhotoPath;
        _tmpPhotoPath = cursor.getString(_columnIndexOfPhotoPath);
        final Gender _tmpGender;
        final String _tmp;
        _tmp = cursor.getString(_columnIndexOfGender);
        _tmpGender = Converters.toGender(_tmp);
        final Long _tmpProfileId;
        // A NULL id maps to a null Long, not to 0.
        if (cursor.isNull(_columnIndexOfProfileId)) {
          _tmpProfileId = null;
        } else {
          _tmpProfileId = cursor.getLong(_columnIndexOfProfileId);
        }
        final boolean _tmpIsEditable;
        final int _tmp_1;
        _tmp_1 = cursor.getInt(_columnIndexOfIsEditable);
        // Booleans come back as integers; only 0 is false.
        _tmpIsEditable = _tmp_1 != 0;
        _result = new Profile(_tmpFirstName,_tmpLastName,_tmpDateOfBirth,_tmpPhotoPath,_tmpGender,_tmpProfileId,_tmpIsEditable);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Done in finally so the cursor is never leaked by an exception.
      cursor.close();
    }
  }
}
