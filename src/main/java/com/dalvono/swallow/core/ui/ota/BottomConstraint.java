package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.Dimension;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Attached to etaText: it spans the two guidelines and links its bottom anchor to bottomGuideline
 * with a margin of 8.
 */
final class BottomConstraint extends Lambda implements Function1 {
    public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;
    public final ConstraintLayoutBaseScope.HorizontalAnchor $bottomGuideline;

    public BottomConstraint(ConstraintLayoutBaseScope.VerticalAnchor vertical, ConstraintLayoutBaseScope.VerticalAnchor vertical2, ConstraintLayoutBaseScope.HorizontalAnchor horizontal) {
        super(1);
        this.$leftGuideline = vertical;
        this.$rightGuideline = vertical2;
        this.$bottomGuideline = horizontal;
    }

    @Override
    public Object invoke(Object constrainScope) {
        invoke((ConstrainScope) constrainScope);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope constrainAs) {
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        ComposeCalls.linkTo(constrainAs.getStart(), this.$leftGuideline, 0.0F);
        ComposeCalls.linkTo(constrainAs.getEnd(), this.$rightGuideline, 0.0F);
        ComposeCalls.linkTo(constrainAs.getBottom(), this.$bottomGuideline, 8);
        // Only the width is set, so the height stays whatever the scope defaults to.
        constrainAs.setWidth(Dimension.Companion.getWrapContent());
    }
}
