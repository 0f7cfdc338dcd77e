/*
 * Holds two private 2000 countdown constants and no methods.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

public final class HubScanQRCodeFragmentKt {
    private static final long COUNT_DOWN_TO_NEXT_STEP_IN_MILLISECONDS = 2000;
    private static final long COUNT_DOWN_TO_RESCAN = 2000;
}
