/*
 * Constraint block for the screen title, applied through constrainAs to a ConstraintLayout child.
 * The three anchors are captured when the enclosing screen builds the block, and the screen keeps
 * the remembered instance until one of them changes. Both dimensions wrap content, so the title
 * keeps its natural size and sits centered between the side guidelines when it is narrower than
 * the gap.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.Dimension;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$1$1 extends Lambda implements Function1 {
   public final ConstraintLayoutBaseScope.HorizontalAnchor $topGuideline;
   public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
   public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;

   @Override
   public Object invoke(Object receiver) {
      invoke((ConstrainScope) receiver);
      return Unit.INSTANCE;
   }

   // title hangs from the top guideline, between the side guidelines
   public final void invoke(ConstrainScope $this$constrainAs) {
      Intrinsics.checkNotNullParameter($this$constrainAs, "$this$constrainAs");
      ComposeCalls.linkTo($this$constrainAs.getTop(), $topGuideline, 0.0F);
      ComposeCalls.linkTo($this$constrainAs.getStart(), $leftGuideline, 0.0F);
      ComposeCalls.linkTo($this$constrainAs.getEnd(), $rightGuideline, 0.0F);
      $this$constrainAs.setHeight(Dimension.Companion.getWrapContent());
      $this$constrainAs.setWidth(Dimension.Companion.getWrapContent());
   }

   public IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$1$1(ConstraintLayoutBaseScope.HorizontalAnchor topGuideline, ConstraintLayoutBaseScope.VerticalAnchor leftGuideline, ConstraintLayoutBaseScope.VerticalAnchor rightGuideline) {
      super(1);
      $topGuideline = topGuideline;
      $leftGuideline = leftGuideline;
      $rightGuideline = rightGuideline;
   }
}
