package app.data.dao;

import app.model.Tag;

/**
 * Room DAO of the tags table (implemented by TagDaoImpl).
 */
public interface TagDao {
    long[] insertIds(Tag... rows);
}
