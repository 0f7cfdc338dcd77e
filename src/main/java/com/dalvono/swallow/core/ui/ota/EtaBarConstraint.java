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

/**
 * Attached to otaProgressBar: it spans the two guidelines and links its g_3 anchor to etaText with
 * a margin of 8.
 */
final class EtaBarConstraint extends i_2 implements l_2 {
    public final d_2.b_2 $leftGuideline;
    public final d_2.b_2 $rightGuideline;
    public final c_2 $etaText;

    public EtaBarConstraint(d_2.b_2 vertical, d_2.b_2 vertical2, c_2 constrainedLayoutReference) {
        super(1);
        this.$leftGuideline = vertical;
        this.$rightGuideline = vertical2;
        this.$etaText = constrainedLayoutReference;
    }

    @Override
    public Object invoke(Object constrainScope) {
        invoke((a_2) constrainScope);
        return m_2.a;
    }

    public final void invoke(a_2 constrainAs) {
        g_2.k(constrainAs, "$this$constrainAs");
        a_2.j_2.a(constrainAs.d_4, this.$leftGuideline, 0.0F, 2);
        a_2.j_2.a(constrainAs.f_4, this.$rightGuideline, 0.0F, 2);
        constrainAs.g_3.a(this.$etaText.c, 8);
        int dimensionConstant = n_2.a;
        k_2 heightValue = k_2.r;
        constrainAs.b(new o(heightValue));
        // The a setter receives c2.l_2 built with 6, while the b setter takes k_2.r.
        c2.l_2 widthValue = new c2.l_2(6);
        constrainAs.a(new o(widthValue));
    }
}
