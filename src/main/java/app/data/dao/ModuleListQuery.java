/*
 * Runs a prepared Room query on the database shared with ModuleDaoImpl and maps each result row
 * into a Module, returning them as a List in cursor order. The cursor must expose the seven
 * `modules` columns by name, and their indexes are looked up once before the loop. The query is
 * released back to Room only when this callable is finalized, so one instance can be called
 * repeatedly.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.model.Module;
import converters.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ModuleListQuery implements Callable {
    public final ModuleDaoImpl dao;
    public final RoomSQLiteQuery roomQuery;

    public ModuleListQuery(ModuleDaoImpl moduleDao, RoomSQLiteQuery roomSQLiteQuery) {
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
            // getColumnIndexOrThrow throws if the query leaves out any of these columns, instead
            // of silently reading a wrong index.
            int _cursorIndexOfModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "module_type");
            int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "model_type");
            int _cursorIndexOfManufacturerName = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer_name");
            int _cursorIndexOfFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware_version");
            int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
            int _cursorIndexOfSupportedParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_parameters");
            int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // Pre-sized to the row count. An empty result gives an empty list, never null.
            List<Module> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Type names are turned back into codes by Converters, which mirrors how
                // ModuleDaoImpl binds them. A NULL id becomes a null Long rather than 0.
                Module _item = new Module(Converters.moduleTypeFromName(_cursor.getString(_cursorIndexOfModuleType)), Converters.modelTypeFromName(_cursor.getString(_cursorIndexOfModelType)), _cursor.getString(_cursorIndexOfManufacturerName), _cursor.getString(_cursorIndexOfFirmwareVersion), _cursor.getString(_cursorIndexOfSerialNumber), Converters.parameterSetFromString(_cursor.getString(_cursorIndexOfSupportedParameters)), _cursor.isNull(_cursorIndexOfModuleId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfModuleId)));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
