package app.data.dao;



/**
 * Room DAO of the module_session_records table; the code keeps no query for it (implemented by ModuleSessionRecordDaoImpl).
 */
public interface ModuleSessionRecordDao {

}
