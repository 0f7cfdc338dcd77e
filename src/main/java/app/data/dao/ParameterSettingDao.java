package app.data.dao;



/**
 * Room DAO of the parameter_settings table (implemented by ParameterSettingDao2).
 */
public interface ParameterSettingDao {

}
