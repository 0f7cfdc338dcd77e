/*
 * Runs a prepared Room query on the database shared with ParameterSettingDaoImpl and builds at
 * most one ParameterSetting from the first row. It returns null when nothing matches. The column
 * indexes are resolved by name, so the query must select all four `parameter_settings` columns.
 * The query is released back to Room only on finalize.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.model.ParameterSetting;
import converters.Converters;

import java.util.concurrent.Callable;

public class ParameterSettingQuery implements Callable {
    public final ParameterSettingDaoImpl dao;
    public final RoomSQLiteQuery roomQuery;

    public ParameterSettingQuery(ParameterSettingDaoImpl parameterSettingDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = parameterSettingDao;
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
            int _cursorIndexOfParameterId = CursorUtil.getColumnIndexOrThrow(_cursor, "parameter_id");
            int _cursorIndexOfLiveVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "live_visible");
            int _cursorIndexOfTrendScaleMin = CursorUtil.getColumnIndexOrThrow(_cursor, "trend_scale_min");
            int _cursorIndexOfTrendScaleMax = CursorUtil.getColumnIndexOrThrow(_cursor, "trend_scale_max");
            ParameterSetting _result = null;
            // Only the first row is mapped and any extra rows are ignored. With no row at all, the
            // null set above is returned.
            if (_cursor.moveToFirst()) {
                // Stored 1 or 0 becomes true or false, and the scale bounds are read as floats.
                _result = new ParameterSetting(Converters.toParameterType(_cursor.getInt(_cursorIndexOfParameterId)), _cursor.getInt(_cursorIndexOfLiveVisible) != 0, _cursor.getFloat(_cursorIndexOfTrendScaleMin), _cursor.getFloat(_cursorIndexOfTrendScaleMax));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
