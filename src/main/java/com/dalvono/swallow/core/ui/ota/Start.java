/*
 * OTAState singleton; the private constructor leaves INSTANCE the only instance.
 */
package com.dalvono.swallow.core.ui.ota;

public final class Start implements OTAState {
    public static final int $stable = 0;
    public static final Start INSTANCE = new Start();

    private Start() {
    }
}
