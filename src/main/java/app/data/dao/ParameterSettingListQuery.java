/*
 * Runs a prepared Room query on the database shared with ParameterSettingDaoImpl and maps every
 * row into a ParameterSetting, returning them as a List in cursor order. The four
 * `parameter_settings` columns are found by name once, before the loop. The query is released only
 * when this callable is finalized, so it can be called again.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.model.ParameterSetting;
import converters.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ParameterSettingListQuery implements Callable {
    public final ParameterSettingDaoImpl dao;
    public final RoomSQLiteQuery roomQuery;

    public ParameterSettingListQuery(ParameterSettingDaoImpl parameterSettingDao, RoomSQLiteQuery roomSQLiteQuery) {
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
            // getColumnIndexOrThrow throws at once if the query does not select one of these
            // columns.
            int _cursorIndexOfParameterId = CursorUtil.getColumnIndexOrThrow(_cursor, "parameter_id");
            int _cursorIndexOfLiveVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "live_visible");
            int _cursorIndexOfTrendScaleMin = CursorUtil.getColumnIndexOrThrow(_cursor, "trend_scale_min");
            int _cursorIndexOfTrendScaleMax = CursorUtil.getColumnIndexOrThrow(_cursor, "trend_scale_max");
            // An empty result yields an empty list, not null.
            List<ParameterSetting> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The parameter integer is turned back into its type by Converters. live_visible
                // counts as true for any non-zero value, which matches the 1 or 0 written by the
                // insertion adapter.
                ParameterSetting _item = new ParameterSetting(Converters.toParameterType(_cursor.getInt(_cursorIndexOfParameterId)), _cursor.getInt(_cursorIndexOfLiveVisible) != 0, _cursor.getFloat(_cursorIndexOfTrendScaleMin), _cursor.getFloat(_cursorIndexOfTrendScaleMax));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
