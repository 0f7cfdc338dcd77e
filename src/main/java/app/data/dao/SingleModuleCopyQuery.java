/*
 * Runs a prepared Room query on the database shared with ModuleDaoImpl and rebuilds at most one
 * Module from the first result row. It returns null when the query returns nothing. The seven
 * `modules` columns are found by name, so the query must select them all. The statement goes back
 * to Room's pool only when this callable is finalized, which lets one instance be run repeatedly.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.model.Module;
import converters.Converters;

import java.util.concurrent.Callable;

public class SingleModuleCopyQuery implements Callable {
    public final ModuleDaoImpl dao;
    public final RoomSQLiteQuery roomQuery;

    public SingleModuleCopyQuery(ModuleDaoImpl moduleDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = moduleDao;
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
            // getColumnIndexOrThrow throws here if any needed column is missing from the result.
            int _cursorIndexOfModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "module_type");
            int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "model_type");
            int _cursorIndexOfManufacturerName = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer_name");
            int _cursorIndexOfFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware_version");
            int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
            int _cursorIndexOfSupportedParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_parameters");
            int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            Module _result = null;
            // Only the first row is used. No rows leaves the result null.
            if (_cursor.moveToFirst()) {
                // Converters maps the stored type names back to codes. A NULL id gives a null Long
                // rather than 0.
                _result = new Module(Converters.moduleTypeFromName(_cursor.getString(_cursorIndexOfModuleType)), Converters.modelTypeFromName(_cursor.getString(_cursorIndexOfModelType)), _cursor.getString(_cursorIndexOfManufacturerName), _cursor.getString(_cursorIndexOfFirmwareVersion), _cursor.getString(_cursorIndexOfSerialNumber), Converters.parameterSetFromString(_cursor.getString(_cursorIndexOfSupportedParameters)), _cursor.isNull(_cursorIndexOfModuleId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfModuleId)));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
