/*
 * Relays a value from an Rx doOnSuccess or doOnError hook to a MaybeEmitter. Kinds 0 and 1 cast
 * the value to Module and emit it with onSuccess, and any other kind treats it as a Throwable and
 * calls onError. The kind must match the hook it is attached to, or the cast fails at runtime.
 */
package app.repository;

import app.model.Module;
import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Consumer;

public final class ObservableConsumer implements Consumer<Object> {
    public final int kind;
    public final MaybeEmitter emitter;

    public ObservableConsumer(MaybeEmitter emitter, int i) {
        this.kind = i;
        this.emitter = emitter;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                MaybeEmitter emitter = this.emitter;
                // onSuccess is terminal for the Maybe, so a later signal on the same emitter has
                // no effect.
                Module module = (Module) obj;
                ((MaybeEmitter<Module>) emitter).onSuccess(module);
                return;
            }
            case 1: {
                MaybeEmitter emitter2 = this.emitter;
                Module module2 = (Module) obj;
                ((MaybeEmitter<Module>) emitter2).onSuccess(module2);
                return;
            }
            default: {
                MaybeEmitter emitter3 = this.emitter;
                Throwable th = (Throwable) obj;
                emitter3.onError(th);
                return;
            }
        }
    }
}
