/*
 * Runs a prepared Room query on the profile DAO's database and maps every result row to a Profile,
 * returning them in cursor order. The statement is reused across calls until finalization releases
 * it. Each call resolves the column positions once, then walks the cursor, building one Profile
 * per row. It closes the cursor in a finally block, so rows read before an exception are discarded
 * along with the cursor.
 */
package app.data.dao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import converters.Converters;
import app.model.Profile;
import app.model.card.Gender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class ProfileListQuery implements Callable<List<Profile>> {
  public final RoomSQLiteQuery statement;

  public final ProfileDaoImpl dao;

  public ProfileListQuery(ProfileDaoImpl dao, RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public void finalize() {
    // After this the statement belongs to Room again and must not be rerun.
    statement.release();
  }

  @Override
  public List<Profile> call() {
    final Cursor cursor = DBUtil.query(dao.__db, this.statement, false, null);
    try {
      // The positions are looked up once, before the loop, and a missing column throws instead of
      // being misread.
      final int _columnIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
      final int _columnIndexOfLastName = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
      final int _columnIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(cursor, "date_of_birth");
      final int _columnIndexOfPhotoPath = CursorUtil.getColumnIndexOrThrow(cursor, "photo_path");
      final int _columnIndexOfGender = CursorUtil.getColumnIndexOrThrow(cursor, "gender");
      final int _columnIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int _columnIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(cursor, "is_editable");
      // The list is sized from the row count; an empty result returns an empty list, never null.
      final List<Profile> _result = new ArrayList<Profile>(cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once, in
      // order.
      while(cursor.moveToNext()) {
        final Profile _item;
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
        // A NULL id becomes a null Long rather than 0.
        if (cursor.isNull(_columnIndexOfProfileId)) {
          _tmpProfileId = null;
        } else {
          _tmpProfileId = cursor.getLong(_columnIndexOfProfileId);
        }
        final boolean _tmpIsEditable;
        final int _tmp_1;
        _tmp_1 = cursor.getInt(_columnIndexOfIsEditable);
        // Only a stored 0 means not editable.
        _tmpIsEditable = _tmp_1 != 0;
        _item = new Profile(_tmpFirstName,_tmpLastName,_tmpDateOfBirth,_tmpPhotoPath,_tmpGender,_tmpProfileId,_tmpIsEditable);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed whether the loop finishes or throws.
      cursor.close();
    }
  }
}
