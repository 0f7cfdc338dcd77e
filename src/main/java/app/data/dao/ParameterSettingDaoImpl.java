/*
 * Holds the write path for `parameter_settings`. The adapter built in the constructor binds a
 * setting's parameter id, live visibility flag and trend scale bounds into an INSERT OR REPLACE,
 * so a conflicting existing row is overwritten rather than raising an error. Rows are read back by
 * ParameterSettingQuery and ParameterSettingListQuery.
 */
package app.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.ParameterSetting;
import converters.Converters;

public final class ParameterSettingDaoImpl implements ParameterSettingDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<ParameterSetting> __insertionAdapterOfParameterSetting;

    private final class ParameterSettingInsertionAdapter extends EntityInsertionAdapter<ParameterSetting> {
        public ParameterSettingInsertionAdapter(RoomDatabase __db) {
            super(__db);
        }

        @Override
        public String createQuery() {
            return "INSERT OR REPLACE INTO `parameter_settings` (`parameter_id`,`live_visible`,`trend_scale_min`,`trend_scale_max`) VALUES (?,?,?,?)";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, ParameterSetting value) {
            // The parameter type is stored as an integer through Converters. The boolean becomes 1
            // or 0, since SQLite has no boolean type.
            stmt.bindLong(1, Converters.fromParameterType(value.parameterId));
            stmt.bindLong(2, value.liveVisible ? 1 : 0);
            // The float bounds are widened to double for binding, and the readers narrow them back
            // with getFloat.
            stmt.bindDouble(3, (double) value.trendScaleMin);
            stmt.bindDouble(4, (double) value.trendScaleMax);
        }
    }

    public ParameterSettingDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfParameterSetting =

                new ParameterSettingInsertionAdapter(__db);

    }
}
