/*
 * Stores ParameterSummary rows in the parameter_summaries table through a Room insertion adapter.
 * The constructor builds the adapter, whose SQL and bind method map the six fields to positional
 * parameters in order. insertAndReturnIds runs the whole batch inside one transaction, so the rows
 * are committed together or rolled back together.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import converters.Converters;
import app.model.ParameterSummary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParameterSummaryDaoImpl implements ParameterSummaryDao {
  public final RoomDatabase __db;
  public final EntityInsertionAdapter<ParameterSummary> __insertionAdapterOfParameterSummary;

  public ParameterSummaryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfParameterSummary = new EntityInsertionAdapter<ParameterSummary>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on a unique constraint replace the stored one
        // instead of failing the batch.
        return "INSERT OR REPLACE INTO `parameter_summaries` (`session_uuid`,`parameter_id`,`average`,`min`,`max`,`last`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParameterSummary value) {
        final String _tmp = Converters.fromUuid(value.sessionUUID);
        // A null UUID string is bound as an explicit NULL.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // The parameter type is stored as the long code that Converters gives it.
        stmt.bindLong(2, Converters.fromParameterType(value.parameterId));
        stmt.bindDouble(3, value.average);
        stmt.bindDouble(4, value.minimum);
        stmt.bindDouble(5, value.maximum);
        stmt.bindDouble(6, value.last);
      }
    };
  }

  @Override
  public List<Long> insertAndReturnIds(List<ParameterSummary> summaries) {
    // This is Room's check against running this blocking transaction inside a suspending one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each summary and collects the row id it got, in input order (the adapter's
      // bind is protected in room-runtime, so its own list insert runs the loop).
      final List<Long> _result = __insertionAdapterOfParameterSummary.insertAndReturnIdsList(summaries);
      // Without this mark, endTransaction rolls back every insert.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
