/*
 * Holds the one composable lambda for the success screen's finish Button. It wraps the
 * ComposableSingletons$SuccessScreenKt$1 singleton once at class initialization with a fixed key,
 * and the getter returns that static field unchanged.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.layout.RowScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ComposableSingletons$SuccessScreenKt {
    public static final ComposableSingletons$SuccessScreenKt INSTANCE = new ComposableSingletons$SuccessScreenKt();
    public static Function3<RowScope, Composer, Integer, Unit> lambda_1 = (Function3<RowScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(769507722, false, ComposableSingletons$SuccessScreenKt$1.INSTANCE);

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_1$swallow_core_ui_release() {
        return lambda_1;
    }
}
