/*
 * Shared singleton callbacks for RxJava: a no-op Runnable, Action, Consumer and LongConsumer, plus
 * an error consumer that routes every Throwable to the global RxJavaPlugins error hook. The
 * instances hold no state, so one copy can serve any number of subscriptions.
 */
package app.rx;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class RxEmptyFunctions {

    public static final Runnable EMPTY_RUNNABLE = new EmptyRunnable();

    public static final Action EMPTY_ACTION = new EmptyAction();

    public static final Consumer<Object> EMPTY_CONSUMER = new EmptyConsumer();

    public static final Consumer<Throwable> ERROR_CONSUMER = new UndeliverableErrorConsumer();

    public static final io.reactivex.functions.LongConsumer EMPTY_LONG_CONSUMER = new EmptyLongConsumer();

    public static final class EmptyAction implements Action {
        @Override
        public void run() {
        }

        @Override
        public String toString() {
            return "EmptyAction";
        }
    }

    public static final class EmptyConsumer implements Consumer<Object> {
        @Override
        public void accept(Object t) {
        }

        @Override
        public String toString() {
            return "EmptyConsumer";
        }
    }

    public static final class EmptyLongConsumer implements io.reactivex.functions.LongConsumer {
        @Override
        public void accept(long value) {
        }
    }

    public static final class EmptyRunnable implements Runnable {
        @Override
        public void run() {
        }

        @Override
        public String toString() {
            return "EmptyRunnable";
        }
    }

    public static final class UndeliverableErrorConsumer implements Consumer<Throwable> {
        @Override
        public void accept(Throwable e) {
            // Wrapping marks the error as unhandled by any subscriber; onError then calls the
            // installed error handler, or with none set prints the trace and passes it to the
            // thread's uncaught-exception handler.
            RxJavaPlugins.onError(new OnErrorNotImplementedException(e));
        }
    }
}
