package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.c_2;
import c2.d_2;
import c2.k_2;
import c2.n_2;
import c2.o;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

final class ProgressBarConstraint extends i_2 implements l_2 {
    public final c_2 $progressText;
    public final c_2 $otaProgressBar;
    public final d_2.b_2 $leftGuideline;
    public final d_2.b_2 $rightGuideline;

    /**
     * The first reference is the text above and the second is the bar. Swapping them when building
     * this block would invert the placement.
     */
    public ProgressBarConstraint(c_2 constrainedLayoutReference, c_2 constrainedLayoutReference2, d_2.b_2 vertical, d_2.b_2 vertical2) {
        super(1);
        this.$progressText = constrainedLayoutReference;
        this.$otaProgressBar = constrainedLayoutReference2;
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
        a_2.i_2 topAnchor = constrainAs.e_4;
        d_2.a_2 progressTextAnchor = this.$progressText.e;
        // The same margin of 8 is used toward both neighbouring references.
        float margin = 8;
        topAnchor.a(progressTextAnchor, margin);
        constrainAs.g_3.a(this.$otaProgressBar.c, margin);
        a_2.j_2.a(constrainAs.d_4, this.$leftGuideline, 0.0F, 2);
        a_2.j_2.a(constrainAs.f_4, this.$rightGuideline, 0.0F, 2);
        int dimensionConstant = n_2.a;
        // Unlike the title, the b setter gets k_2.r here while the a setter keeps c2.m_2.r.
        constrainAs.b(new o(k_2.r));
        constrainAs.a(new o(c2.m_2.r));
    }
}
