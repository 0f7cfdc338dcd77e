package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.c_2;
import c2.d_2;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

/**
 * Places the label 16 past the device image's e edge and ties its g_3 edge to the primary button's
 * c edge. Its sides are held by the two side guidelines.
 */
final class StartScreenKt$StartScreen$1$4$1 extends i_2 implements l_2 {
    public final c_2 $buttonPrimary;
    public final c_2 $deviceImage;
    public final d_2.b_2 $leftGuideline;
    public final d_2.b_2 $rightGuideline;

    public StartScreenKt$StartScreen$1$4$1(c_2 layoutRef, c_2 layoutRef2, d_2.b_2 verticalAnchor, d_2.b_2 verticalAnchor2) {
        super(1);
        this.$deviceImage = layoutRef;
        this.$buttonPrimary = layoutRef2;
        this.$leftGuideline = verticalAnchor;
        this.$rightGuideline = verticalAnchor2;
    }

    @Override // yh.l_2
    public Object invoke(Object receiver) {
        invoke((a_2) receiver);
        return m_2.a;
    }

    /**
     * Unlike the other blocks, this one sets no size.
     */
    public final void invoke(a_2 constrainAs) {
        g_2.k(constrainAs, "$this$constrainAs");
        constrainAs.e_4.a(this.$deviceImage.e, 16);
        a_2.i_2.b(constrainAs.g_3, this.$buttonPrimary.c, 0.0F, 2);
        a_2.j_2.a(constrainAs.d_4, this.$leftGuideline, 0.0F, 2);
        a_2.j_2.a(constrainAs.f_4, this.$rightGuideline, 0.0F, 2);
    }
}
