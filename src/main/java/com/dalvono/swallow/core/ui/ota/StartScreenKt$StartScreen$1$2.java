package com.dalvono.swallow.core.ui.ota;

import ph.m_2;

import app.functions.a_2;

import zh.i_2;

/**
 * Click handler for the primary button. It only forwards to the view model's onUpdateClicked.
 */
final class StartScreenKt$StartScreen$1$2 extends i_2 implements a_2 {
    public final OTAViewModel $viewModel;

    public StartScreenKt$StartScreen$1$2(OTAViewModel oTAViewModel) {
        super(0);
        this.$viewModel = oTAViewModel;
    }

    @Override // yh.a_2
    public Object invoke() {
        this.$viewModel.onUpdateClicked();
        return m_2.a;
    }
}
