package com.dalvono.swallow.core.ui.ota;

import b0.g3_2;

import d0.g_2;

import g1.c_2;

import ph.m_2;

import t0.o;

import app.layout.box.y_2;

import app.functions.q_2;

import zh.i_2;

final class ComposableSingletons$ExceptionScreenKt$2 extends i_2 implements q_2 {
    public static final ComposableSingletons$ExceptionScreenKt$2 INSTANCE = new ComposableSingletons$ExceptionScreenKt$2();

    public ComposableSingletons$ExceptionScreenKt$2() {
        // The 3 matches the three arguments that invoke takes.
        super(3);
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((y_2) scope, (g_2) composer, ((Number) changed).intValue());
        return m_2.a;
    }

    public final void invoke(y_2 buttonScope, g_2 composer, int changed) {
        j0.g_2.k(buttonScope, "$this$TextButton");
        // Skip the group when nothing changed and the composer allows skipping
        if ((changed & 81) != 16 || !composer.B()) {
            // Bits outside 81 are ignored: changed 48 (32+16) still masks to 16. Changed 17 masks
            // to 17 and always draws.
            int textId = com.dalvono.swallow.core.ui.R.string.ota_setup_later;
            g3_2.b(c_2.H(textId, composer), null, o.c, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 384, 0, 65530);
            return;
        }
        composer.e();
    }
}
