/*
 * Constraint block that ProgressScreen uses for the downloading label (progressText). Its top sits
 * 40 below the subtitle's bottom, and its start rests on the left guideline.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class SubTitleConstraint extends Lambda implements Function1 {
    public final ConstrainedLayoutReference $subTitle;
    public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;

    public SubTitleConstraint(ConstrainedLayoutReference constrainedLayoutReference, ConstraintLayoutBaseScope.VerticalAnchor vertical) {
        super(1);
        this.$subTitle = constrainedLayoutReference;
        this.$leftGuideline = vertical;
    }

    @Override
    public Object invoke(Object constrainScope) {
        invoke((ConstrainScope) constrainScope);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope constrainAs) {
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        // Only top and start are linked, so the label is left-aligned rather than centred. With no
        // width or height set, it keeps the scope's default size.
        ComposeCalls.linkTo(constrainAs.getTop(), this.$subTitle.getBottom(), 40);
        ComposeCalls.linkTo(constrainAs.getStart(), this.$leftGuideline, 0.0F);
    }
}
