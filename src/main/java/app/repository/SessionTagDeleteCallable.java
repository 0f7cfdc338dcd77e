/*
 * Deletes the link between one session and one tag. It builds a SessionTag from the two
 * constructor values and passes it to the DAO's deletion adapter inside a transaction on the DAO's
 * database. call() returns the number of rows removed, 0 when the pair was not stored, and throws
 * if DatabaseProvider.instance is unset.
 */
package app.repository;

import com.dalvono.merlin.db.AppDatabaseSchema;

import java.util.UUID;
import java.util.concurrent.Callable;

import app.data.DatabaseProvider;

import app.data.dao.SessionTagDao;
import app.data.dao.SessionTagDaoImpl;

import app.model.SessionTag;

import kotlin.jvm.internal.Intrinsics;

public final class SessionTagDeleteCallable implements Callable {
    public final UUID sessionUUID;
    public final String tag;

    @Override
    public final Object call() {
        UUID uuid = sessionUUID;
        String tagName = tag;
        AppDatabaseSchema appDatabaseSchema = DatabaseProvider.instance;
        if (appDatabaseSchema == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
        SessionTagDao trendDao = appDatabaseSchema.sessionTagDao();
        SessionTag[] sessionTags = {new SessionTag(uuid, tagName)};
        SessionTagDaoImpl sessionTagDao = (SessionTagDaoImpl) trendDao;
        sessionTagDao.__db.assertNotSuspendingTransaction();
        sessionTagDao.__db.beginTransaction();
        int deleted;
        try {
            // handleMultiple takes an array, here holding a single SessionTag, and returns the
            // summed count of rows it removed.
            deleted = sessionTagDao.__deletionAdapterOfSessionTag.handleMultiple(sessionTags);
            sessionTagDao.__db.setTransactionSuccessful();
        } finally {
            sessionTagDao.__db.endTransaction();
        }
        return deleted;
    }

    public SessionTagDeleteCallable(UUID sessionUUID, String tag) {
        this.sessionUUID = sessionUUID;
        this.tag = tag;
    }

}
