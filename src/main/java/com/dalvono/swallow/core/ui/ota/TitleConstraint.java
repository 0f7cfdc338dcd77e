package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.c_2;
import c2.d_2;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

/**
 * Places the subtitle: its top is linked to $title.e and both sides to the guidelines with zero
 * margin.
 */
final class TitleConstraint extends i_2 implements l_2 {
    public final c_2 $title;
    public final d_2.b_2 $leftGuideline;
    public final d_2.b_2 $rightGuideline;

    public TitleConstraint(c_2 constrainedLayoutReference, d_2.b_2 vertical, d_2.b_2 vertical2) {
        super(1);
        this.$title = constrainedLayoutReference;
        this.$leftGuideline = vertical;
        this.$rightGuideline = vertical2;
    }

    @Override
    public Object invoke(Object constrainScope) {
        invoke((a_2) constrainScope);
        return m_2.a;
    }

    public final void invoke(a_2 constrainAs) {
        g_2.k(constrainAs, "$this$constrainAs");
        a_2.i_2.b(constrainAs.e_4, this.$title.e, 0.0F, 2);
        a_2.j_2.a(constrainAs.d_4, this.$leftGuideline, 0.0F, 2);
        a_2.j_2.a(constrainAs.f_4, this.$rightGuideline, 0.0F, 2);
    }
}
