/*
 * Wraps one of four blocking operations behind Callable so it can be handed to a scheduler or an
 * Rx source, chosen by the int kind given at construction. Kind 0 deletes a Tag in a transaction,
 * 1 inserts a Session, 2 inserts a list of parameter summaries and returns their ids, and any
 * other value recursively deletes a File. The argument is cast to the type that kind expects, so a
 * mismatched pair fails with ClassCastException only when call() runs. Kinds 0 to 2 read the
 * shared DatabaseProvider.instance and throw if it has not been set.
 */
package app.repository;

import com.dalvono.merlin.db.AppDatabaseSchema;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.DatabaseProvider;

import app.data.dao.TagDaoImpl;

import app.model.Session;
import app.model.Tag;

import kotlin.Unit;

import kotlin.io.FilesKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of several database or file operations, selected by {@code kind}.
 */
public final class DataAccessCallable implements Callable {
    /**
     * Selects the branch in call(); any value other than 0, 1 and 2 falls through to file
     * deletion, which ProfileWriteCallable reaches by passing 3.
     */
    public final int kind;
    public final Object argument;

    public DataAccessCallable(Object obj, int i) {
        this.kind = i;
        this.argument = obj;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                Tag tag = (Tag) this.argument;
                AppDatabaseSchema appDatabaseSchema = DatabaseProvider.instance;
                if (appDatabaseSchema != null) {
                    TagDaoImpl tagDao = (TagDaoImpl) appDatabaseSchema.tagDao();
                    // The transaction is begun on the DAO's own database. The finally block ends
                    // it whether or not the delete throws, and it commits only if
                    // setTransactionSuccessful was reached.
                    tagDao.__db.assertNotSuspendingTransaction();
                    tagDao.__db.beginTransaction();
                    try {
                        tagDao.__deletionAdapterOfTag.handle(tag);
                        tagDao.__db.setTransactionSuccessful();
                    } finally {
                        tagDao.__db.endTransaction();
                    }
                    return Unit.INSTANCE;
                } else {
                    // Throws an UninitializedPropertyAccessException when the database holder is
                    // unset, so the next line is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
            }
            case 1: {
                Session session = (Session) this.argument;
                AppDatabaseSchema appDatabaseSchema2 = DatabaseProvider.instance;
                if (appDatabaseSchema2 != null) {
                    return appDatabaseSchema2.sessionDao().insertSession(session);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
            }
            case 2: {
                List list = (List) this.argument;
                AppDatabaseSchema appDatabaseSchema3 = DatabaseProvider.instance;
                if (appDatabaseSchema3 != null) {
                    return appDatabaseSchema3.parameterSummaryDao().insertAndReturnIds(list);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
            }
            default: {
                File file = (File) this.argument;
                // The Boolean result is false if any part of the tree could not be deleted.
                return FilesKt.deleteRecursively(file);
            }
        }
    }
}
