/*
 * Forwards values from an Rx callback into an emitter, with the kind fixed at construction. Both
 * branches cast the emitter to CreateObservable.CreateEmitter, so any other Emitter type fails
 * with ClassCastException.
 */
package app.navigation;

import app.internal.Intrinsics;
import app.reactive.operators.CreateObservable;
import app.rx.core.Emitter;
import app.rx.functions.Consumer;

import java.io.File;

// Kind 0 passes an error on to the emitter, any other kind passes on the generated file.
public final class ResultConsumer implements Consumer {
    /**
     * Fixed at construction, so every accept call on an instance takes the same branch.
     */
    public final int kind;
    public final Emitter callback;

    public ResultConsumer(Emitter it, int i) {
        this.kind = i;
        this.callback = it;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0: {
                Emitter it = this.callback;
                // For kind 0 the value must be a Throwable; any other value throws
                // ClassCastException here.
                Throwable error = (Throwable) value;
                Intrinsics.checkNotNullParameter(it, "$it");
                ((CreateObservable.CreateEmitter) it).onError(error);
                return;
            }
            default: {
                Emitter it2 = this.callback;
                // For the other kinds the value must be a File.
                File file = (File) value;
                Intrinsics.checkNotNullParameter(it2, "$it");
                ((CreateObservable.CreateEmitter) it2).onNext(file);
                return;
            }
        }
    }
}
