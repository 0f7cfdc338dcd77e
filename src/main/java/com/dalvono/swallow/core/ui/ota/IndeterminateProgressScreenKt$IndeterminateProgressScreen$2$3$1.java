package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.c_2;
import c2.d_2;
import c2.k_2;
import c2.o;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

/**
 * Captures both vertical neighbours, so the image's height depends on where the subtitle and the
 * progress bar sit.
 */
final class IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$3$1 extends i_2 implements l_2 {
   public final c_2 $subTitle;
   public final c_2 $otaProgressBar;
   public final d_2.b_2 $leftGuideline;
   public final d_2.b_2 $rightGuideline;

   @Override
   public Object invoke(Object receiver) {
      invoke((a_2) receiver);
      return m_2.a;
   }

   // device image fills the space between the subtitle and the progress bar
   public final void invoke(a_2 $this$constrainAs) {
      g_2.k($this$constrainAs, "$this$constrainAs");
      a_2.i_2 top = $this$constrainAs.e_4;
      d_2.a_2 subTitleBottom = $subTitle.e;
      // The same margin of 8 applies on both sides: the top sits 8 below the subtitle's e anchor
      // and the bottom 8 above the bar's c anchor.
      float margin = 8;
      top.a(subTitleBottom, margin);
      $this$constrainAs.g_3.a($otaProgressBar.c, margin);
      a_2.j_2.a($this$constrainAs.d_4, $leftGuideline, 0.0F, 2);
      a_2.j_2.a($this$constrainAs.f_4, $rightGuideline, 0.0F, 2);
      $this$constrainAs.b(new o(k_2.r));
      $this$constrainAs.a(new o(c2.m_2.r));
   }

   public IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$3$1(c_2 subTitle, c_2 otaProgressBar, d_2.b_2 leftGuideline, d_2.b_2 rightGuideline) {
      super(1);
      $subTitle = subTitle;
      $otaProgressBar = otaProgressBar;
      $leftGuideline = leftGuideline;
      $rightGuideline = rightGuideline;
   }
}
