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

final class ComposableSingletons$StartScreenKt$2 extends Lambda implements Function3 {
    public static final ComposableSingletons$StartScreenKt$2 INSTANCE = new ComposableSingletons$StartScreenKt$2();

    public ComposableSingletons$StartScreenKt$2() {
        // The 3 matches the three arguments that invoke takes.
        super(3);
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((RowScope) scope, (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(RowScope buttonScope, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(buttonScope, "$this$TextButton");
        // Skip the group when nothing changed and the composer allows skipping
        if ((changed & 81) != 16 || !composer.getSkipping()) {
            // Uses the same ota_setup_later text and ColorKt.Color(0xFF000000L) argument as the exception screen's text
            // button, so editing that string changes both screens.
            int textId = com.dalvono.swallow.core.ui.R.string.ota_setup_later;
            ComposeCalls.Text(StringResources_androidKt.stringResource(textId, composer, 0), Modifier.Companion, ColorKt.Color(0xFF000000L), 0, composer, 0);
            return;
        }
        composer.skipToGroupEnd();
    }
}
