/*
 * Supplies the body of the start screen's primary Button, which shows the ota_button_start_text
 * string. The generic invoke casts and unboxes its arguments, so a changed value that is not a
 * Number throws ClassCastException. It then calls the typed invoke, which either draws the text or
 * skips the group.
 */
package com.dalvono.swallow.core.ui.ota;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.Modifier;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.foundation.layout.RowScope;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function3;

final class ComposableSingletons$StartScreenKt$1 extends Lambda implements Function3 {
    public static final ComposableSingletons$StartScreenKt$1 INSTANCE = new ComposableSingletons$StartScreenKt$1();

    public ComposableSingletons$StartScreenKt$1() {
        super(3);
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((RowScope) scope, (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(RowScope buttonScope, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(buttonScope, "$this$Button");
        // Skip the group when nothing changed and the composer allows skipping
        if ((changed & 81) != 16 || !composer.getSkipping()) {
            int textId = com.dalvono.swallow.core.ui.R.string.ota_button_start_text;
            // Passes the same ColorKt.Color(0xFF444444L) argument as the exception and success
            // screen Buttons, so they stay consistent only if all three are edited together.
            ComposeCalls.Text(StringResources_androidKt.stringResource(textId, composer, 0), Modifier.Companion, ColorKt.Color(0xFF444444L), 0, composer, 0);
            return;
        }
        composer.skipToGroupEnd();
    }
}
