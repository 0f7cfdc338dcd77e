/*
 * Stores Module rows in the `modules` table through Room. Three statement adapters turn a Module
 * into bound SQL: insert-or-replace, delete by id, and update-or-replace by id. moduleCount
 * exposes a live row count. The adapters and the query callables in this package share the one
 * RoomDatabase held in __db. The insert and update adapters write the same seven columns in the
 * same order, so a column change must be made in both SQL strings and both bind methods together.
 */
package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.DBUtil;
import android.database.Cursor;
import io.reactivex.Flowable;
import java.util.concurrent.Callable;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.Module;
import app.model.card.ModelType;
import converters.Converters;
import common.ModuleTypeNames;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ModuleDaoImpl implements ModuleDao {
    /**
     * Shared database handle. The *Query callables in this package read it directly through
     * dao.__db, so it stays public.
     */
    public final RoomDatabase __db;
    /**
     * Runs the INSERT OR REPLACE below, so a Module that conflicts with an existing row replaces
     * that row instead of failing.
     */
    public final EntityInsertionAdapter<Module> __insertionAdapterOfModule;
    public final EntityDeletionOrUpdateAdapter<Module> __deletionAdapterOfModule;
    /**
     * Runs the UPDATE OR REPLACE below, which finds the row to change by its id.
     */
    public final EntityDeletionOrUpdateAdapter<Module> __updateAdapterOfModule;

    private final class ModuleInsertionAdapter extends EntityInsertionAdapter<Module> {
        public ModuleInsertionAdapter(RoomDatabase __db) {
            super(__db);
        }

        @Override
        public String createQuery() {
            // Placeholders 1 to 7 follow this column order, and bind must fill them in exactly
            // this order, with id last.
            return "INSERT OR REPLACE INTO `modules` (`module_type`,`model_type`,`manufacturer_name`,`firmware_version`,`serial_number`,`supported_parameters`,`id`) VALUES (?,?,?,?,?,?,?)";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, Module value) {
            // 0 means no module type is set
            String _tmp = value.moduleType != 0 ? ModuleTypeNames.toName(value.moduleType) : null;
            // The column holds the name text from ModuleTypeNames rather than the integer code, so
            // readers turn it back into a code with Converters.moduleTypeFromName.
            if (_tmp == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, _tmp);
            }
            // 0 means no model type is set
            String _tmp2 = value.modelType != 0 ? ModelType.typeName(value.modelType) : null;
            // Model types are likewise stored by name and read back through
            // Converters.modelTypeFromName.
            if (_tmp2 == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, _tmp2);
            }
            if (value.manufacturerName == null) {
                stmt.bindNull(3);
            } else {
                stmt.bindString(3, value.manufacturerName);
            }
            if (value.firmwareVersion == null) {
                stmt.bindNull(4);
            } else {
                stmt.bindString(4, value.firmwareVersion);
            }
            if (value.serialNumber == null) {
                stmt.bindNull(5);
            } else {
                stmt.bindString(5, value.serialNumber);
            }
            // This is bound with bindString and no null check, so Converters.parameterSetToString
            // must yield a non-null string for every Module written here.
            stmt.bindString(6, Converters.parameterSetToString(value.supportedParameters));
            if (value.moduleId == null) {
                stmt.bindNull(7);
            } else {
                stmt.bindLong(7, value.moduleId.longValue());
            }
        }
    }

    private final class ModuleDeletionAdapter extends EntityDeletionOrUpdateAdapter<Module> {
        public ModuleDeletionAdapter(RoomDatabase __db) {
            super(__db);
        }

        @Override
        public String createQuery() {
            // Only the id picks the row to delete, and the other fields of the Module passed in
            // are ignored.
            return "DELETE FROM `modules` WHERE `id` = ?";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, Module value) {
            // A null id binds NULL, and `id` = NULL never matches in SQL, so such a Module deletes
            // nothing.
            if (value.moduleId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindLong(1, value.moduleId.longValue());
            }
        }
    }

    private final class ModuleUpdateAdapter extends EntityDeletionOrUpdateAdapter<Module> {
        public ModuleUpdateAdapter(RoomDatabase __db) {
            super(__db);
        }

        @Override
        public String createQuery() {
            // Eight placeholders: 1 to 7 set the columns as in the insert, and 8 selects the row
            // by its current id.
            return "UPDATE OR REPLACE `modules` SET `module_type` = ?,`model_type` = ?,`manufacturer_name` = ?,`firmware_version` = ?,`serial_number` = ?,`supported_parameters` = ?,`id` = ? WHERE `id` = ?";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, Module value) {
            // 0 means no module type is set
            String _tmp = value.moduleType != 0 ? ModuleTypeNames.toName(value.moduleType) : null;
            if (_tmp == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, _tmp);
            }
            // 0 means no model type is set
            String _tmp2 = value.modelType != 0 ? ModelType.typeName(value.modelType) : null;
            if (_tmp2 == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, _tmp2);
            }
            if (value.manufacturerName == null) {
                stmt.bindNull(3);
            } else {
                stmt.bindString(3, value.manufacturerName);
            }
            if (value.firmwareVersion == null) {
                stmt.bindNull(4);
            } else {
                stmt.bindString(4, value.firmwareVersion);
            }
            if (value.serialNumber == null) {
                stmt.bindNull(5);
            } else {
                stmt.bindString(5, value.serialNumber);
            }
            stmt.bindString(6, Converters.parameterSetToString(value.supportedParameters));
            if (value.moduleId == null) {
                stmt.bindNull(7);
            } else {
                stmt.bindLong(7, value.moduleId.longValue());
            }
            // Placeholder 8 is the WHERE key. It takes the same moduleId as placeholder 7, so the
            // id column is rewritten with its own value and the row keeps its id.
            if (value.moduleId == null) {
                stmt.bindNull(8);
            } else {
                stmt.bindLong(8, value.moduleId.longValue());
            }
        }
    }

    /**
     * Builds the three adapters once per DAO instance. Each one keeps the database and prepares
     * its statement from createQuery when it is used.
     */
    public ModuleDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfModule =
                new ModuleInsertionAdapter(__db);
        this.__deletionAdapterOfModule =
                new ModuleDeletionAdapter(__db);
        this.__updateAdapterOfModule =
                new ModuleUpdateAdapter(__db);
        // unused lock object
        new AtomicBoolean(false);
    }

    @Override
    public Flowable<Integer> moduleCount() {
        final String _sql = "SELECT COUNT(*) FROM modules";
        // The acquired statement has zero bind arguments. It is released only in the callable's
        // finalize, not after each run, because the Flowable reruns the same statement on every
        // table change.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches the `modules` table, so Room reruns the callable and emits a fresh count after
        // each write to that table. The false flag runs the read outside a transaction.
        return RxRoom.createFlowable(__db, false, new String[]{"modules"}, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // COUNT(*) returns one row even for an empty table, with value 0. The else
                    // branch only covers a cursor that has no row at all.
                    if (_cursor.moveToFirst()) {
                        _result = _cursor.getInt(0);
                    } else {
                        _result = 0;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled statement to Room once the Flowable's callable is
                // garbage-collected.
                _statement.release();
            }
        });
    }
}
