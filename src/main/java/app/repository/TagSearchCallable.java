/*
 * Both branches wrap the search term in % wildcards, run a one-parameter Room query inside a
 * transaction on the DAO's database, and release the cursor and the statement before ending the
 * transaction. Results are read fully from the cursor before returning, so callers get a plain
 * array or list that is empty when nothing matches. DatabaseProvider.instance must be set before
 * call() runs.
 */
package app.repository;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dalvono.merlin.db.AppDatabaseSchema;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

import converters.Converters;
import app.data.DatabaseProvider;

import app.data.dao.SessionTagDao;
import app.data.dao.SessionTagDaoImpl;
import app.data.dao.TagDao;
import app.data.dao.TagDaoImpl;

import app.model.Tag;

import kotlin.jvm.internal.Intrinsics;

/**
 * Searches tags by a substring of their id: kind 0 returns the UUIDs of the sessions
 * carrying a matching tag, any other kind returns the matching tags.
 */
public final class TagSearchCallable implements Callable {
    public final int kind;
    public final String query;

    public TagSearchCallable(String str, int i) {
        this.kind = i;
        this.query = str;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                String tagSearchString = this.query;
                AppDatabaseSchema appDatabaseSchema = DatabaseProvider.instance;
                if (appDatabaseSchema == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
                SessionTagDao trendDao = appDatabaseSchema.sessionTagDao();
                // A query of run gives %run%, which matches ids such as run or morning run. Under
                // SQLite's default LIKE the match ignores ASCII case, and any % or _ in the input
                // keeps its wildcard meaning.
                String pattern = "%" + tagSearchString + "%";
                SessionTagDaoImpl sessionTagDao = (SessionTagDaoImpl) trendDao;
                // DISTINCT collapses a session that carries several matching tags into one UUID.
                // The inner join on sessions drops tag links whose session row is absent.
                RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT DISTINCT sessions_tags.session_uuid FROM sessions INNER JOIN sessions_tags ON sessions.uuid = sessions_tags.session_uuid INNER JOIN tags ON tag_id=tags.id WHERE tags.id LIKE ?",
                        1);
                if (pattern == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, pattern);
                }
                sessionTagDao.__db.assertNotSuspendingTransaction();
                sessionTagDao.__db.beginTransaction();
                UUID[] uuidList;
                try {
                    Cursor cursor = DBUtil.query(sessionTagDao.__db, statement, false, null);
                    try {
                        // The array is sized from the row count up front and filled in cursor
                        // order, one UUID per row taken from column 0.
                        uuidList = new UUID[cursor.getCount()];
                        int i = 0;
                        while (cursor.moveToNext()) {
                            uuidList[i] = Converters.toUuid(cursor.getString(0));
                            i++;
                        }
                        // The transaction is marked successful only after every row has been read,
                        // so a failure while reading ends it without that mark.
                        sessionTagDao.__db.setTransactionSuccessful();
                    } finally {
                        // Closing the cursor and releasing the statement sit in an inner finally,
                        // so both happen before the outer finally ends the transaction.
                        cursor.close();
                        statement.release();
                    }
                } finally {
                    sessionTagDao.__db.endTransaction();
                }
                return uuidList;
            }
            default: {
                String searchString = this.query;
                AppDatabaseSchema appDatabaseSchema2 = DatabaseProvider.instance;
                if (appDatabaseSchema2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
                TagDao userDao = appDatabaseSchema2.tagDao();
                String pattern = "%" + searchString + "%";
                TagDaoImpl tagDao = (TagDaoImpl) userDao;
                // release returns the acquired query to Room's pool, so the statement must not be
                // used after the finally below.
                RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT *FROM tags WHERE tags.id LIKE ?", 1);
                if (pattern == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, pattern);
                }
                tagDao.__db.assertNotSuspendingTransaction();
                tagDao.__db.beginTransaction();
                ArrayList tags;
                try {
                    Cursor cursor = DBUtil.query(tagDao.__db, statement, false, null);
                    try {
                        // Only the id column is read; getColumnIndexOrThrow fails if the result
                        // has no such column.
                        int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        // The capacity matches the row count, so the list does not grow while it
                        // is filled.
                        tags = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            String tagId = cursor.getString(idColumn);
                            tags.add(new Tag(tagId));
                        }
                        tagDao.__db.setTransactionSuccessful();
                    } finally {
                        cursor.close();
                        statement.release();
                    }
                } finally {
                    tagDao.__db.endTransaction();
                }
                return tags;
            }
        }
    }
}
