/*
 * Accumulates errors into one Throwable until terminated. addThrowable merges each new error with
 * the current one by compare-and-set, and terminate swaps in the shared TERMINATED marker and
 * returns what was collected.
 */
package app.rx.internal;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

public final class ErrorCollector extends AtomicReference<Throwable> {

    public boolean addThrowable(Throwable throwable) {
        Throwable current;
        Throwable update;

        Throwable TERMINATED = ExceptionHelper.TERMINATED;
        do {
            current = get();
            // After termination, further errors are refused and the caller gets false.
            if (current == TERMINATED) {
                return false;
            }

            if (current == null) {
                update = throwable;
            } else {
                update = new CompositeException(current, throwable);
            }

        } while (!compareAndSet(current, update));

        return true;
    }

    public Throwable terminate() {
        Throwable TERMINATED = ExceptionHelper.TERMINATED;
        Throwable oldErrCollectorVal = get();
        Throwable toReturn = oldErrCollectorVal;

        // When already terminated, the swap is skipped and the marker itself is returned.
        if (oldErrCollectorVal != TERMINATED) {
           toReturn = getAndSet(TERMINATED);
        }

        return toReturn;
    }
}
