package app.repository;

import app.model.Module;

/**
 * Kinds 0 and 1 pass a Module to the emitter through the same call. Any other kind passes a
 * Throwable through a different one, so the argument type must match the kind.
 */
public final class ObservableConsumer implements wg.b_2 {
    public final int kind;
    public final tg.j_2 emitter;

    public ObservableConsumer(tg.j_2 emitter, int i) {
        this.kind = i;
        this.emitter = emitter;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                tg.j_2 emitter = this.emitter;
                Module module = (Module) obj;
                ((dh.c_2.a_2) emitter).c(module);
                return;
            }
            case 1: {
                tg.j_2 emitter2 = this.emitter;
                Module module2 = (Module) obj;
                ((dh.c_2.a_2) emitter2).c(module2);
                return;
            }
            default: {
                tg.j_2 emitter3 = this.emitter;
                Throwable th = (Throwable) obj;
                ((dh.c_2.a_2) emitter3).b(th);
                return;
            }
        }
    }
}
