/*
 * Coroutine scope whose context is only the IO dispatcher and holds no Job, so coroutines launched
 * in it have no parent to cancel them.
 */
package app.repository;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

public final class IoScope implements CoroutineScope {

    public final CoroutineContext context = Dispatchers.getIO();

    @Override
    public CoroutineContext getCoroutineContext() {
        return context;
    }
}
