/*
 * Constraint block that ProgressScreen applies to the title text, remembered under the top, left
 * and right guidelines. The title's top rests on the top guideline, and both of its sides link to
 * the vertical guidelines. The subtitle and the downloading label below are linked from the title
 * in turn.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.Dimension;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class TopGuidelineConstraint extends Lambda implements Function1 {
    public final ConstraintLayoutBaseScope.HorizontalAnchor $topGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;

    public TopGuidelineConstraint(ConstraintLayoutBaseScope.HorizontalAnchor horizontal, ConstraintLayoutBaseScope.VerticalAnchor vertical, ConstraintLayoutBaseScope.VerticalAnchor vertical2) {
        super(1);
        this.$topGuideline = horizontal;
        this.$leftGuideline = vertical;
        this.$rightGuideline = vertical2;
    }

    @Override
    public Object invoke(Object constrainScope) {
        invoke((ConstrainScope) constrainScope);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope constrainAs) {
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        // The top guideline sits at 10% of the layout height, so on an 800-high layout the title
        // starts at 80. With both sides linked, the wrap-content title is centred horizontally
        // between the guidelines.
        ComposeCalls.linkTo(constrainAs.getTop(), this.$topGuideline, 0.0F);
        ComposeCalls.linkTo(constrainAs.getStart(), this.$leftGuideline, 0.0F);
        ComposeCalls.linkTo(constrainAs.getEnd(), this.$rightGuideline, 0.0F);
        // Both dimensions wrap their content.
        constrainAs.setHeight(Dimension.Companion.getWrapContent());
        constrainAs.setWidth(Dimension.Companion.getWrapContent());
    }
}
