/*
 * Stateless OTAState value; the private constructor leaves INSTANCE as the only instance.
 */
package com.dalvono.swallow.core.ui.ota;

public final class InProgress implements OTAState {
    public static final int $stable = 0;
    public static final InProgress INSTANCE = new InProgress();

    private InProgress() {
    }
}
