package androidx.room;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for androidx.room:room-rxjava2's RxRoom (not served by the registry): only
 * createFlowable, which runs the callable now and again after each change Room's invalidation
 * tracker reports for the named tables, on the database's query (or transaction) executor as
 * room-rxjava2 does. A null result emits nothing.
 */
public final class RxRoom {
    private RxRoom() {
    }

    public static <T> Flowable<T> createFlowable(final RoomDatabase database, final boolean inTransaction,
                                                 final String[] tableNames, final Callable<T> callable) {
        return Flowable.<T>create(emitter -> {
            Runnable query = () -> {
                try {
                    T value = inTransaction ? database.runInTransaction(callable) : callable.call();
                    if (value != null && !emitter.isCancelled()) emitter.onNext(value);
                } catch (Exception e) {
                    emitter.tryOnError(e);
                }
            };
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(@NonNull Set<String> tables) {
                    if (!emitter.isCancelled()) query.run();
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
            query.run();
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.from(
                inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor()));
    }
}
