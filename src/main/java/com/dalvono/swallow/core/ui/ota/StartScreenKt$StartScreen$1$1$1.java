package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.d_2;
import c2.k_2;
import c2.n_2;
import c2.o;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

/**
 * Holds the device image between the four guidelines passed in.
 */
final class StartScreenKt$StartScreen$1$1$1 extends i_2 implements l_2 {
    public final d_2.a_2 $bottomGuideline;
    public final d_2.b_2 $leftGuideline;
    public final d_2.b_2 $rightGuideline;
    public final d_2.a_2 $topGuideline;

    /**
     * The arguments come in the order top, bottom, left, right, matching the call site. Swapping
     * them moves the image edges.
     */
    public StartScreenKt$StartScreen$1$1$1(d_2.a_2 horizontalAnchor, d_2.a_2 horizontalAnchor2, d_2.b_2 verticalAnchor, d_2.b_2 verticalAnchor2) {
        super(1);
        this.$topGuideline = horizontalAnchor;
        this.$bottomGuideline = horizontalAnchor2;
        this.$leftGuideline = verticalAnchor;
        this.$rightGuideline = verticalAnchor2;
    }

    @Override // yh.l_2
    public Object invoke(Object receiver) {
        invoke((a_2) receiver);
        return m_2.a;
    }

    public final void invoke(a_2 constrainAs) {
        g_2.k(constrainAs, "$this$constrainAs");
        a_2.i_2.b(constrainAs.e_4, this.$topGuideline, 0.0F, 2);
        a_2.i_2.b(constrainAs.g_3, this.$bottomGuideline, 0.0F, 2);
        a_2.j_2.a(constrainAs.d_4, this.$leftGuideline, 0.0F, 2);
        a_2.j_2.a(constrainAs.f_4, this.$rightGuideline, 0.0F, 2);
        int dimensionStable = n_2.a;
        // Width and height both come from k_2.r.
        constrainAs.b(new o(k_2.r));
        constrainAs.a(new o(k_2.r));
    }
}
