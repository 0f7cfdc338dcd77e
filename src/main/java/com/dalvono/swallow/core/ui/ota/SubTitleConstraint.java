package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.c_2;
import c2.d_2;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

/**
 * Places progressText, aligning only the left side, so its right edge is not tied to a guideline.
 */
final class SubTitleConstraint extends i_2 implements l_2 {
    public final c_2 $subTitle;
    public final d_2.b_2 $leftGuideline;

    public SubTitleConstraint(c_2 constrainedLayoutReference, d_2.b_2 vertical) {
        super(1);
        this.$subTitle = constrainedLayoutReference;
        this.$leftGuideline = vertical;
    }

    @Override
    public Object invoke(Object constrainScope) {
        invoke((a_2) constrainScope);
        return m_2.a;
    }

    public final void invoke(a_2 constrainAs) {
        g_2.k(constrainAs, "$this$constrainAs");
        // Uses a 40 margin from the subtitle anchor, the largest gap on this screen.
        constrainAs.e_4.a(this.$subTitle.e, 40);
        a_2.j_2.a(constrainAs.d_4, this.$leftGuideline, 0.0F, 2);
    }
}
