package app.data.dao;

import android.database.Cursor;

import app.data.converter.Converters;
import app.model.Profile;
import app.model.card.Gender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads every row into a Profile, in cursor order. No rows gives an empty list, never null.
 */
@SuppressWarnings("unchecked")
public class ProfileListQuery implements Callable<List<Profile>> {
  public final y3.j_2 statement;

  public final ProfileDaoImpl2 dao;

  public ProfileListQuery(ProfileDaoImpl2 dao, y3.j_2 statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public void finalize() {
    statement.i();
  }

  @Override
  public List<Profile> call() {
    final Cursor cursor = a4.b_2.b(dao.__db, this.statement, false, null);
    try {
      // Column positions are taken once before the loop and reused for every row.
      final int _columnIndexOfFirstName = bb.a_2.d(cursor, "first_name");
      final int _columnIndexOfLastName = bb.a_2.d(cursor, "last_name");
      final int _columnIndexOfDateOfBirth = bb.a_2.d(cursor, "date_of_birth");
      final int _columnIndexOfPhotoPath = bb.a_2.d(cursor, "photo_path");
      final int _columnIndexOfGender = bb.a_2.d(cursor, "gender");
      final int _columnIndexOfProfileId = bb.a_2.d(cursor, "id");
      final int _columnIndexOfIsEditable = bb.a_2.d(cursor, "is_editable");
      // getCount only sets the initial capacity; the list starts empty.
      final List<Profile> _result = new ArrayList<Profile>(cursor.getCount());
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
        // getLong returns a primitive, so NULL is checked first to keep a missing id as null
        // rather than a number.
        if (cursor.isNull(_columnIndexOfProfileId)) {
          _tmpProfileId = null;
        } else {
          _tmpProfileId = cursor.getLong(_columnIndexOfProfileId);
        }
        final boolean _tmpIsEditable;
        final int _tmp_1;
        _tmp_1 = cursor.getInt(_columnIndexOfIsEditable);
        // Any nonzero value reads as true, matching the 1 or 0 the adapters write.
        _tmpIsEditable = _tmp_1 != 0;
        _item = new Profile(_tmpFirstName,_tmpLastName,_tmpDateOfBirth,_tmpPhotoPath,_tmpGender,_tmpProfileId,_tmpIsEditable);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed even if a converter throws partway through the rows.
      cursor.close();
    }
  }
}
