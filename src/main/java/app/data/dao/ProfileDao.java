package app.data.dao;



/**
 * Room DAO of the profiles table (implemented by ProfileDaoImpl; its queries are the *ProfileQuery classes).
 */
public interface ProfileDao {

}
