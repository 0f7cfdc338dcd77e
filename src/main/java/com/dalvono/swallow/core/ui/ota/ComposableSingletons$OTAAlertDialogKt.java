/*
 * Holds the single composable lambda for the OTA alert dialog button. It is created once at class
 * initialization by wrapping the ComposableSingletons$OTAAlertDialogKt$1 singleton with a fixed
 * key, and the getter returns that static field.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.layout.RowScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ComposableSingletons$OTAAlertDialogKt {
    public static final ComposableSingletons$OTAAlertDialogKt INSTANCE = new ComposableSingletons$OTAAlertDialogKt();
    public static Function3<RowScope, Composer, Integer, Unit> lambda_1 = (Function3<RowScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(-199660619, false, ComposableSingletons$OTAAlertDialogKt$1.INSTANCE);

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_1$swallow_core_ui_release() {
        return lambda_1;
    }
}
