package com.dalvono.swallow.core.ui.fragment.onboarding;

/**
 * Selector 0 forwards each value to the hub QR scan timer and any other to the next QR action.
 * Every value must be a Long.
 */
public final class ScanResultConsumer implements wg.b_2 {
    public final int selector;
    public final yh.a_2 owner;

    public ScanResultConsumer(yh.a_2 action, int value) {
        this.selector = value;
        this.owner = action;
    }

    @Override
    public final void accept(Object obj) {
        switch (selector) {
            case 0:
                HubScanQRCodeFragment.onTimerTick(this.owner, (Long) obj);
                return;
            default:
                OmronScanQrCodeFragment.runNextAction(this.owner, (Long) obj);
                return;
        }
    }
}
