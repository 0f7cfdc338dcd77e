package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.c_2;
import c2.n_2;
import c2.o;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

/**
 * Places the primary button. Its e_4 edge follows the text's e edge with a margin of 16, its g_3
 * edge the secondary button's c edge, and its sides the parent's.
 */
final class StartScreenKt$StartScreen$1$3$1 extends i_2 implements l_2 {
    public final c_2 $buttonSecondary;
    public final c_2 $text;

    public StartScreenKt$StartScreen$1$3$1(c_2 layoutRef, c_2 layoutRef2) {
        super(1);
        this.$text = layoutRef;
        this.$buttonSecondary = layoutRef2;
    }

    @Override // yh.l_2
    public Object invoke(Object receiver) {
        invoke((a_2) receiver);
        return m_2.a;
    }

    public final void invoke(a_2 constrainAs) {
        g_2.k(constrainAs, "$this$constrainAs");
        constrainAs.e_4.a(this.$text.e, 16);
        a_2.i_2.b(constrainAs.g_3, this.$buttonSecondary.c, 0.0F, 2);
        a_2.j_2.a(constrainAs.d_4, constrainAs.c_4.b, 0.0F, 2);
        a_2.j_2.a(constrainAs.f_4, constrainAs.c_4.d, 0.0F, 2);
        int dimensionStable = n_2.a;
        // Both dimensions come from c2.m_2.r, as for the secondary button.
        constrainAs.b(new o(c2.m_2.r));
        constrainAs.a(new o(c2.m_2.r));
    }
}
