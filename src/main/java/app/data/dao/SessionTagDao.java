package app.data.dao;



/**
 * Room DAO of the sessions_tags table (implemented by SessionTagDaoImpl).
 */
public interface SessionTagDao {

}
