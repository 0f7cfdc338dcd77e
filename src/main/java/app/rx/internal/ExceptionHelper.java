/*
 * Converts Throwables for callers that must rethrow them. toRuntimeException throws Errors and
 * wraps checked exceptions, and toException returns Exceptions and rethrows anything else
 * unchecked. TERMINATED is a stackless marker that ErrorCollector compares by identity.
 */
package app.rx.internal;

public final class ExceptionHelper {

    public static final Throwable TERMINATED = new TerminatedException();

    public static RuntimeException toRuntimeException(Throwable thrown) {
        if (thrown instanceof Error) {
            throw (Error) thrown;
        } else if (thrown instanceof RuntimeException) {
            RuntimeException ex = (RuntimeException) thrown;
            return ex;
        } else {
            RuntimeException ex = new RuntimeException(thrown);
            return ex;
        }
    }

    public static <E extends Throwable> Exception toException(Throwable thrown) {
        try {
            if (thrown instanceof Exception) {
                Exception ex = (Exception) thrown;
                return ex;
            } else {
                throw (E) thrown;
            }
        } catch (Throwable thr) {
            throw rethrow(thr);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause, and the
     * return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
        throw (T) thr;
    }

    public static final class TerminatedException extends Throwable {

        public TerminatedException() {
            super("No further exceptions");
        }

        /**
         * Skips stack capture for the shared marker instance.
         */
        @Override
        public Throwable fillInStackTrace() {
            return this;
        }
    }
}
