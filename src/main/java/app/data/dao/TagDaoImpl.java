/*
 * Writes and deletes rows of the `tags` table, keyed by a string id. Its adapters are built once
 * on the shared RoomDatabase. insertIds wraps a batch insert in a transaction so that the whole
 * batch commits or none of it does. TagListQuery reads tags back through the same __db field.
 */
package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.Tag;

public final class TagDaoImpl implements TagDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;
    public final EntityDeletionOrUpdateAdapter<Tag> __deletionAdapterOfTag;

    private final class TagInsertionAdapter extends EntityInsertionAdapter<Tag> {
        public TagInsertionAdapter(RoomDatabase __db) {
            super(__db);
        }

        @Override
        public String createQuery() {
            // OR IGNORE leaves an existing tag with the same id untouched and raises no error, so
            // re-adding a tag is harmless.
            return "INSERT OR IGNORE INTO `tags` (`id`) VALUES (?)";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, Tag value) {
            if (value.id == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, value.id);
            }
        }
    }

    private final class TagDeletionAdapter extends EntityDeletionOrUpdateAdapter<Tag> {
        public TagDeletionAdapter(RoomDatabase __db) {
            super(__db);
        }

        @Override
        public String createQuery() {
            // Deletes by id alone, so the tag row is removed whatever other state the caller's Tag
            // holds.
            return "DELETE FROM `tags` WHERE `id` = ?";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, Tag value) {
            if (value.id == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, value.id);
            }
        }
    }

    public TagDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTag =

                new TagInsertionAdapter(__db);
        this.__deletionAdapterOfTag =
                new TagDeletionAdapter(__db);

    }

    /**
     * Inserts all rows in one transaction and returns one row id per argument, in argument order.
     */
    public long[] insertIds(Tag... rows) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long[] _result = this.__insertionAdapterOfTag.insertAndReturnIdsArray(rows);
            // Reached only if every insert succeeded. An exception skips it, and endTransaction
            // then ends the batch without committing it.
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }
}
