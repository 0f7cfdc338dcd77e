package com.dalvono.swallow.core.ui.ota;

import c2.a_2;
import c2.c_2;
import c2.d_2;
import c2.o;

import j0.g_2;

import ph.m_2;

import app.functions.l_2;

import zh.i_2;

/**
 * Constraint lambda for the progress bar. The image and the bar reference each other's anchors, so
 * their constraints must change together.
 */
final class IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$4$1 extends i_2 implements l_2 {
   public final c_2 $deviceImage;
   public final c_2 $progressText;
   public final d_2.b_2 $leftGuideline;
   public final d_2.b_2 $rightGuideline;

   @Override
   public Object invoke(Object receiver) {
      invoke((a_2) receiver);
      return m_2.a;
   }

   // progress bar sits between the device image and the progress text
   public final void invoke(a_2 $this$constrainAs) {
      g_2.k($this$constrainAs, "$this$constrainAs");
      a_2.i_2 top = $this$constrainAs.e_4;
      d_2.a_2 imageBottom = $deviceImage.e;
      float margin = 8;
      // The top sits 8 below the image's e anchor and the bottom 8 above the progress text's c
      // anchor.
      top.a(imageBottom, margin);
      $this$constrainAs.g_3.a($progressText.c, margin);
      a_2.j_2.a($this$constrainAs.d_4, $leftGuideline, 0.0F, 2);
      a_2.j_2.a($this$constrainAs.f_4, $rightGuideline, 0.0F, 2);
      $this$constrainAs.b(new o(c2.m_2.r));
      $this$constrainAs.a(new o(c2.m_2.r));
   }

   public IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$4$1(c_2 deviceImage, c_2 progressText, d_2.b_2 leftGuideline, d_2.b_2 rightGuideline) {
      super(1);
      $deviceImage = deviceImage;
      $progressText = progressText;
      $leftGuideline = leftGuideline;
      $rightGuideline = rightGuideline;
   }
}
