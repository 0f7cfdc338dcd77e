/*
 * Holds the non-null message that OTAAlertDialog shows; the class is left open so other states can
 * extend it.
 */
package com.dalvono.swallow.core.ui.ota;

import kotlin.jvm.internal.Intrinsics;

public class OTAAlertDialogState {
    public static final int $stable = 0;
    private final String text;

    public OTAAlertDialogState(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
    }

    public final String getText() {
        return text;
    }
}
