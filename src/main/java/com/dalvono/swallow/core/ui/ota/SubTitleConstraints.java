/*
 * Constraint block for the subtitle. It places the text directly under the title and spans the
 * width between the left and right guidelines that the screen passes in.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstrainedLayoutReference;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.Dimension;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SubTitleConstraints extends Lambda implements Function1 {
    public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;
    public final ConstrainedLayoutReference $title;

    public SubTitleConstraints(ConstrainedLayoutReference constrainedLayoutReference, ConstraintLayoutBaseScope.VerticalAnchor verticalAnchor, ConstraintLayoutBaseScope.VerticalAnchor verticalAnchor2) {
        super(1);
        this.$title = constrainedLayoutReference;
        this.$leftGuideline = verticalAnchor;
        this.$rightGuideline = verticalAnchor2;
    }

    @Override
    public Object invoke(Object scope) {
        invoke((ConstrainScope) scope);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope scope) {
        // With a margin of 0 the subtitle starts right where the title ends, so a taller title
        // pushes it down.
        ComposeCalls.linkTo(scope.getTop(), this.$title.getBottom(), 0.0F);
        ComposeCalls.linkTo(scope.getStart(), this.$leftGuideline, 0.0F);
        ComposeCalls.linkTo(scope.getEnd(), this.$rightGuideline, 0.0F);
        Dimension.Companion dimensionCompanion = Dimension.Companion;
        scope.setHeight(Dimension.Companion.getWrapContent());
        // Fill-to-constraints makes the width equal the gap between the guidelines. Long text
        // wraps inside that width, and the wrap-content height grows with the wrapped lines.
        scope.setWidth(Dimension.Companion.getFillToConstraints());
    }
}
