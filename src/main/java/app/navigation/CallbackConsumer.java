package app.navigation;

/**
 * Relays a consumer call to the emitter. Type 0 ignores the value and calls a. Other types pass
 * the value to b as a Throwable.
 */
public final class CallbackConsumer implements wg.b_2 {
    public final int type;
    public final tg.o callback;

    public CallbackConsumer(tg.o emitter, int i) {
        this.type = i;
        this.callback = emitter;
    }

    @Override // wg.b_2
    public final void accept(Object obj) {
        int i = this.type;
        tg.o emitter = this.callback;
        switch (i) {
            case 0:
                int i2 = ScreenshotGeneratorFragment.INITIAL_STATE;
                j0.g_2.k(emitter, "$it");
                ((eh.b_2.a_2) emitter).a();
                return;
            default:
                // In this branch obj must be a Throwable; anything else throws ClassCastException.
                Throwable error = (Throwable) obj;
                int i3 = ScreenshotGeneratorFragment.INITIAL_STATE;
                j0.g_2.k(emitter, "$it");
                ((eh.b_2.a_2) emitter).b(error);
                return;
        }
    }
}
