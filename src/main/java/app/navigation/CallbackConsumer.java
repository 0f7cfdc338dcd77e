package app.navigation;

import io.reactivex.ObservableEmitter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Relays a consumer call to the emitter. Type 0 ignores the value and completes the emitter. Other
 * types pass the value to it as the error.
 */
public final class CallbackConsumer implements io.reactivex.functions.Consumer {
    public final int type;
    public final ObservableEmitter callback;

    public CallbackConsumer(ObservableEmitter emitter, int i) {
        this.type = i;
        this.callback = emitter;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.type;
        ObservableEmitter emitter = this.callback;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(emitter, "$it");
                emitter.onComplete();
                return;
            default:
                // In this branch obj must be a Throwable; anything else throws ClassCastException.
                Throwable error = (Throwable) obj;
                Intrinsics.checkNotNullParameter(emitter, "$it");
                emitter.onError(error);
                return;
        }
    }
}
