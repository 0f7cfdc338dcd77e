/*
 * Constraint block for the device image, linking it vertically to two sibling references rather
 * than to guidelines. The progress bar's own block links back to this image's bottom, so the image
 * and the bar form a vertical chain between the subtitle and the progress text. The screen
 * rebuilds the block whenever any of its four captured anchors or references changes.
 */
package com.dalvono.swallow.core.ui.ota;
import androidx.constraintlayout.compose.HorizontalAnchorable;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.Dimension;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$3$1 extends Lambda implements Function1 {
   public final ConstrainedLayoutReference $subTitle;
   public final ConstrainedLayoutReference $otaProgressBar;
   public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
   public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;

   @Override
   public Object invoke(Object receiver) {
      invoke((ConstrainScope) receiver);
      return Unit.INSTANCE;
   }

   // device image fills the space between the subtitle and the progress bar
   public final void invoke(ConstrainScope $this$constrainAs) {
      Intrinsics.checkNotNullParameter($this$constrainAs, "$this$constrainAs");
      HorizontalAnchorable top = $this$constrainAs.getTop();
      ConstraintLayoutBaseScope.HorizontalAnchor subTitleBottom = $subTitle.getBottom();
      // The same margin of 8 is used above and below, so the image keeps an equal gap from the
      // subtitle and from the progress bar.
      float margin = 8;
      ComposeCalls.linkTo(top, subTitleBottom, margin);
      ComposeCalls.linkTo($this$constrainAs.getBottom(), $otaProgressBar.getTop(), margin);
      ComposeCalls.linkTo($this$constrainAs.getStart(), $leftGuideline, 0.0F);
      ComposeCalls.linkTo($this$constrainAs.getEnd(), $rightGuideline, 0.0F);
      // fillToConstraints stretches the width across the gap between the two guidelines. With the
      // guidelines at 10% from each side, that gap is 80% of the layout width, for example 320 of
      // 400. The height still follows the image's content.
      $this$constrainAs.setWidth(Dimension.Companion.getFillToConstraints());
      $this$constrainAs.setHeight(Dimension.Companion.getWrapContent());
   }

   public IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$3$1(ConstrainedLayoutReference subTitle, ConstrainedLayoutReference otaProgressBar, ConstraintLayoutBaseScope.VerticalAnchor leftGuideline, ConstraintLayoutBaseScope.VerticalAnchor rightGuideline) {
      super(1);
      $subTitle = subTitle;
      $otaProgressBar = otaProgressBar;
      $leftGuideline = leftGuideline;
      $rightGuideline = rightGuideline;
   }
}
