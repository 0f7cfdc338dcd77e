/*
 * Forwards an error received by an Rx doOnError hook to a MaybeEmitter, so a lookup failure
 * reaches the Maybe that the caller subscribed to.
 */
package app.repository;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer<Object> {
    public final int kind;
    public final MaybeEmitter emitter;

    public ErrorConsumer(MaybeEmitter emitter, int i) {
        this.kind = i;
        this.emitter = emitter;
    }

    @Override
    public final void accept(Object obj) {
        // Both kinds behave the same way: the value is cast to Throwable and passed to onError.
        switch (this.kind) {
            case 0: {
                MaybeEmitter emitter = this.emitter;
                Throwable th = (Throwable) obj;
                emitter.onError(th);
                return;
            }
            default: {
                MaybeEmitter emitter2 = this.emitter;
                Throwable th2 = (Throwable) obj;
                emitter2.onError(th2);
                return;
            }
        }
    }
}
