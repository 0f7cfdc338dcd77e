package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.d_2;
import c2.o;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

/**
 * Constraint lambda for the title. The caller rebuilds it when the top, left or right guideline
 * changes.
 */
final class IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$1$1 extends i_2 implements l_2 {
   public final d_2.a_2 $topGuideline;
   public final d_2.b_2 $leftGuideline;
   public final d_2.b_2 $rightGuideline;

   @Override
   public Object invoke(Object receiver) {
      invoke((a_2) receiver);
      return m_2.a;
   }

   // title hangs from the top guideline, between the side guidelines
   public final void invoke(a_2 $this$constrainAs) {
      g_2.k($this$constrainAs, "$this$constrainAs");
      // The subtitle hangs from this element's e anchor, so moving the title also moves the
      // subtitle and everything below it.
      a_2.i_2.b($this$constrainAs.e_4, $topGuideline, 0.0F, 2);
      a_2.j_2.a($this$constrainAs.d_4, $leftGuideline, 0.0F, 2);
      a_2.j_2.a($this$constrainAs.f_4, $rightGuideline, 0.0F, 2);
      $this$constrainAs.a(new o(c2.m_2.r));
      $this$constrainAs.b(new o(c2.m_2.r));
   }

   public IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$1$1(d_2.a_2 topGuideline, d_2.b_2 leftGuideline, d_2.b_2 rightGuideline) {
      super(1);
      $topGuideline = topGuideline;
      $leftGuideline = leftGuideline;
      $rightGuideline = rightGuideline;
   }
}
