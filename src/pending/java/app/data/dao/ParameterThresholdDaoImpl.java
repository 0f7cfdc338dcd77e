package app.data.dao;

import app.data.converter.Converters;
import app.model.ParameterThreshold;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stores per-profile thresholds with INSERT OR REPLACE, so a row clashing on a unique key is
 * replaced.
 */
public final class ParameterThresholdDaoImpl implements ParameterThresholdDao {
  public final y3.h_2 __db;

  public final y3.c_2<ParameterThreshold> __insertionAdapterOfParameterThreshold;

  public ParameterThresholdDaoImpl(y3.h_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfParameterThreshold = new y3.c_2<ParameterThreshold>(__db) {
      @Override
      public String b() {
        return "INSERT OR REPLACE INTO `parameter_thresholds` (`profile_id`,`parameter_id`,`threshold_enabled`,`threshold_min`,`threshold_max`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void d(c4.f_2 stmt, ParameterThreshold value) {
        stmt.r.bindLong(1, value.profileId);
        final long _tmp = Converters.fromParameterType(value.parameterId);
        stmt.r.bindLong(2, _tmp);
        // The flag is stored as 1 or 0, and ParameterThresholdQuery reads any nonzero value as
        // true.
        final long _tmp_1 = value.thresholdEnabled ? 1L : 0L;
        stmt.r.bindLong(3, _tmp_1);
        stmt.r.bindDouble(4, value.thresholdMin);
        stmt.r.bindDouble(5, value.thresholdMax);
      }
    };
    new AtomicBoolean(false);
  }

  @Override
  public void insertAll(ParameterThreshold... thresholds) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfParameterThreshold.f(thresholds);
      // Skipped when the insert throws, while g() in the finally block runs either way.
      __db.l();
    } finally {
      __db.g();
    }
  }
}
