/*
 * Holds the start screen's two composable lambdas: lambda_1 for the start Button body and lambda_2
 * for the ota_setup_later text button body. Both are wrapped at class initialization. The fields
 * are public and not final, so any reassignment is what the getters return from then on.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.layout.RowScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ComposableSingletons$StartScreenKt {
    public static final ComposableSingletons$StartScreenKt INSTANCE = new ComposableSingletons$StartScreenKt();
    public static Function3<RowScope, Composer, Integer, Unit> lambda_1 = (Function3<RowScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(-1732894580, false, ComposableSingletons$StartScreenKt$1.INSTANCE);
    public static Function3<RowScope, Composer, Integer, Unit> lambda_2 = (Function3<RowScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(798152991, false, ComposableSingletons$StartScreenKt$2.INSTANCE);

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_1$swallow_core_ui_release() {
        return lambda_1;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_2$swallow_core_ui_release() {
        return lambda_2;
    }
}
