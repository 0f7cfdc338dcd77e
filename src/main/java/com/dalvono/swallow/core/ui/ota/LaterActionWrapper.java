/*
 * Wraps the secondary button's callback so the screen can remember one click handler per callback.
 * A null callback, as the preview passes, makes a click do nothing.
 */
package com.dalvono.swallow.core.ui.ota;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LaterActionWrapper extends Lambda implements Function0 {
    public final Function0<Unit> $laterAction;

    public LaterActionWrapper(Function0<Unit> laterAction) {
        super(0);
        this.$laterAction = laterAction;
    }

    @Override
    public Object invoke() {
        invokeAction();
        return Unit.INSTANCE;
    }

    public final void invokeAction() {
        Function0<Unit> laterAction = this.$laterAction;
        if (laterAction != null) {
            laterAction.invoke();
        }
    }
}
