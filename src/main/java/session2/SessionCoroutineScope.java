/*
 * Coroutine scope whose context is a dispatcher over the session's single-thread executor, so
 * coroutines launched in it run one at a time on that thread. The context holds no Job. The
 * session's executor must be set before this scope is built.
 */
package session2;

import java.util.concurrent.ExecutorService;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.ExecutorCoroutineDispatcherImpl;

public final class SessionCoroutineScope implements CoroutineScope {
    public final CoroutineContext coroutineContext;

    public SessionCoroutineScope(SessionModel this$0) {
        ExecutorService executor = this$0.executor;
        Intrinsics.checkNotNullExpressionValue(executor, "executor");
        this.coroutineContext = new ExecutorCoroutineDispatcherImpl(executor);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.coroutineContext;
    }
}
