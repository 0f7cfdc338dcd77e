package app.data.dao;



/**
 * Room DAO of the profiles table (implemented by ProfileDaoImpl2; its queries are the *ProfileQuery classes).
 */
public interface ProfileDao {

}
