/*
 * Positions the screen's image. The screen builds this block from four guidelines, and the layout
 * calls invoke with the image's ConstrainScope, tying each edge of the image to one guideline.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.Dimension;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IconConstraints extends Lambda implements Function1 {
    public final ConstraintLayoutBaseScope.HorizontalAnchor $bottomGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;
    public final ConstraintLayoutBaseScope.HorizontalAnchor $topGuideline;

    public IconConstraints(ConstraintLayoutBaseScope.HorizontalAnchor horizontalAnchor, ConstraintLayoutBaseScope.HorizontalAnchor horizontalAnchor2, ConstraintLayoutBaseScope.VerticalAnchor verticalAnchor, ConstraintLayoutBaseScope.VerticalAnchor verticalAnchor2) {
        super(1);
        this.$topGuideline = horizontalAnchor;
        this.$bottomGuideline = horizontalAnchor2;
        this.$leftGuideline = verticalAnchor;
        this.$rightGuideline = verticalAnchor2;
    }

    @Override
    public Object invoke(Object scope) {
        invoke((ConstrainScope) scope);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope scope) {
        ComposeCalls.linkTo(scope.getTop(), this.$topGuideline, 0.0F);
        ComposeCalls.linkTo(scope.getBottom(), this.$bottomGuideline, 0.0F);
        ComposeCalls.linkTo(scope.getStart(), this.$leftGuideline, 0.0F);
        ComposeCalls.linkTo(scope.getEnd(), this.$rightGuideline, 0.0F);
        Dimension.Companion dimensionCompanion = Dimension.Companion;
        // Fill-to-constraints on both axes makes the image take exactly the box between the
        // guidelines. With guidelines a tenth in from each edge, a 400 by 800 layout gives a 320
        // by 640 box (40 off each side, 80 off top and bottom).
        scope.setWidth(Dimension.Companion.getFillToConstraints());
        scope.setHeight(Dimension.Companion.getFillToConstraints());
    }
}
