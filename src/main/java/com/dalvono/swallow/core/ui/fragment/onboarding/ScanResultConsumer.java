package com.dalvono.swallow.core.ui.fragment.onboarding;

/**
 * Selector 0 serves the hub QR scan timer and any other the Omron one: each tick runs the next
 * action it holds (the tick value is not read).
 */
public final class ScanResultConsumer implements io.reactivex.functions.Consumer {
    public final int selector;
    public final kotlin.jvm.functions.Function0 owner;

    public ScanResultConsumer(kotlin.jvm.functions.Function0 action, int value) {
        this.selector = value;
        this.owner = action;
    }

    @Override
    public final void accept(Object obj) {
        switch (selector) {
            case 0:
                this.owner.invoke();
                return;
            default:
                this.owner.invoke();
                return;
        }
    }
}
