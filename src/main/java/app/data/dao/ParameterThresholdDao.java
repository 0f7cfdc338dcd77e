package app.data.dao;

import app.model.ParameterThreshold;

/**
 * Room DAO of the parameter_thresholds table (implemented by ParameterThresholdDaoImpl).
 */
public interface ParameterThresholdDao {
    void insertAll(ParameterThreshold... thresholds);
}
