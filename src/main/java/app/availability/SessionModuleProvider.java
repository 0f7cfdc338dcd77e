/*
 * Lazy initializer for MerlinConfig's notifier; invoke returns the shared SessionModule instance,
 * so resolving it never builds a new object.
 */
package app.availability;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SessionModuleProvider extends Lambda implements Function0 {
    public static final SessionModuleProvider instance = new SessionModuleProvider();
    public SessionModuleProvider() {
        super(0);
    }
    @Override
    public Object invoke() {
        return SessionModule.instance;
    }
}
