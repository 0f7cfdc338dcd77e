/*
 * Holds the two composable lambdas used by the exception screen: lambda_1 wraps the
 * ota_exception_button_ok Button body and lambda_2 wraps the ota_setup_later text button body.
 * Each is wrapped once, during class initialization, by composableLambdaInstance with a fixed
 * integer key and false as the tracked flag. The getters just return the static fields.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.layout.RowScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ComposableSingletons$ExceptionScreenKt {
    public static final ComposableSingletons$ExceptionScreenKt INSTANCE = new ComposableSingletons$ExceptionScreenKt();
    public static Function3<RowScope, Composer, Integer, Unit> lambda_1 = (Function3<RowScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(-1549097316, false, ComposableSingletons$ExceptionScreenKt$1.INSTANCE);
    public static Function3<RowScope, Composer, Integer, Unit> lambda_2 = (Function3<RowScope, Composer, Integer, Unit>) (Function3) ComposableLambdaKt.composableLambdaInstance(769007156, false, ComposableSingletons$ExceptionScreenKt$2.INSTANCE);

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_1$swallow_core_ui_release() {
        return lambda_1;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_2$swallow_core_ui_release() {
        return lambda_2;
    }
}
