package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.d_2;
import c2.n_2;
import c2.o;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

/**
 * Places the title: its top is tied to topGuideline and both sides to the left and right
 * guidelines with zero margin.
 */
final class TopGuidelineConstraint extends i_2 implements l_2 {
    public final d_2.a_2 $topGuideline;
    public final d_2.b_2 $leftGuideline;
    public final d_2.b_2 $rightGuideline;

    public TopGuidelineConstraint(d_2.a_2 horizontal, d_2.b_2 vertical, d_2.b_2 vertical2) {
        super(1);
        this.$topGuideline = horizontal;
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
        a_2.i_2.b(constrainAs.e_4, this.$topGuideline, 0.0F, 2);
        a_2.j_2.a(constrainAs.d_4, this.$leftGuideline, 0.0F, 2);
        a_2.j_2.a(constrainAs.f_4, this.$rightGuideline, 0.0F, 2);
        int dimensionConstant = n_2.a;
        // Both dimension setters receive the same c2.m_2.r value.
        constrainAs.a(new o(c2.m_2.r));
        constrainAs.b(new o(c2.m_2.r));
    }
}
