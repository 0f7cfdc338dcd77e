package com.dalvono.swallow.core.ui.ota;

import b0.g3_2;

import d0.g_2;

import g1.c_2;

import ph.m_2;

import t0.o;

import app.layout.box.y_2;

import app.functions.q_2;

import zh.i_2;

final class ComposableSingletons$SuccessScreenKt$1 extends i_2 implements q_2 {
    public static final ComposableSingletons$SuccessScreenKt$1 INSTANCE = new ComposableSingletons$SuccessScreenKt$1();

    public ComposableSingletons$SuccessScreenKt$1() {
        // The 3 matches the three arguments that invoke takes.
        super(3);
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((y_2) scope, (g_2) composer, ((Number) changed).intValue());
        return m_2.a;
    }

    public final void invoke(y_2 buttonScope, g_2 composer, int changed) {
        j0.g_2.k(buttonScope, "$this$Button");
        // Skip the group when nothing changed and the composer allows skipping
        if ((changed & 81) != 16 || !composer.B()) {
            // Changed 16 masks to 16 and may skip. Changed 1 masks to 1 and always draws.
            int textId = com.dalvono.swallow.core.ui.R.string.ota_finish;
            g3_2.b(c_2.H(textId, composer), null, o.d, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 384, 0, 65530);
            return;
        }
        composer.e();
    }
}
