/*
 * Constraint block for the circular progress indicator, placing it below the device image and
 * above the progress text. Its top links to the image's bottom while the image's bottom links to
 * this bar's top, so the two sit in a vertical chain and neither is pinned to a guideline alone.
 * The screen remembers the instance and rebuilds it when the image, the text reference or either
 * side guideline changes.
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

final class IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$4$1 extends Lambda implements Function1 {
   public final ConstrainedLayoutReference $deviceImage;
   public final ConstrainedLayoutReference $progressText;
   public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
   public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;

   @Override
   public Object invoke(Object receiver) {
      invoke((ConstrainScope) receiver);
      return Unit.INSTANCE;
   }

   // progress bar sits between the device image and the progress text
   public final void invoke(ConstrainScope $this$constrainAs) {
      Intrinsics.checkNotNullParameter($this$constrainAs, "$this$constrainAs");
      HorizontalAnchorable top = $this$constrainAs.getTop();
      ConstraintLayoutBaseScope.HorizontalAnchor imageBottom = $deviceImage.getBottom();
      // A margin of 8 on both vertical links matches the image block's margins around the same
      // boundary.
      float margin = 8;
      ComposeCalls.linkTo(top, imageBottom, margin);
      ComposeCalls.linkTo($this$constrainAs.getBottom(), $progressText.getTop(), margin);
      ComposeCalls.linkTo($this$constrainAs.getStart(), $leftGuideline, 0.0F);
      ComposeCalls.linkTo($this$constrainAs.getEnd(), $rightGuideline, 0.0F);
      // Unlike the image, the width wraps content here, so the indicator keeps its own size and is
      // centered between the guidelines.
      $this$constrainAs.setWidth(Dimension.Companion.getWrapContent());
      $this$constrainAs.setHeight(Dimension.Companion.getWrapContent());
   }

   public IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$4$1(ConstrainedLayoutReference deviceImage, ConstrainedLayoutReference progressText, ConstraintLayoutBaseScope.VerticalAnchor leftGuideline, ConstraintLayoutBaseScope.VerticalAnchor rightGuideline) {
      super(1);
      $deviceImage = deviceImage;
      $progressText = progressText;
      $leftGuideline = leftGuideline;
      $rightGuideline = rightGuideline;
   }
}
