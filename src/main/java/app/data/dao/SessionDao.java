package app.data.dao;

import app.model.Session;

/**
 * Room DAO of the sessions table (implemented by SessionDaoImpl).
 */
public interface SessionDao {
    long insertSession(Session session);

    int updateSession(Session session);
}
