package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.n_2;
import c2.o;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

/**
 * Places the secondary button at the parent's e edge, spanning the parent's sides. It captures no
 * values, so one shared instance serves every pass.
 */
final class StartScreenKt$StartScreen$1$6 extends i_2 implements l_2 {
    public static final StartScreenKt$StartScreen$1$6 INSTANCE = new StartScreenKt$StartScreen$1$6();

    public StartScreenKt$StartScreen$1$6() {
        super(1);
    }

    @Override // yh.l_2
    public Object invoke(Object receiver) {
        invoke((a_2) receiver);
        return m_2.a;
    }

    public final void invoke(a_2 constrainAs) {
        g_2.k(constrainAs, "$this$constrainAs");
        a_2.i_2.b(constrainAs.g_3, constrainAs.c_4.e, 0.0F, 2);
        a_2.j_2.a(constrainAs.d_4, constrainAs.c_4.b, 0.0F, 2);
        a_2.j_2.a(constrainAs.f_4, constrainAs.c_4.d, 0.0F, 2);
        int dimensionStable = n_2.a;
        constrainAs.b(new o(c2.m_2.r));
        constrainAs.a(new o(c2.m_2.r));
    }
}
