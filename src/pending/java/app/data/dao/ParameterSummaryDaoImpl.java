package app.data.dao;

import app.data.converter.Converters;
import app.model.ParameterSummary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Writes parameter summaries with INSERT OR REPLACE, so a new row that clashes with an existing
 * row on a unique key replaces it.
 */
public final class ParameterSummaryDaoImpl implements ParameterSummaryDao {
  public final y3.h_2 __db;
  public final y3.c_2<ParameterSummary> __insertionAdapterOfParameterSummary;

  public ParameterSummaryDaoImpl(y3.h_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfParameterSummary = new y3.c_2<ParameterSummary>(__db) {
      @Override
      public String b() {
        return "INSERT OR REPLACE INTO `parameter_summaries` (`session_uuid`,`parameter_id`,`average`,`min`,`max`,`last`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void d(c4.f_2 stmt, ParameterSummary value) {
        // A null result from the UUID conversion is bound as SQL NULL in session_uuid.
        final String _tmp = Converters.fromUuid(value.sessionUUID);
        if (_tmp == null) {
          stmt.r.bindNull(1);
        } else {
          stmt.r.bindString(1, _tmp);
        }
        // Bind positions 1 to 6 must stay in the column order of the SQL in b().
        stmt.r.bindLong(2, Converters.fromParameterType(value.parameterId));
        stmt.r.bindDouble(3, value.average);
        stmt.r.bindDouble(4, value.minimum);
        stmt.r.bindDouble(5, value.maximum);
        stmt.r.bindDouble(6, value.last);
      }
    };
  }

  @Override
  public List<Long> insertAndReturnIds(List<ParameterSummary> summaries) {
    __db.b();
    __db.c();
    try {
      final List<Long> _result;
      final c4.f_2 stmt = __insertionAdapterOfParameterSummary.a();
      try {
        // Insert each summary and collect the row id it got
        _result = new ArrayList<>(summaries.size());
        int index = 0;
        Iterator<ParameterSummary> iterator = summaries.iterator();
        while (iterator.hasNext()) {
          __insertionAdapterOfParameterSummary.d(stmt, iterator.next());
          // Adding at index is the same as appending, since index always equals the list size, so
          // ids come back in input order. An empty input gives an empty list.
          _result.add(index, stmt.a());
          index++;
        }
      } finally {
        // Runs even if binding or inserting throws partway through the list.
        __insertionAdapterOfParameterSummary.c(stmt);
      }
      // Reached only when every summary went in without an exception.
      __db.l();
      return _result;
    } finally {
      __db.g();
    }
  }
}
