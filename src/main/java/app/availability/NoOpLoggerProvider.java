/*
 * Lazy initializer for MerlinConfig's log sink; invoke returns a new NoOpEventLogger, which the
 * lazy then keeps for later calls.
 */
package app.availability;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpLoggerProvider extends Lambda implements Function0 {
    public static final NoOpLoggerProvider instance = new NoOpLoggerProvider();
    public NoOpLoggerProvider() {
        super(0);
    }
    @Override
    public Object invoke() {
        return new NoOpEventLogger();
    }
}
