/*
 * Wraps the primary button's callback so the screen can remember one click handler per callback. A
 * null callback, as the preview passes, makes a click do nothing.
 */
package com.dalvono.swallow.core.ui.ota;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OkayActionWrapper extends Lambda implements Function0 {
    public final Function0<Unit> $okayAction;

    public OkayActionWrapper(Function0<Unit> okayAction) {
        super(0);
        this.$okayAction = okayAction;
    }

    @Override
    public Object invoke() {
        invokeAction();
        return Unit.INSTANCE;
    }

    public final void invokeAction() {
        Function0<Unit> okayAction = this.$okayAction;
        if (okayAction != null) {
            okayAction.invoke();
        }
    }
}
