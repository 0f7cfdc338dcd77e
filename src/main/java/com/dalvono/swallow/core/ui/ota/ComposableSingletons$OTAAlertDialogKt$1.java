/*
 * Supplies the body of the OTA alert dialog's Button. It checks that the RowScope receiver is
 * non-null, then either resolves ota_alert_dialog_ok with stringResource and emits it through
 * ComposeCalls.Text, or skips the group when the mask and composer allow it.
 */
package com.dalvono.swallow.core.ui.ota;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.Modifier;

import androidx.compose.runtime.Composer;
import androidx.compose.foundation.layout.RowScope;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function3;

final class ComposableSingletons$OTAAlertDialogKt$1 extends Lambda implements Function3 {
    public static final ComposableSingletons$OTAAlertDialogKt$1 INSTANCE = new ComposableSingletons$OTAAlertDialogKt$1();

    public ComposableSingletons$OTAAlertDialogKt$1() {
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
            // Unlike the other OTA button bodies, this passes 0L where they pass a ColorKt.Color
            // value. How that argument is handled is decided inside ComposeCalls.Text.
            ComposeCalls.Text(StringResources_androidKt.stringResource(com.dalvono.swallow.core.ui.R.string.ota_alert_dialog_ok, composer, 0), Modifier.Companion, 0L, 0, composer, 0);
            return;
        }
        composer.skipToGroupEnd();
    }
}
