/*
 * Writes and removes rows of `sessions_tags`, each of which links one session UUID to one tag id.
 * An insertion adapter uses INSERT OR REPLACE and a deletion adapter matches on both columns. Both
 * adapters are built once in the constructor on the shared RoomDatabase. SessionTagIdListQuery
 * reads through the same __db field.
 */
package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.SessionTag;
import converters.Converters;

public final class SessionTagDaoImpl implements SessionTagDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<SessionTag> __insertionAdapterOfSessionTag;
    public final EntityDeletionOrUpdateAdapter<SessionTag> __deletionAdapterOfSessionTag;

    private final class SessionTagInsertionAdapter extends EntityInsertionAdapter<SessionTag> {
        public SessionTagInsertionAdapter(RoomDatabase __db) {
            super(__db);
        }

        @Override
        public String createQuery() {
            // OR REPLACE means that adding a link that conflicts with an existing row replaces it
            // instead of failing.
            return "INSERT OR REPLACE INTO `sessions_tags` (`session_uuid`,`tag_id`) VALUES (?,?)";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, SessionTag value) {
            // The UUID is stored as text through Converters.fromUuid. If that gives null, NULL is
            // bound instead.
            String _tmp = Converters.fromUuid(value.sessionUUID);
            if (_tmp == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, _tmp);
            }
            if (value.tagId == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, value.tagId);
            }
        }
    }

    private final class SessionTagDeletionAdapter extends EntityDeletionOrUpdateAdapter<SessionTag> {
        public SessionTagDeletionAdapter(RoomDatabase __db) {
            super(__db);
        }

        @Override
        public String createQuery() {
            // The row is identified by both the session and the tag, so one call removes a single
            // tag from a single session.
            return "DELETE FROM `sessions_tags` WHERE `session_uuid` = ? AND `tag_id` = ?";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, SessionTag value) {
            // A null UUID or tag id binds NULL, and an equality test with NULL never matches, so
            // such a link deletes nothing.
            String _tmp = Converters.fromUuid(value.sessionUUID);
            if (_tmp == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, _tmp);
            }
            if (value.tagId == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, value.tagId);
            }
        }
    }

    /**
     * Both adapters share this database and prepare their statements from createQuery when used.
     */
    public SessionTagDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSessionTag =

                new SessionTagInsertionAdapter(__db);
        this.__deletionAdapterOfSessionTag =
                new SessionTagDeletionAdapter(__db);

    }
}
