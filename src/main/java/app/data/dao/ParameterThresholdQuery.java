/*
 * Runs a prepared Room query on the threshold DAO's database and builds a ParameterThreshold from
 * the first row, or returns null when there is none. The statement persists across calls until
 * finalization releases it. Each call opens a cursor, resolves the five columns by name, converts
 * the stored integer forms back into a parameter type and a flag, and closes the cursor.
 */
package app.data.dao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import converters.Converters;
import app.model.ParameterThreshold;
import app.data.ParameterType;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class ParameterThresholdQuery implements Callable<ParameterThreshold> {
  public final RoomSQLiteQuery statement;

  public final ParameterThresholdDaoImpl dao;

  public ParameterThresholdQuery(ParameterThresholdDaoImpl dao, RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public void finalize() {
    // The statement goes back to Room here and must not be run afterwards.
    statement.release();
  }

  @Override
  public ParameterThreshold call() {
    final Cursor cursor = DBUtil.query(dao.__db, this.statement, false, null);
    try {
      // A missing column throws here instead of giving a wrong index.
      final int _columnIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(cursor, "profile_id");
      final int _columnIndexOfParameterId = CursorUtil.getColumnIndexOrThrow(cursor, "parameter_id");
      final int _columnIndexOfThresholdEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "threshold_enabled");
      final int _columnIndexOfThresholdMin = CursorUtil.getColumnIndexOrThrow(cursor, "threshold_min");
      final int _columnIndexOfThresholdMax = CursorUtil.getColumnIndexOrThrow(cursor, "threshold_max");
      final ParameterThreshold _result;
      // Only the first row is used, and an empty result returns null.
      if(cursor.moveToFirst()) {
        final long _tmpProfileId;
        _tmpProfileId = cursor.getLong(_columnIndexOfProfileId);
        final ParameterType _tmpParameterId;
        final int _tmp;
        _tmp = cursor.getInt(_columnIndexOfParameterId);
        // The stored integer code is turned back into a ParameterType, the reverse of the
        // fromParameterType call used on insert.
        _tmpParameterId = Converters.toParameterType(_tmp);
        final boolean _tmpThresholdEnabled;
        final int _tmp_1;
        _tmp_1 = cursor.getInt(_columnIndexOfThresholdEnabled);
        // Nonzero means enabled: 1 gives true, 0 gives false.
        _tmpThresholdEnabled = _tmp_1 != 0;
        final float _tmpThresholdMin;
        // The limits are read as floats, so values that were written with bindDouble are narrowed
        // to float precision.
        _tmpThresholdMin = cursor.getFloat(_columnIndexOfThresholdMin);
        final float _tmpThresholdMax;
        _tmpThresholdMax = cursor.getFloat(_columnIndexOfThresholdMax);
        _result = new ParameterThreshold(_tmpProfileId,_tmpParameterId,_tmpThresholdEnabled,_tmpThresholdMin,_tmpThresholdMax);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing in finally keeps the cursor from leaking when a conversion throws.
      cursor.close();
    }
  }
}
