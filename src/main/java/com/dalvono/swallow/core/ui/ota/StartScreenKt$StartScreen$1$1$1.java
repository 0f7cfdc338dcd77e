/*
 * Constraint block that StartScreen remembers and hands to constrainAs for the device image.
 * invoke checks the scope, then passes each of its four edges to ComposeCalls.linkTo with the
 * matching captured guideline and a zero margin. It also sets the width and height, so the image's
 * frame comes entirely from the four guidelines.
 */
package com.dalvono.swallow.core.ui.ota;

import androidx.constraintlayout.compose.ConstrainScope;
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope;
import androidx.constraintlayout.compose.Dimension;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class StartScreenKt$StartScreen$1$1$1 extends Lambda implements Function1 {
    public final ConstraintLayoutBaseScope.HorizontalAnchor $bottomGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $leftGuideline;
    public final ConstraintLayoutBaseScope.VerticalAnchor $rightGuideline;
    public final ConstraintLayoutBaseScope.HorizontalAnchor $topGuideline;

    /**
     * The arguments run top, bottom, left, right, matching the call in StartScreen; the two pairs
     * share types, so swapping two of them would still compile but link an edge to the wrong
     * guideline.
     */
    public StartScreenKt$StartScreen$1$1$1(ConstraintLayoutBaseScope.HorizontalAnchor horizontalAnchor, ConstraintLayoutBaseScope.HorizontalAnchor horizontalAnchor2, ConstraintLayoutBaseScope.VerticalAnchor verticalAnchor, ConstraintLayoutBaseScope.VerticalAnchor verticalAnchor2) {
        super(1);
        this.$topGuideline = horizontalAnchor;
        this.$bottomGuideline = horizontalAnchor2;
        this.$leftGuideline = verticalAnchor;
        this.$rightGuideline = verticalAnchor2;
    }

    @Override
    public Object invoke(Object receiver) {
        // This bridge serves the generic Function1 interface: a receiver that is not a
        // ConstrainScope throws ClassCastException, and the result is always Unit.
        invoke((ConstrainScope) receiver);
        return Unit.INSTANCE;
    }

    public final void invoke(ConstrainScope constrainAs) {
        // A null scope throws here, before any edge is linked.
        Intrinsics.checkNotNullParameter(constrainAs, "$this$constrainAs");
        ComposeCalls.linkTo(constrainAs.getTop(), this.$topGuideline, 0.0F);
        ComposeCalls.linkTo(constrainAs.getBottom(), this.$bottomGuideline, 0.0F);
        ComposeCalls.linkTo(constrainAs.getStart(), this.$leftGuideline, 0.0F);
        ComposeCalls.linkTo(constrainAs.getEnd(), this.$rightGuideline, 0.0F);
        // Width and height both fill the constraints.
        constrainAs.setWidth(Dimension.Companion.getFillToConstraints());
        constrainAs.setHeight(Dimension.Companion.getFillToConstraints());
    }
}
