/*
 * Constraint block for the subtitle. Its top follows the title reference's bottom edge with no
 * margin, and its sides are held by the same guidelines as the title. No width or height is set
 * here, so the scope's default dimensions apply.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$2$1 extends Lambda implements Function1 {
   public final ConstrainedLayoutReference $title;
   public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
   public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;

   @Override
   public Object invoke(Object receiver) {
      invoke((ConstrainScope) receiver);
      return Unit.INSTANCE;
   }

   // subtitle sits right below the title
   public final void invoke(ConstrainScope $this$constrainAs) {
      Intrinsics.checkNotNullParameter($this$constrainAs, "$this$constrainAs");
      // Depends on the title reference that the screen created in the same layout pass; a new
      // title reference makes the screen rebuild this block.
      ComposeCalls.linkTo($this$constrainAs.getTop(), $title.getBottom(), 0.0F);
      ComposeCalls.linkTo($this$constrainAs.getStart(), $leftGuideline, 0.0F);
      ComposeCalls.linkTo($this$constrainAs.getEnd(), $rightGuideline, 0.0F);
   }

   public IndeterminateProgressScreenKt$IndeterminateProgressScreen$2$2$1(ConstrainedLayoutReference title, ConstraintLayoutBaseScope.VerticalAnchor leftGuideline, ConstraintLayoutBaseScope.VerticalAnchor rightGuideline) {
      super(1);
      $title = title;
      $leftGuideline = leftGuideline;
      $rightGuideline = rightGuideline;
   }
}
