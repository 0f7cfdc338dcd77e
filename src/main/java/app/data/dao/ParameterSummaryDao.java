package app.data.dao;

import app.model.ParameterSummary;

import java.util.List;

/**
 * Room DAO of the parameter_summaries table (implemented by ParameterSummaryDaoImpl).
 */
public interface ParameterSummaryDao {
    List<Long> insertAndReturnIds(List<ParameterSummary> summaries);
}
