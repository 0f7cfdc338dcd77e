/*
 * Click callback for the primary button: each invocation calls onUpdateClicked on the view model
 * captured when StartScreen built it, then returns Unit.
 */
package com.dalvono.swallow.core.ui.ota;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class StartScreenKt$StartScreen$1$2 extends Lambda implements Function0 {
    public final OTAViewModel $viewModel;

    public StartScreenKt$StartScreen$1$2(OTAViewModel oTAViewModel) {
        super(0);
        this.$viewModel = oTAViewModel;
    }

    @Override
    public Object invoke() {
        this.$viewModel.onUpdateClicked();
        return Unit.INSTANCE;
    }
}
