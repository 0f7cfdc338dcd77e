package app.data.dao;



/**
 * Room DAO of the sessions_tags table (implemented by SessionTagDao2).
 */
public interface SessionTagDao {

}
