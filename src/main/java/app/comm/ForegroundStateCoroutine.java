/*
 * Coroutine body launched each time the app foreground flag changes. It runs to completion in one
 * step with no suspension points. invoke makes a fresh copy through create and runs invokeSuspend
 * on it with Unit, so repeated launches never share state. The body calls handleAppBackground on
 * the owner whatever the new flag value is, after throwOnFailure rethrows any failure carried by
 * the resume result.
 */
package app.comm;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/* compiled from: CoreCommunicationService.kt */
@DebugMetadata(c = "com.dalvono.swallow.core.service.CoreCommunicationService$ServiceCore$onAppForegroundStateChanged$1$1", f = "CoreCommunicationService.kt", l = {}, m = "invokeSuspend")
public final class ForegroundStateCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final CoreCommunicationService.ServiceCore owner;

    public ForegroundStateCoroutine(CoreCommunicationService.ServiceCore owner, Continuation<? super ForegroundStateCoroutine> $completion) {
        super(2, (Continuation) $completion);
        this.owner = owner;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        // Each start gets a new instance bound to the same owner.
        return (Continuation<Unit>) (Continuation) new ForegroundStateCoroutine(this.owner, (Continuation) $completion);
    }

    @Override
    public Object invoke(CoroutineScope o, Continuation<? super Unit> c) {
        return ((ForegroundStateCoroutine) (Continuation) create(o, c)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        this.owner.handleAppBackground();
        return Unit.INSTANCE;
    }
}
