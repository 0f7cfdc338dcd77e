package app.data.dao;



/**
 * Room DAO of the parameter_settings table (implemented by ParameterSettingDaoImpl).
 */
public interface ParameterSettingDao {

}
