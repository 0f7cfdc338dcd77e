package app.repository;

/**
 * Passes the received Throwable to the emitter. Every kind takes the same path.
 */
public final class ErrorConsumer implements wg.b_2 {
    public final int kind;
    public final tg.j_2 emitter;

    public ErrorConsumer(tg.j_2 emitter, int i) {
        this.kind = i;
        this.emitter = emitter;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                tg.j_2 emitter = this.emitter;
                Throwable th = (Throwable) obj;
                ((dh.c_2.a_2) emitter).b(th);
                return;
            }
            default: {
                tg.j_2 emitter2 = this.emitter;
                Throwable th2 = (Throwable) obj;
                ((dh.c_2.a_2) emitter2).b(th2);
                return;
            }
        }
    }
}
