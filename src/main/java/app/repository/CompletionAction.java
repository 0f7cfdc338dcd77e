package app.repository;

import io.reactivex.MaybeEmitter;
import io.reactivex.functions.Action;

/**
 * Lost lambda class of ModuleSerialSubscriber (the module lookup): completes the emitter when the
 * lookup finds no module. Kind 0 is the only one called.
 */
public final class CompletionAction implements Action {
    public final MaybeEmitter<?> emitter;
    public final int kind;

    public CompletionAction(MaybeEmitter<?> emitter, int kind) {
        this.emitter = emitter;
        this.kind = kind;
    }

    @Override
    public void run() {
        emitter.onComplete();
    }
}
