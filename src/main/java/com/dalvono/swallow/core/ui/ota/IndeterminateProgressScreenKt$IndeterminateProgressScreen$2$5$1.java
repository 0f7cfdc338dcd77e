package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.d_2;
import c2.o;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

/**
 * The progress text is the only element tied to bottomGuideline. The bar, and through it the
 * image, hang from this element's c anchor.
 */
final class IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$5$1 extends i_2 implements l_2 {
   public final d_2.a_2 $bottomGuideline;
   public final d_2.b_2 $leftGuideline;
   public final d_2.b_2 $rightGuideline;

   @Override
   public Object invoke(Object receiver) {
      invoke((a_2) receiver);
      return m_2.a;
   }

   // progress text rests on the bottom guideline
   public final void invoke(a_2 $this$constrainAs) {
      g_2.k($this$constrainAs, "$this$constrainAs");
      // This link alone connects the lower part of the stack to the bottom guideline.
      a_2.i_2.b($this$constrainAs.g_3, $bottomGuideline, 0.0F, 2);
      a_2.j_2.a($this$constrainAs.d_4, $leftGuideline, 0.0F, 2);
      a_2.j_2.a($this$constrainAs.f_4, $rightGuideline, 0.0F, 2);
      $this$constrainAs.a(new o(c2.m_2.r));
      $this$constrainAs.b(new o(c2.m_2.r));
   }

   public IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$5$1(d_2.a_2 bottomGuideline, d_2.b_2 leftGuideline, d_2.b_2 rightGuideline) {
      super(1);
      $bottomGuideline = bottomGuideline;
      $leftGuideline = leftGuideline;
      $rightGuideline = rightGuideline;
   }
}
