/*
 * Constraint block for the title. Its top goes on the title's top guideline, its start and end on
 * the side guidelines, and it keeps wrap-content size in both directions.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.Dimension;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TitleConstraints extends Lambda implements Function1 {
    public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;
    public final ConstraintLayoutBaseScope.HorizontalAnchor $topTitleGuideline;

    public TitleConstraints(ConstraintLayoutBaseScope.HorizontalAnchor horizontalAnchor, ConstraintLayoutBaseScope.VerticalAnchor verticalAnchor, ConstraintLayoutBaseScope.VerticalAnchor verticalAnchor2) {
        super(1);
        this.$topTitleGuideline = horizontalAnchor;
        this.$leftGuideline = verticalAnchor;
        this.$rightGuideline = verticalAnchor2;
    }

    @Override
    public Object invoke(Object scope) {
        invoke((ConstrainScope) scope);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope scope) {
        ComposeCalls.linkTo(scope.getTop(), this.$topTitleGuideline, 0.0F);
        ComposeCalls.linkTo(scope.getStart(), this.$leftGuideline, 0.0F);
        ComposeCalls.linkTo(scope.getEnd(), this.$rightGuideline, 0.0F);
        Dimension.Companion dimensionCompanion = Dimension.Companion;
        scope.setHeight(Dimension.Companion.getWrapContent());
        // The width wraps the text rather than filling the gap, and both start and end are linked,
        // so the title is centred between the side guidelines instead of spanning them.
        scope.setWidth(Dimension.Companion.getWrapContent());
    }
}
