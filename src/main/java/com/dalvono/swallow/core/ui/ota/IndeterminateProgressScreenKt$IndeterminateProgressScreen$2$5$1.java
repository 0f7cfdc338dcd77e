/*
 * Constraint block for the status line at the foot of the screen. Its bottom rests on the bottom
 * guideline with no margin, and its sides are held by the side guidelines. The progress bar links
 * its bottom to this text's top, so the status line is the lower end of the vertical chain that
 * starts below the subtitle.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.Dimension;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$5$1 extends Lambda implements Function1 {
   public final ConstraintLayoutBaseScope.HorizontalAnchor $bottomGuideline;
   public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
   public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;

   @Override
   public Object invoke(Object receiver) {
      invoke((ConstrainScope) receiver);
      return Unit.INSTANCE;
   }

   // progress text rests on the bottom guideline
   public final void invoke(ConstrainScope $this$constrainAs) {
      Intrinsics.checkNotNullParameter($this$constrainAs, "$this$constrainAs");
      ComposeCalls.linkTo($this$constrainAs.getBottom(), $bottomGuideline, 0.0F);
      ComposeCalls.linkTo($this$constrainAs.getStart(), $leftGuideline, 0.0F);
      ComposeCalls.linkTo($this$constrainAs.getEnd(), $rightGuideline, 0.0F);
      // Both axes wrap content, so the text's size follows its string and the text is centered
      // between the side guidelines.
      $this$constrainAs.setHeight(Dimension.Companion.getWrapContent());
      $this$constrainAs.setWidth(Dimension.Companion.getWrapContent());
   }

   public IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$5$1(ConstraintLayoutBaseScope.HorizontalAnchor bottomGuideline, ConstraintLayoutBaseScope.VerticalAnchor leftGuideline, ConstraintLayoutBaseScope.VerticalAnchor rightGuideline) {
      super(1);
      $bottomGuideline = bottomGuideline;
      $leftGuideline = leftGuideline;
      $rightGuideline = rightGuideline;
   }
}
