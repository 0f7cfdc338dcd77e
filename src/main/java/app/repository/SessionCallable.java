/*
 * Bundles three jobs selected by kind. Kind 0 deletes every session whose uuid is in a UUID array
 * and returns the count, kind 1 updates a Session through the session DAO, and any other kind
 * copies a GLSurfaceView's drawing cache into a new Bitmap. The database kinds read
 * DatabaseProvider.instance and throw if it is unset.
 */
package app.repository;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalvono.merlin.db.AppDatabaseSchema;

import java.util.UUID;
import java.util.concurrent.Callable;


import converters.Converters;
import app.data.DatabaseProvider;

import app.data.dao.SessionDaoImpl;

import app.model.Session;

import kotlin.jvm.internal.Intrinsics;

public final class SessionCallable implements Callable {
    public final int kind;
    public final Object argument;

    public SessionCallable(Object obj, int i) {
        this.kind = i;
        this.argument = obj;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                UUID[] sessionIds = (UUID[]) this.argument;
                AppDatabaseSchema appDatabaseSchema = DatabaseProvider.instance;
                if (appDatabaseSchema == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
                SessionDaoImpl sessionDao = (SessionDaoImpl) appDatabaseSchema.sessionDao();
                sessionDao.database.assertNotSuspendingTransaction();
                StringBuilder builder = new StringBuilder();
                // For three ids the SQL becomes DELETE FROM sessions WHERE uuid IN (?,?,?), with
                // one placeholder per array element.
                builder.append("DELETE FROM sessions WHERE uuid IN (");
                StringUtil.appendPlaceholders(builder, sessionIds.length);
                String sql = builder.append(")").toString();
                SupportSQLiteStatement statement = sessionDao.database.compileStatement(sql);
                // Bind indexes are one-based and follow the array order, so each UUID fills the
                // placeholder at its own position.
                int index = 1;
                for (UUID sessionId : sessionIds) {
                    // A null text form is bound as SQL NULL, which matches no row under IN.
                    String value = Converters.fromUuid(sessionId);
                    if (value == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindString(index, value);
                    }
                    index++;
                }
                // The statement is compiled and bound before the transaction starts, so only its
                // execution runs inside it.
                sessionDao.database.beginTransaction();
                int deleted;
                try {
                    // executeUpdateDelete returns the number of rows removed.
                    deleted = statement.executeUpdateDelete();
                    sessionDao.database.setTransactionSuccessful();
                } finally {
                    sessionDao.database.endTransaction();
                }
                return deleted;
            }
            case 1: {
                Session session = (Session) this.argument;
                AppDatabaseSchema appDatabaseSchema2 = DatabaseProvider.instance;
                if (appDatabaseSchema2 != null) {
                    return appDatabaseSchema2.sessionDao().updateSession(session);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
            }
            default: {
                GLSurfaceView view = (GLSurfaceView) this.argument;
                // The cache must be enabled and built for getDrawingCache to return content. A
                // null result is reported as an IllegalStateException.
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap viewBitmap = view.getDrawingCache();
                if (viewBitmap == null) {
                    throw new IllegalStateException("View drawing cache is empty");
                }
                // copy this bitmap otherwise destroy destroys it
                Bitmap bitmap = Bitmap.createBitmap(viewBitmap);

                // The cache is freed and disabled only after the copy, so the returned bitmap
                // stays valid.
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);

                return bitmap;
            }
        }
    }
}
