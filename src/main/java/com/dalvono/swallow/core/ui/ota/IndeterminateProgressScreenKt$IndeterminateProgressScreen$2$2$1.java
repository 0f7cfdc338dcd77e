package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.c_2;
import c2.d_2;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

/**
 * Captures the title reference, so the caller rebuilds this lambda whenever the title reference
 * changes.
 */
final class IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$2$1 extends i_2 implements l_2 {
   public final c_2 $title;
   public final d_2.b_2 $leftGuideline;
   public final d_2.b_2 $rightGuideline;

   @Override
   public Object invoke(Object receiver) {
      invoke((a_2) receiver);
      return m_2.a;
   }

   // subtitle sits right below the title
   public final void invoke(a_2 $this$constrainAs) {
      g_2.k($this$constrainAs, "$this$constrainAs");
      // The subtitle has no bottom constraint of its own. The device image hangs from its e
      // anchor.
      a_2.i_2.b($this$constrainAs.e_4, $title.e, 0.0F, 2);
      a_2.j_2.a($this$constrainAs.d_4, $leftGuideline, 0.0F, 2);
      a_2.j_2.a($this$constrainAs.f_4, $rightGuideline, 0.0F, 2);
   }

   public IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$2$1(c_2 title, d_2.b_2 leftGuideline, d_2.b_2 rightGuideline) {
      super(1);
      $title = title;
      $leftGuideline = leftGuideline;
      $rightGuideline = rightGuideline;
   }
}
