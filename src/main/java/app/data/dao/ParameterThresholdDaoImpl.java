/*
 * Stores ParameterThreshold rows in parameter_thresholds through a Room insertion adapter built in
 * the constructor. insertAll writes all of the given thresholds inside one transaction, which is
 * rolled back if any insert throws.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import converters.Converters;
import app.model.ParameterThreshold;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ParameterThresholdDaoImpl implements ParameterThresholdDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ParameterThreshold> __insertionAdapterOfParameterThreshold;

  public ParameterThresholdDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfParameterThreshold = new EntityInsertionAdapter<ParameterThreshold>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts on a unique constraint replaces the stored row.
        return "INSERT OR REPLACE INTO `parameter_thresholds` (`profile_id`,`parameter_id`,`threshold_enabled`,`threshold_min`,`threshold_max`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParameterThreshold value) {
        stmt.bindLong(1, value.profileId);
        final long _tmp = Converters.fromParameterType(value.parameterId);
        stmt.bindLong(2, _tmp);
        // The flag is stored as 1 or 0, the form that ParameterThresholdQuery turns back into a
        // boolean with != 0.
        final long _tmp_1 = value.thresholdEnabled ? 1L : 0L;
        stmt.bindLong(3, _tmp_1);
        stmt.bindDouble(4, value.thresholdMin);
        stmt.bindDouble(5, value.thresholdMax);
      }
    };
    new AtomicBoolean(false);
  }

  @Override
  public void insertAll(ParameterThreshold... thresholds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty varargs array inserts nothing, and the empty transaction still commits.
      __insertionAdapterOfParameterThreshold.insert(thresholds);
      // If this line is not reached, endTransaction discards every row inserted above.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
