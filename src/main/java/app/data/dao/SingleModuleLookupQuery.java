/*
 * Executes a prepared Room query against ModuleDaoImpl's database and converts the first row, if
 * there is one, into a Module. The result is null when nothing matches. Column positions are
 * resolved by name, so the query must select all seven `modules` columns. The query is released
 * back to Room only when this callable is finalized, so it can be called more than once.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.model.Module;
import converters.Converters;

import java.util.concurrent.Callable;

public class SingleModuleLookupQuery implements Callable {
    public final ModuleDaoImpl dao;
    public final RoomSQLiteQuery roomQuery;

    public SingleModuleLookupQuery(ModuleDaoImpl moduleDao, RoomSQLiteQuery roomSQLiteQuery) {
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
            // A column absent from the query makes getColumnIndexOrThrow throw before any row is
            // read.
            int _cursorIndexOfModuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "module_type");
            int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "model_type");
            int _cursorIndexOfManufacturerName = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer_name");
            int _cursorIndexOfFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware_version");
            int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
            int _cursorIndexOfSupportedParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_parameters");
            int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            Module _result = null;
            // Rows after the first are ignored, and an empty result returns the null set above.
            if (_cursor.moveToFirst()) {
                // Converters turns the stored type names and parameter text back into values. A
                // NULL id becomes a null Long, not 0.
                _result = new Module(Converters.moduleTypeFromName(_cursor.getString(_cursorIndexOfModuleType)), Converters.modelTypeFromName(_cursor.getString(_cursorIndexOfModelType)), _cursor.getString(_cursorIndexOfManufacturerName), _cursor.getString(_cursorIndexOfFirmwareVersion), _cursor.getString(_cursorIndexOfSerialNumber), Converters.parameterSetFromString(_cursor.getString(_cursorIndexOfSupportedParameters)), _cursor.isNull(_cursorIndexOfModuleId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfModuleId)));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
