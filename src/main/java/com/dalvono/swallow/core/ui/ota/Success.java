/*
 * Field-less OTAState singleton; the private constructor leaves INSTANCE as the only instance.
 */
package com.dalvono.swallow.core.ui.ota;

public final class Success implements OTAState {
    public static final int $stable = 0;
    public static final Success INSTANCE = new Success();

    private Success() {
    }
}
