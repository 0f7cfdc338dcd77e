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

final class ComposableSingletons$ExceptionScreenKt$1 extends Lambda implements Function3 {
    public static final ComposableSingletons$ExceptionScreenKt$1 INSTANCE = new ComposableSingletons$ExceptionScreenKt$1();

    public ComposableSingletons$ExceptionScreenKt$1() {
        // The 3 matches the three arguments that invoke takes.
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
            // With changed 16 the mask yields 16, so this branch runs only when composer.getSkipping() is
            // false. With changed 0 it yields 0 and always runs.
            int textId = com.dalvono.swallow.core.ui.R.string.ota_exception_button_ok;
            ComposeCalls.Text(StringResources_androidKt.stringResource(textId, composer, 0), Modifier.Companion, ColorKt.Color(0xFF444444L), 0, composer, 0);
            return;
        }
        composer.skipToGroupEnd();
    }
}
